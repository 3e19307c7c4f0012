package com.brivolor.common.logging;

import android.util.Log;

/**
 * Manage access to a logger instance.
 */
public class AwLogger {
    private static final String TAG = AwLogger.class.getSimpleName();

    /**
     * Single eagerly created holder of the sink; every static method reads through it.
     */
    private static final AwLogger INSTANCE = new AwLogger();

    private LogSink logger;

    /**
     * Assign a logger, only if one is not already assigned (so this will never get overwritten
     * once it is set)
     *
     * @param logger Logger to use.
     */
    public static void setLogger(LogSink logger) {
        // The first non-null sink wins and later calls are ignored. Passing null leaves the slot
        // empty, so a later call can still assign one.
        if (INSTANCE.getLogger() == null) {
            INSTANCE.assignLogger(logger);
        }
    }

    private void assignLogger(LogSink logger) {
        this.logger = logger;
    }

    private LogSink getLogger() {
        return logger;
    }

    /**
     * Log a standard level/tag/message.
     *
     * @param priority Priority level.
     * @param tag      Log tag.
     * @param message  Log message.
     */
    public static void log(int priority, String tag, String message) {
        final LogSink logSink = INSTANCE.getLogger();
        if (logSink != null) {
            logSink.log(priority, tag, message);
        } else {
            // Without a sink the message itself is lost; only this notice reaches the platform
            // log.
            Log.e(TAG, "AwLogger.log(priority,tag,message), but no Logger instance is set.");
        }
    }

    /**
     * Log message and stacktrace keyed off a tag, tied to an exception.
     *
     * @param tag     Log tag.
     * @param message Log message.
     * @param t       Throwing causing error.
     */
    public static void logException(String tag, String message, Throwable t) {
        final LogSink logSink = INSTANCE.getLogger();
        if (logSink != null) {
            logSink.log(Log.ERROR, tag, message);
            // The message goes at ERROR level first, then the throwable as a separate sink call.
            logSink.logThrowable(t);
        } else {
            Log.e(TAG, "AwLogger.logException(tag,message,e), but no Logger instance is set.");
        }
    }

    public static void logMessage(String message) {
        final LogSink logSink = INSTANCE.getLogger();
        // Unlike log and logException, this drops the message silently when no sink is set.
        if (logSink != null) {
            logSink.logMessage(message);
        }
    }
}
