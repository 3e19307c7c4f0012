/*
 * Sends the final finish broadcast for the create-and-schedule flow through the local broadcast
 * manager. BroadcastSubmittedCallback sets the scheduled and past-date flags before calling
 * notifySuccess or onFailure, and those flags decide the extras on the intent.
 */
package com.brivolor.acomposer.api.callback;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.model.Broadcast;

/**
 * Callback for handling the result of creating a broadcast.
 */
public class ScheduledBroadcastHandler
        extends ApiCallback<Broadcast> {

    private boolean scheduled;
    /**
     * Stays false unless an error body named the expired-datetime type.
     */
    private boolean hasInPastError;

    /**
     * Notify the rest of the application that we have successfully created a broadcast.
     *
     * @param broadcast the created broadcast.
     */
    public void notifySuccess(Broadcast broadcast) {
        ComposerApplication application =
                ComposerApplication.getInstance();

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(application.getApplicationContext());

        final Intent intent = new Intent("com.brivolor.acomposer.action.CREATE_BROADCAST_FINISHED");
        intent.putExtra("create_broadcast_is_successful", true);

        // A scheduled send carries the scheduled flag; an immediate one carries the broadcast's
        // archive URL under archive_link_text instead.
        if (isScheduled()) {
            intent.putExtra("com.brivolor.acomposer.SCHEDULED_BROADCAST", true);
        } else {
            intent.putExtra("archive_link_text",
                            broadcast.getArchiveUrl());
        }

        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onFailure() {
        // The base method does nothing.
        super.onFailure();

        ComposerApplication application =
                ComposerApplication.getInstance();

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(application.getApplicationContext());

        final Intent intent = new Intent("com.brivolor.acomposer.action.CREATE_BROADCAST_FINISHED");
        intent.putExtra("create_broadcast_is_successful", false);
        // Receivers can tell a rejected past send time from other failures by this extra.
        intent.putExtra("com.brivolor.acomposer.HAS_IN_PAST_ERROR", hasInPastError);

        localBroadcastManager.sendBroadcast(intent);
    }


    boolean isScheduled() {
        return scheduled;
    }


    /**
     * These setters are package-private, so only code in this package, such as
     * BroadcastSubmittedCallback, can set the flags.
     */
    void setIsScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    void setHasInPastError(boolean hasInPastError) {
        this.hasInPastError = hasInPastError;
    }
}
