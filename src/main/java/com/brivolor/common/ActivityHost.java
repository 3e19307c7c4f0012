package com.brivolor.common;

import android.app.Activity;

import com.brivolor.common.playservices.IntentHost;

import java.util.EnumSet;

/**
 * Host interface implemented by the application's activities.
 */
public interface ActivityHost extends IntentHost {
    void showErrorMessage(String message);

    void showErrorDialog(String tag, ErrorDialogCallback dialog);

    /**
     * ActivityDelegate uses this for page-view tracking and toolbar setup.
     */
    Activity getActivity();

    /**
     * @return the features, such as the toolbar or the navigation drawer, that the Activity
     * displays.
     */
    EnumSet<ActivityFeature> getFeatures();

    /**
     * @return the delegate handling orientation, screen tracking and toolbar setup.
     * @see ActivityDelegate
     */
    ActivityDelegate getActivityDelegate();

    /**
     * @return The name of the Activity that's visible to the user. Used for analytics; null
     * skips screen tracking.
     */
    String getScreenName();

    /**
     * ActivityDelegate calls this only when a restored activity's orientation differs from the one
     * the application last stored.
     */
    void onOrientationChanged(int newOrientation);

    enum ActivityFeature {
        NONE,
        NAV_DRAWER,
        TOOLBAR
    }
}
