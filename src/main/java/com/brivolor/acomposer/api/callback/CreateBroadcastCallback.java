/*
 * Handles the response to creating a broadcast and, on success, starts the second step. That step
 * schedules the broadcast for the list chosen in the send options, with a fresh
 * ScheduledBroadcastHandler that reports the final outcome. A failed create instead sends the same
 * finish action the handler uses, with the success extra set to false.
 */
package com.brivolor.acomposer.api.callback;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.network.RetrofitRequest;
import com.brivolor.acomposer.schedule.ScheduleInfo;
import com.brivolor.common.AwApplication;
import com.brivolor.common.network.NetworkError;

/**
 * Callback for handling the result of creating a broadcast. On success the created
 * broadcast is submitted with the given send options.
 */
public class CreateBroadcastCallback
        extends RetrofitRequest<Broadcast> {

    /**
     * Kept for the second step; its list and its time formatting drive the schedule call.
     */
    private final ScheduleInfo sendOptions;


    public CreateBroadcastCallback(ScheduleInfo sendOptions) {
        this.sendOptions = sendOptions;

        // On an error response, failureCleanup sends the one failure broadcast (through failure())
        // before the default error handling.
        setRetrofitCallback(new ApiResponseCallback<Broadcast>(this));
    }

    /**
     * Receivers of the finish action see false for success and no past-date extra, unlike the
     * handler's failure intent.
     */
    private void sendFailureBroadcast() {
        ComposerApplication application = AwApplication.getInstance();

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(application.getApplicationContext());

        final Intent intent = new Intent("com.brivolor.acomposer.action.CREATE_BROADCAST_FINISHED");
        intent.putExtra("create_broadcast_is_successful", false);

        localBroadcastManager.sendBroadcast(intent);
    }


    public ScheduleInfo getSendOptions() {
        return sendOptions;
    }


    @Override
    public void failure(NetworkError error) {
        sendFailureBroadcast();
    }


    /**
     * The new broadcast's ID and the list ID go to the schedule call as decimal strings. The send
     * time is formatted from the returned broadcast, and the same send options reach the submit
     * callback.
     */
    @Override
    public void onResult(Broadcast broadcast) {
        long broadcastId = broadcast.getBroadcastId();

        ComposerApplication application = AwApplication.getInstance();

        List list = sendOptions.getList();

        application.getCurateClient()
                .scheduleBroadcast(application.getAuthenticatedUsersAIDString(),
                 Long.toString(list.getId()),
                 Long.toString(broadcastId),
                 sendOptions.formatTime(broadcast),
                 new BroadcastSubmittedCallback(sendOptions,
                                                broadcast,
                                                new ScheduledBroadcastHandler()));
    }
}
