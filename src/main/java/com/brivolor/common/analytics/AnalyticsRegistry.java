/*
 * Fans analytics calls out to trackers registered under string tags, behind one on/off switch.
 * Page views, sessions, tracking ids and user ids go to every registered tracker, while
 * orientation, timing and untargeted events go only to the primary tracker. trackEventFor picks
 * one tracker by tag. Most calls also write a BREADCRUMB info log through AwLogger, even while
 * tracking is disabled. Page views are the exception, logged only when enabled, and user ids are
 * never logged.
 */
package com.brivolor.common.analytics;

import android.app.Activity;
import android.util.Log;

import com.brivolor.common.logging.AwLogger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public abstract class AnalyticsRegistry implements KeyedAnalyticsTracker {

    /**
     * HashMap keeps no iteration order, so fan-out calls reach trackers in no fixed order; adding
     * an existing tag replaces that tracker.
     */
    private final Map<String, AnalyticsTracker> trackers = new HashMap<String, AnalyticsTracker>();
    /**
     * Only set by markStarted and read by isStarted; no dispatch method here checks it.
     */
    private boolean started = false;
    private boolean enabled = true;
    private AnalyticsTracker primaryTracker = null;

    public boolean isStarted() {
        return started;
    }

    public void markStarted() {
        started = true;
    }

    private void dispatchOrientation(String orientation, String screen, AnalyticsTracker tracker) {
        if (tracker != null) {
            if (isEnabled()) {
                tracker.trackOrientation(orientation, screen);
            }
            // Logged whenever a primary tracker exists, even with tracking disabled; with no
            // tracker added, nothing is logged.
            AwLogger.log(Log.INFO, "BREADCRUMB", "Orientation changed to " + orientation + " on screen " + screen);
        }
    }

    public AnalyticsRegistry addTracker(String tag, AnalyticsTracker tracker) {
        // The primary tracker is fixed by the first addTracker call and stays the same if that tag
        // is later re-registered, so it can end up differing from every tracker in the map.
        if (primaryTracker == null) {
            primaryTracker = tracker;
        }
        trackers.put(tag, tracker);
        return this;
    }

    protected AnalyticsTracker getPrimaryTracker() {
        return this.primaryTracker;
    }

    @Override
    public void trackOrientation(String orientation, String screen) {
        dispatchOrientation(orientation, screen, getPrimaryTracker());
    }

    @Override
    public void trackPageView(Activity activity, String screen) {
        if (isEnabled()) {
            Iterator<AnalyticsTracker> itr = trackerIterator();
            while (itr.hasNext()) {
                AnalyticsTracker tracker = itr.next();
                tracker.trackPageView(activity, screen);
            }
            AwLogger.log(Log.INFO, "BREADCRUMB", "Page viewed: " + screen);
        }
    }

    @Override
    public void startSession() {
        if (isEnabled()) {
            for (AnalyticsTracker tracker : trackers.values()) tracker.startSession();
        }
        AwLogger.log(Log.INFO, "BREADCRUMB", "New analytics session started");
    }

    @Override
    public void trackTiming(String uri, long timing) {
        dispatchTiming(uri, timing, getPrimaryTracker());
    }

    @Override
    public void setTrackingId(String uid) {
        if (isEnabled()) {
            for (AnalyticsTracker tracker : trackers.values()) tracker.setTrackingId(uid);
        }
        AwLogger.log(Log.INFO, "BREADCRUMB", "Setting analytics tracking uid: " + uid);
    }

    @Override
    public void trackEvent(Map valueMap) {
        dispatchEvent(valueMap, getPrimaryTracker());
    }

    private void dispatchEvent(Map valueMap, AnalyticsTracker tracker) {
        if (tracker != null) {
            if (isEnabled()) {
                tracker.trackEvent(valueMap);
            }
            // The breadcrumb reads Google Analytics style keys, so a map from createEventMap,
            // which holds only the event name key, is not logged unless those keys are added.
            if (valueMap.containsKey("GOOGLE_ANALYTICS_EVENT_CATEGORY")) {
                AwLogger.log(Log.INFO, "BREADCRUMB", "Event occurred: " + valueMap.get("GOOGLE_ANALYTICS_EVENT_CATEGORY") + " " + valueMap.get("GOOGLE_ANALYTICS_EVENT_ACTION") + " " + valueMap.get("GOOGLE_ANALYTICS_EVENT_LABEL"));
            }
        }
    }

    private void dispatchTiming(String uri, long timing, AnalyticsTracker tracker) {
        if (tracker != null) {
            if (isEnabled()) {
                tracker.trackTiming(uri, timing);
            }
            AwLogger.log(Log.INFO, "BREADCRUMB", "Request " + uri + " completed in " + timing + " milliseconds");
        }
    }

    @Override
    public void trackEventFor(String tag, Map valueMap) {
        // An unknown tag yields null, and dispatchEvent then neither tracks nor logs the event.
        AnalyticsTracker tracker = trackers.get(tag);
        dispatchEvent(valueMap, tracker);
    }

    /**
     * Configure whether analytics tracking is enabled or disabled.
     *
     * @param enabled Pass true enable analytics, false to disable.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setUserId(String userId) {
        // A null id is ignored, and unlike the other setters nothing is logged.
        if (isEnabled() && userId != null) {
            for (AnalyticsTracker tracker : trackers.values()) {
                tracker.setUserId(userId);
            }
        }
    }

    /**
     * Creates a central value map that holds a required event name
     *
     * @param eventName a String that will be the name of the event
     *
     * @return Map a basic event map with the correct key for the event name
     */
    @SuppressWarnings("rawtypes")
    public static Map createEventMap(String eventName) {
        Map eventMap;

        if (eventName != null) {
            // Hashtable rejects null keys and values, so a later put of null into this map throws
            // NullPointerException.
            eventMap = new Hashtable();
            eventMap.put("BRIVOLOR_ANALYTICS_EVENT_NAME", eventName);
        } else {
            throw new UnsupportedOperationException("Event Name can not be null");
        }
        return eventMap;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected Iterator<AnalyticsTracker> trackerIterator() {
        return trackers.values().iterator();
    }
}
