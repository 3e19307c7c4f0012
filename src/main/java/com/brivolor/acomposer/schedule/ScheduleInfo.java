package com.brivolor.acomposer.schedule;

import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.List;

/**
 * DefaultScheduleInfo sends at once and FixedScheduleInfo at a chosen date. isScheduled tells the
 * two apart.
 */
public interface ScheduleInfo {
    /**
     * Gets the {@link List} that should be used to broadcast the message.
     *
     * @return a list
     */
    List getList();
    /**
     * Formats the time for a given broadcast
     *
     * @param broadcast the broadcast to format
     * @return the formatted time
     */
    String formatTime(Broadcast broadcast);

    /**
     * Whether or not this is a scheduled broadcast
     *
     * @return true if scheduled, false otherwise
     */
    boolean isScheduled();
}
