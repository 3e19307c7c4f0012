/*
 * Handles the result of the image transform request for a message about to be sent. Transformed
 * URLs are written into the message's image blocks as aliases. The message is then rendered into a
 * broadcast and published with the schedule settings. Errors follow the default handling, except
 * an unknown error, which shows the image error dialog; failure() hides the loading indicator.
 */
package com.brivolor.acomposer.api.callback;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.acomposer.api.BroadcastApi;
import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.ImageTransformResult;
import com.brivolor.acomposer.content.MessageRenderer;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.network.RetrofitRequest;
import com.brivolor.acomposer.schedule.ScheduleInfo;
import com.brivolor.common.AwApplication;
import com.brivolor.common.network.NetworkError;

import java.util.List;

/**
 * Callback for the image transforms of a message. It applies the transformed image URLs
 * to the message, then builds the broadcast and publishes it with the schedule settings.
 */
public class ScheduleBroadcastCallback extends RetrofitRequest<List<ImageTransformResult>> {

    private BroadcastApi broadcastBuilder;
    private CurateMessage message;
    private final ScheduleInfo scheduleSettings;
    private MessageRenderer renderer;
    private UnknownErrorListener unknownErrorListener;

    public interface UnknownErrorListener {
        void onUnknownError();
    }

    public ScheduleBroadcastCallback(BroadcastApi broadcastBuilder,
                                     CurateMessage message,
                                     ScheduleInfo scheduleSettings,
                                     MessageRenderer renderer) {
        this.broadcastBuilder = broadcastBuilder;
        this.message = message;
        this.scheduleSettings = scheduleSettings;
        this.renderer = renderer;
        // Routes the unknown-error case to the application's image error dialog instead of the
        // generic one.
        unknownErrorListener = new UnknownErrorListener() {
            @Override
            public void onUnknownError() {
                ((ComposerApplication) AwApplication.getInstance()).showImageErrorDialog();
            }
        };

        setRetrofitCallback(
                new ApiResponseCallback<List<ImageTransformResult>>(this) {
                    @Override
                    protected void showErrorDialog(int error) {
                        // Every error other than the unknown-error string keeps the default
                        // dialog.
                        if (error != R.string.error_unknown) {
                            super.showErrorDialog(error);
                        } else {
                            unknownErrorListener.onUnknownError();
                        }
                    }
                });
    }

    public Broadcast buildBroadcast() {
        // Renders the current state of the message, so call it after any URL updates.
        return broadcastBuilder.buildBroadcast(message, renderer);
    }

    /**
     * No dialog is shown from this method.
     */
    @Override
    public void failure(NetworkError error) {
        ComposerApplication app = ComposerApplication.getInstance();
        app.hideLoadingIndicator();
    }

    @Override
    public void onResult(List<ImageTransformResult> imageTransformResults) {
        // Order matters: the aliases must be on the message before buildBroadcast renders it. A
        // null results list leaves the blocks unchanged, and the broadcast is still published.
        new ImageUrlUpdateCallback(message).applyImageUrls(imageTransformResults);
        broadcastBuilder.publishBroadcast(scheduleSettings, buildBroadcast());
    }
}
