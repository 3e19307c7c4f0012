/*
 * Gives the status check its launch intent and application.
 */
package com.brivolor.common.playservices;

import android.content.Intent;

import com.brivolor.common.AwApplication;

public interface IntentHost {
    Intent getIntent();
    AwApplication getAwApplication();
}
