/*
 * Handles the response to scheduling a broadcast that has already been created. The constructor
 * copies the scheduled flag from the send options into the handler. It also installs a response
 * callback whose error path records whether the server rejected the send time, then tells the
 * handler about the failure. On success it logs a submission event with message statistics. It
 * then hands the broadcast given to the constructor to the handler, which sends the local finish
 * broadcast.
 */
package com.brivolor.acomposer.api.callback;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.CurateMessageManager;
import com.brivolor.acomposer.network.RetrofitRequest;
import com.brivolor.acomposer.schedule.ScheduleInfo;
import com.brivolor.common.analytics.AnalyticsRegistry;
import com.brivolor.common.analytics.KeyedAnalyticsTracker;
import com.brivolor.common.network.NetworkError;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.RetrofitError;

/**
 * Callback for the result of submitting a created broadcast. It tracks the submission
 * and notifies the {@link ScheduledBroadcastHandler}.
 */
public class BroadcastSubmittedCallback
        extends RetrofitRequest<Broadcast> {

    private final ScheduleInfo sendOptions;
    private final ScheduledBroadcastHandler handler;
    private Broadcast broadcast;


    public BroadcastSubmittedCallback(ScheduleInfo options,
                                      Broadcast broadcast,
                                      ScheduledBroadcastHandler handler) {
        this.sendOptions = options;
        this.broadcast = broadcast;
        // Set here, before any response arrives, so the handler's success intent already knows
        // whether to flag a scheduled send or attach the archive link.
        handler.setIsScheduled(sendOptions.isScheduled());
        this.handler = handler;

        setRetrofitCallback(new ApiResponseCallback<Broadcast>(this) {
            @Override
            protected void handleErrorResponse(RetrofitError retrofitError) {

                // When the body yields no JSON object, the past-date flag is left untouched, which
                // is false on a new handler.
                JsonObject error = (JsonObject) retrofitError.getBodyAs(JsonObject.class);
                if (error != null) {
                    String errorType = error.getAsJsonObject("error").get("type").getAsString();
                    // Only an error type of exactly BroadcastDatetimeExpired sets the flag; any
                    // other type clears it.
                    handler.setHasInPastError("BroadcastDatetimeExpired".equals(errorType));
                }
                // The handler's failure intent goes out before the default error handling runs.
                handler.onFailure();
                super.handleErrorResponse(retrofitError);
            }
        });
    }


    public boolean isScheduled() {
        return sendOptions.isScheduled();
    }

    @Override
    public void onResult(Broadcast ignoredBroadcast) {
        int wasScheduled = isScheduled() ? 1 : 0;

        ComposerApplication app = ComposerApplication.getInstance();
        KeyedAnalyticsTracker tracker = app.getAnalyticsTracker();

        CurateMessage message = CurateMessageManager.getInstance().getMessage();

        Map params = AnalyticsRegistry.createEventMap("broadcast_submitted");
        params.put("broadcast_id", Long.toString(broadcast.getBroadcastId()));
        // Flags are logged as 1 or 0.
        params.put("reordered", message.isModified() ? 1 : 0);
        params.put("content_blocks", message.size());
        params.put("blocks_with_markdown", message.countCheckedItems());
        params.put("keep_curated_content_after_send", app.getKeepContentAfterSending() ? 1 : 0);
        params.put("was_scheduled", wasScheduled);

        tracker.trackEventFor("Firebase", params);
        handler.notifySuccess(broadcast);
    }

    @Override
    public void failure(NetworkError error) {
      // Error responses are reported through handleErrorResponse().
    }
}
