package com.brivolor.common.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * A log sink which logs Crashlytics events and errors, except
 * if Crashlytics has not been enabled.
 */
public open class CrashlyticsLogger @JvmOverloads constructor (

    /**
     * A flag that should be used to indicate if Crashlytics
     * logging should be enabled. If false, Crashlytics will
     * not receive any logged events, and any errors which
     * would be logged to Crashlytics instead be logged to
     * the console.
     */
    private val enabled: Boolean,

    /**
     * The Crashlytics instance to log events to.
     */
    private val instance: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
): LogSink {
    /**
     * set the enabled state to match the enabled flag
     */
    init {
        // Collection follows the flag at construction, so a disabled logger switches collection
        // off on the instance rather than leaving it unchanged.
        this.instance.setCrashlyticsCollectionEnabled(enabled)
    }

    override fun logThrowable (t: Throwable): Unit {
        if (enabled) {
            this.instance.recordException(t)
        } else {
            Log.e(CrashlyticsLogger::class.java.name, "Capturing Crashlytics Exception", t)
        }
    }

    // Sets the Crashlytics user id; blank ids are ignored.
    override fun logMessage (userId: String) {
        // A blank id would overwrite any user id already set; when disabled nothing is set and
        // nothing is printed.
        if (enabled && userId.isNotBlank()) {
            this.instance.setUserId(userId)
        }
    }

    override fun log (priority: Int, tag: String, message: String?) {
        // Java callers pass exception messages, which may be null; null is logged as "null".
        if (enabled) {
            logToCrashlytics(message.toString())
        } else {
            // When disabled, messages go to logcat instead; logDebug decides which priorities are
            // printed.
            logDebug(priority, tag, message.toString())
        }
    }

    private fun logToCrashlytics (message: String) {
        this.instance.log(message)
    }

    /**
     * Only DEBUG, INFO and ERROR reach logcat; VERBOSE, WARN, ASSERT and any other priority are
     * dropped silently. Open so subclasses can change console output.
     */
    public open fun logDebug (priority: Int, tag: String, message: String) {
        when (priority) {
            Log.DEBUG -> Log.d(tag, message)
            Log.INFO -> Log.i(tag, message)
            Log.ERROR -> Log.e(tag, message)
        }
    }
}
