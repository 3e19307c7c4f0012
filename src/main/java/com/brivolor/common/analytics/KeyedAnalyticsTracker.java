package com.brivolor.common.analytics;

import java.util.Map;

/**
 * A tracker that also holds other trackers under string tags, so one event can target a single
 * tracker.
 */
public interface KeyedAnalyticsTracker extends AnalyticsTracker {

    /**
     * Send an analytic event to only a specific AnalyticsTracker
     * @param tag the tag that was used to register a corresponding AnalyticsTracker
     * @param valueMap the map of values to send for the given event
     */
    void trackEventFor(String tag, Map valueMap);

}
