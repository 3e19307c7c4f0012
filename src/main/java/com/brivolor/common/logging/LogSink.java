package com.brivolor.common.logging;

/**
 * All the logging methods that we want to make available to any logger sub-class.
 */
public interface LogSink {
    /**
     * Log a standard level/tag/message.
     *
     * @param priority Priority level.
     * @param tag      Log tag.
     * @param message  Log message.
     */
    void log(int priority, String tag, String message);

    /**
     * Log a simple message.
     *
     * @param message Log message.
     */
    void logMessage(String message);

    /**
     * Log a throwable.
     *
     * @param t Throwable causing issues.
     */
    void logThrowable(Throwable t);
}
