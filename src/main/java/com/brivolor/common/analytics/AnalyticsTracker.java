/*
 * Calls an analytics backend receives: session start, page views, request timings, orientation
 * changes, key/value events and two identity setters.
 */
package com.brivolor.common.analytics;

import android.app.Activity;

import java.util.Map;

public interface AnalyticsTracker {
    void startSession();

    void trackPageView(Activity activity, String screen);
    void trackTiming(String uri, long timing);
    void trackOrientation(String orientation, String screen);
    void trackEvent(Map valueMap);

    void setTrackingId(String uid);
    void setUserId(String uid);
}
