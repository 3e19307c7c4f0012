/*
 * Describes a broadcast that is not scheduled: it holds the target list, reports that no schedule
 * is set, and formats the moment of the call as a UTC timestamp to the minute.
 */
package com.brivolor.acomposer.schedule;

import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.List;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DefaultScheduleInfo implements ScheduleInfo {
    private final List list;

    public DefaultScheduleInfo(List list) {
        this.list = list;
    }

    @Override
    public List getList() {
        return list;
    }

    @Override
    public String formatTime(Broadcast broadcast) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between callers.
        DateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mmZ",
                Locale.US);
        df.setTimeZone(tz);
        // The broadcast argument is ignored; because the zone is UTC, the Z pattern always ends in
        // +0000.
        return df.format(new Date());
    }


    @Override
    public boolean isScheduled() {
        return false;
    }
}
