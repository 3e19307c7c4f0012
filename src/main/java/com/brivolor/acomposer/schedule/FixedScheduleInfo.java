/*
 * Describes a broadcast scheduled for a fixed moment: it reuses the parent's list handling,
 * reports itself as scheduled, and formats the stored date, not the current time, with the same
 * UTC pattern.
 */
package com.brivolor.acomposer.schedule;

import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.List;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FixedScheduleInfo extends DefaultScheduleInfo {
    private final Date scheduledDate;

    public FixedScheduleInfo(List list, Date scheduledDate) {
        super(list);
        this.scheduledDate = scheduledDate;
    }

    @Override
    public String formatTime(Broadcast broadcast){
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mmZ",
                Locale.US);
        df.setTimeZone(tz);
        // The broadcast argument is ignored. The Date passed to the constructor is kept by
        // reference, so changing that object later changes this output.
        return df.format(scheduledDate);
    }

    @Override
    public boolean isScheduled() {
        return true;
    }
}
