/*
 * A per-activity helper that detects orientation changes across recreation and sends screen and
 * orientation events to the application's analytics tracker. It also holds a refresh-request flag
 * and installs a support toolbar. It reaches the application through the host, and the application
 * stores the last orientation so that a recreated activity can compare against it.
 */
package com.brivolor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivolor.common.playservices.PlayServicesStatus;

public class ActivityDelegate extends PlayServicesStatus {
    private final ActivityHost host;
    /**
     * Set by requestRefresh and cleared by init, so a request lasts until the next init.
     */
    private boolean needsRefresh = false;
    private boolean orientationChanged = false;

    public ActivityDelegate(ActivityHost host) {
        super(host);
        this.host = host;
    }

    @CallSuper
    @Override
    public void init() {
        super.init();

        needsRefresh = false;
    }

    public void requestRefresh() {
        needsRefresh = true;
    }

    public boolean isRefreshRequested() {
        return needsRefresh;
    }

    /**
     * With no saved state, the screen view is tracked and no comparison is made. Example: the app
     * last stored ORIENTATION_PORTRAIT and the activity is recreated with ORIENTATION_LANDSCAPE.
     * The host is notified, orientationChanged becomes true, and LANDSCAPE is stored. The new
     * value is stored in every case.
     */
    public void handleOrientation(Bundle savedInstance, int newOrientation) {
        if (savedInstance == null) {
            // Fresh start: track the screen view here.
            trackScreenView();
            this.orientationChanged = false;
        } else {
            int oldOrientation = host.getAwApplication().getOrientation();

            if (oldOrientation != newOrientation) {
                host.onOrientationChanged(newOrientation);
                this.orientationChanged = true;
            }
        }

        host.getAwApplication().setOrientation(newOrientation);
    }

    /**
     * Any value other than landscape or portrait, such as ORIENTATION_UNDEFINED, is reported as
     * unknown.
     */
    @SuppressLint("SwitchIntDef")
    public void trackOrientation(int screenOrientation, String screenName) {
        String orientation;

        switch (screenOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "portrait";
                break;
            default:
                orientation = "unknown";
                break;
        }

        host.getAwApplication()
                .getAnalyticsTracker()
                .trackOrientation(orientation, screenName);
    }

    @CallSuper
    protected void trackScreenView() {
        trackScreenEvent(host.getScreenName());
    }

    /**
     * A null screen name sends nothing.
     */
    public void trackScreenEvent(String screenName) {
        if (null != screenName) {
            host.getAwApplication()
                    .getAnalyticsTracker()
                    .trackPageView(host.getActivity(), screenName);
        }
    }

    public boolean isOrientationChanged() {
        return orientationChanged;
    }

    /**
     * Throws UnsupportedOperationException unless the host's activity is an AppCompatActivity.
     */
    public void setupToolbar(Toolbar toolbar) {
        final Activity activity = host.getActivity();
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        } else {
            throw new UnsupportedOperationException(
                    "Can't add a support toolbar to a non AppCompat Activity"
            );
        }
    }
}
