/*
 * Sends broadcasts through the application's Curate API client, using the authenticated user's
 * account id. publishBroadcast creates a message for the list held in the schedule info, and a
 * CreateBroadcastCallback carries that schedule info. sendWithImages first asks the client for the
 * transformed images, then passes this API, the message, the schedule and the renderer to a
 * ScheduleBroadcastCallback. Both methods get the application through its static instance rather
 * than holding state of their own.
 */
package com.brivolor.acomposer.api;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.callback.CreateBroadcastCallback;
import com.brivolor.acomposer.api.callback.ScheduleBroadcastCallback;
import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.ImageTransformSpecs;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.content.MessageRenderer;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.network.CurateApiClient;
import com.brivolor.acomposer.schedule.ScheduleInfo;

public class DefaultBroadcastApi extends AbstractBroadcastApi {

	public static final String TAG = DefaultBroadcastApi.class.getName();

	@Override
    public void publishBroadcast(ScheduleInfo scheduleInfo, Broadcast broadcast) {
        ComposerApplication app = ComposerApplication.getInstance();
        CurateApiClient curateClient = app.getCurateClient();
        List list = scheduleInfo.getList();
        String accountId = app.getAuthenticatedUsersAIDString();
        curateClient.createMessage(
                accountId,
                Long.toString(list.getId()),
                broadcast.getHtml(),
                true,
                broadcast.getSubject(),
                new CreateBroadcastCallback(scheduleInfo)
        );
    }

    @Override
    protected void sendWithImages(ImageTransformSpecs imageTransformSpecs, CurateMessage message, ScheduleInfo scheduleInfo, MessageRenderer renderer) {
        ComposerApplication app = ComposerApplication.getInstance();
        CurateApiClient client = app.getCurateClient();
        String accountId = app.getAuthenticatedUsersAIDString();
        // Passing this gives the callback the broadcast API together with the message, schedule
        // and renderer it needs once the transforms return.
        client.fetchTransformedImage(accountId, imageTransformSpecs, new ScheduleBroadcastCallback(this, message, scheduleInfo, renderer));
    }
}
