package com.brivolor.common.debug;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brivolor.common.logging.AwLogger;

import java.util.Set;

/**
 * Dump an Intent to the logs.
 *
 */
public class IntentDumper {
    //region members
    /*
    Log tag.
     */
    private static final String TAG = IntentDumper.class.getName();
    //endregion

    //region public methods
    /**
     * Dump an Intent to the logs.
     *
     * @param intent Intent to dump.
     */
    public void dumpIntent(Intent intent) {
        // A null intent produces no output at all, not even the header and footer lines.
        if (intent != null) {
            final String action = intent.getAction();
            final Set<String> categories = intent.getCategories();
            final Uri data = intent.getData();
            final String type = intent.getType();
            final StringBuilder sb = new StringBuilder();

            sb.append("********** Intent **********");
            // String concatenation turns a null action or type into the text "null", so these
            // lines always appear.
            sb.append("\naction: " + action);
            sb.append("\ntype: " + type);

            // log each category
            if (categories != null) {
                // A null categories set means none were added; each category gets its own line.
                for (String category : categories) {
                    sb.append("\ncategory: " + category);
                }
            }

            // log clipData
            appendClipData(intent, sb);

            // log data
            sb.append("\ndata: " + data);

            // log extras
            appendExtras(intent, sb);

            // log flags
            appendFlags(intent, sb);

            sb.append("\n********** End Intent **********");
            // The whole dump goes out as one DEBUG entry through AwLogger, so it is lost, apart
            // from an error line, if no LogSink has been set.
            AwLogger.log(Log.DEBUG, TAG, sb.toString());
        }
    }

    /**
     * Append extras in an intent to the logs.
     *
     * @param intent Intent that extras come from.
     * @param sb     StringBuilder to append into.
     */
    public void appendExtras(Intent intent, StringBuilder sb) {
        // The intent must be non-null here; unlike dumpIntent, the public append methods do not
        // check.
        final Bundle extras = intent.getExtras();

        // log extras
        if (extras != null) {
            for (String key : extras.keySet()) {
                // A key can map to null, which is why the null value is handled before calling
                // toString.
                final Object value = extras.get(key);
                sb.append("\nextra: " + key);
                if (value == null) {
                    sb.append(", value: null");
                } else {
                    // Newlines inside a value are flattened so each extra stays on the single line
                    // that starts with its key.
                    sb.append(", value: " + flattenNewlines(value.toString()));
                }
            }
        }
    }

    /**
     * Add any relevant ClipData objects to the given StringBuilder.
     *
     * @param intent Intent that the ClipData comes from.
     * @param sb     StringBuilder to append into.
     */
    public void appendClipData(Intent intent, StringBuilder sb) {
        final ClipData clipData = intent.getClipData();
        if (clipData == null) {
            sb.append("\nclipData: not provided");
        } else {
            final ClipDescription clipDescription = clipData.getDescription();
            final int itemCount = clipData.getItemCount();
            sb.append("\nclipData: ");
            // Only the clip's toString is flattened; the description is appended as is and may
            // span several lines.
            sb.append("\n\t" + flattenNewlines(clipData.toString()));
            sb.append("\n\titems: " + itemCount);
            sb.append("\n\tclipDescription: " + clipDescription);
        }
    }
    //endregion

    //region helpers
    /**
     * Change all '\n' characters into flat spaces so multi-line entries get logged on a single
     * line.
     *
     * @param s String to replace newlines in. '\n' is replaced with a single space.
     * @return String with all newlines flattened into spaces.
     */
    private String flattenNewlines(String s) {
        return s.replace("\n", " ");
    }

    /**
     * Append flag definitions to a string builder for easier readability.
     *
     * @param intent Intent to pull flags out of.
     * @param sb     StringBuilder to append into.
     */
    private void appendFlags(Intent intent, StringBuilder sb) {
        final int flags = intent.getFlags();
        // The raw value is printed in decimal, then one line per named flag that is set. For
        // example, FLAG_ACTIVITY_NEW_TASK alone prints 268435456. Set bits with no check below
        // show only in the raw number.
        sb.append("\nflags: " + flags);
        // Each check tests its bit on its own, so a bit shared by two constants prints both names.
        // An intent with only FLAG_ACTIVITY_NEW_TASK set also lists FLAG_RECEIVER_FOREGROUND.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            sb.append("\nFLAG_ACTIVITY_BROUGHT_TO_FRONT");
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            sb.append("\nFLAG_ACTIVITY_CLEAR_TASK");
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            sb.append("\nFLAG_ACTIVITY_CLEAR_TOP");
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET) != 0) {
            sb.append("\nFLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET");
        }
        if ((flags & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0) {
            sb.append("\nFLAG_ACTIVITY_EXCLUDE_FROM_RECENTS");
        }
        if ((flags & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
            sb.append("\nFLAG_ACTIVITY_FORWARD_RESULT");
        }
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            sb.append("\nFLAG_ACTIVITY_LAUNCHED_FROM_HISTORY");
        }
        if ((flags & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) != 0) {
            sb.append("\nFLAG_ACTIVITY_MULTIPLE_TASK");
        }
        // CLEAR_WHEN_TASK_RESET and NEW_DOCUMENT have the same value.
        if ((flags & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0) {
            sb.append("\nFLAG_ACTIVITY_NEW_DOCUMENT");
        }
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            sb.append("\nFLAG_ACTIVITY_NEW_TASK");
        }
        if ((flags & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0) {
            sb.append("\nFLAG_ACTIVITY_NO_ANIMATION");
        }
        if ((flags & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            sb.append("\nFLAG_ACTIVITY_NO_HISTORY");
        }
        if ((flags & Intent.FLAG_ACTIVITY_NO_USER_ACTION) != 0) {
            sb.append("\nFLAG_ACTIVITY_NO_USER_ACTION");
        }
        if ((flags & Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP) != 0) {
            sb.append("\nFLAG_ACTIVITY_PREVIOUS_IS_TOP");
        }
        if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            sb.append("\nFLAG_ACTIVITY_REORDER_TO_FRONT");
        }
        if ((flags & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0) {
            sb.append("\nFLAG_ACTIVITY_RESET_TASK_IF_NEEDED");
        }
        if ((flags & Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS) != 0) {
            sb.append("\nFLAG_ACTIVITY_RETAIN_IN_RECENTS");
        }
        if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            sb.append("\nFLAG_ACTIVITY_SINGLE_TOP");
        }
        if ((flags & Intent.FLAG_ACTIVITY_TASK_ON_HOME) != 0) {
            sb.append("\nFLAG_ACTIVITY_TASK_ON_HOME");
        }
        if ((flags & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0) {
            sb.append("\nFLAG_DEBUG_LOG_RESOLUTION");
        }
        if ((flags & Intent.FLAG_EXCLUDE_STOPPED_PACKAGES) != 0) {
            sb.append("\nFLAG_EXCLUDE_STOPPED_PACKAGES");
        }
        if ((flags & Intent.FLAG_FROM_BACKGROUND) != 0) {
            sb.append("\nFLAG_FROM_BACKGROUND");
        }
        if ((flags & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            sb.append("\nFLAG_GRANT_PERSISTABLE_URI_PERMISSION");
        }
        if ((flags & Intent.FLAG_GRANT_PREFIX_URI_PERMISSION) != 0) {
            sb.append("\nFLAG_GRANT_PREFIX_URI_PERMISSION");
        }
        if ((flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0) {
            sb.append("\nFLAG_GRANT_READ_URI_PERMISSION");
        }
        if ((flags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0) {
            sb.append("\nFLAG_GRANT_WRITE_URI_PERMISSION");
        }
        if ((flags & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0) {
            sb.append("\nFLAG_INCLUDE_STOPPED_PACKAGES");
        }
        // ACTIVITY_NEW_TASK and RECEIVER_FOREGROUND have the same value.
        if ((flags & Intent.FLAG_RECEIVER_FOREGROUND) != 0) {
            sb.append("\nFLAG_RECEIVER_FOREGROUND");
        }
        // ACTIVITY_MULTIPLE_TASK and RECEIVER_NO_ABORT have the same value.
        if ((flags & Intent.FLAG_RECEIVER_NO_ABORT) != 0) {
            sb.append("\nFLAG_RECEIVER_NO_ABORT");
        }
        // ACTIVITY_NO_HISTORY and RECEIVER_REGISTERED_ONLY have the same value.
        if ((flags & Intent.FLAG_RECEIVER_REGISTERED_ONLY) != 0) {
            sb.append("\nFLAG_RECEIVER_REGISTERED_ONLY");
        }
        // ACTIVITY_SINGLE_TOP and RECEIVER_REPLACE_PENDING have the same value.
        if ((flags & Intent.FLAG_RECEIVER_REPLACE_PENDING) != 0) {
            sb.append("\nFLAG_RECEIVER_REPLACE_PENDING");
        }
    }
    //endregion

}
