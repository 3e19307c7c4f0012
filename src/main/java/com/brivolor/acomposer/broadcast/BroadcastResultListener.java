/*
 * Callback contract receiving a result Bundle after broadcast creation succeeds or fails.
 */
package com.brivolor.acomposer.broadcast;

import android.os.Bundle;

public interface BroadcastResultListener {
    void onSuccess(Bundle resultData);
    void onFailure(Bundle resultData);
}
