package com.brivolor.common.analytics;

/**
 * An abstract base for an analytics tracking implementation.
 */
// TODO - figure out if setUserId can be dealt with in each Tracker implementation
abstract class AbstractAnalyticsTracker implements AnalyticsTracker {

    protected String trackingId;

    @Override
    public void setUserId(String uid) {
        // The user id is stored in trackingId rather than in a separate field.
        trackingId = uid;
    }

}
