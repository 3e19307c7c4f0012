package com.brivolor.acomposer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.message.MessageRepository;

/**
 * Turns a broadcast-creation result intent into a Bundle for the listener. On success the message
 * in messageRepository is reset first.
 */
public class BroadcastResultReceiver extends BroadcastReceiver {
    private final BroadcastResultListener listener;

    MessageRepository messageRepository;

    public BroadcastResultReceiver(BroadcastResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dagger.android.AndroidInjection.inject(this, context);

        // An intent without this extra is treated as a failure.
        final boolean isSuccess = intent.getBooleanExtra("create_broadcast_is_successful", false);

        Bundle bundle = new Bundle();

        if (isSuccess) {
            // Check to see if the successful broadcast was scheduled
            boolean scheduled = intent.getBooleanExtra("com.brivolor.acomposer.SCHEDULED_BROADCAST", false);
            // Get whether or not we should keep content after sending
            boolean keepContent = ((ComposerApplication)ComposerApplication.getInstance()).getKeepContentAfterSending();
            // Reset the message contents
            messageRepository.resetMessage(keepContent);
            bundle.putBoolean("com.brivolor.acomposer.SCHEDULED_BROADCAST", scheduled);
            // Null when the intent carries no archive link text.
            bundle.putString("archive_link_text", intent.getStringExtra("archive_link_text"));
            // The message is reset before the listener is told of the success.
            listener.onSuccess(bundle);
        } else {
            // Defaults to false when the extra is absent.
            bundle.putBoolean(
                    "com.brivolor.acomposer.HAS_IN_PAST_ERROR",
                    intent.getBooleanExtra("com.brivolor.acomposer.HAS_IN_PAST_ERROR", false));
            listener.onFailure(bundle);
        }
    }
}
