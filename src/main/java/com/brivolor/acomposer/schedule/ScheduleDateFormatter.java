/*
 * Renders dates as long human-readable text in the default locale, captured when the class loads,
 * and serializes use of one shared formatter.
 */
package com.brivolor.acomposer.schedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleDateFormatter {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE, MMM d, yyyy 'at' h:mm a", Locale.getDefault());

    public static String format(final Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }
}
