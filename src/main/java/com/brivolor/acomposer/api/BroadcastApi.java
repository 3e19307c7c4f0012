/*
 * Contract for sending composed messages: buildBroadcast renders a message into a Broadcast,
 * publishBroadcast submits a built one, and sendMessage sends a message under the given schedule
 * info.
 */
package com.brivolor.acomposer.api;

import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.content.MessageRenderer;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.schedule.ScheduleInfo;

public interface BroadcastApi {

    void sendMessage(final ScheduleInfo scheduleInfo, final CurateMessage message, MessageRenderer renderer);

    void publishBroadcast(ScheduleInfo scheduleInfo, Broadcast broadcast);

    Broadcast buildBroadcast(CurateMessage message, MessageRenderer renderer);

}
