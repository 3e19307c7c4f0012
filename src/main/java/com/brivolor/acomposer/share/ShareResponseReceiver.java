/*
 * Broadcast receiver that runs one statically held callback when the request-code extra equals 10.
 * The listener is shared across the process: setting a new one replaces the old, and null turns it
 * off.
 */
package com.brivolor.acomposer.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivolor.common.action.Action;

public class ShareResponseReceiver extends BroadcastReceiver {

    private static Action listener;

    public static void setListener(Action listener) {
        ShareResponseReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra reads as -1 and is ignored.
        if (intent.getIntExtra(
            "com.brivolor.acomposer.share.share_response_receiver.request_code",
            -1) == 10) {
            if (listener != null) {
                listener.invoke();
            }
        }
    }
}
