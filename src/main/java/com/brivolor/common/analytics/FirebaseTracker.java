/*
 * Sends events and screen views to FirebaseAnalytics; session, timing and orientation calls do
 * nothing. setTrackingId sets both the Firebase user id and the user property aid, while the
 * inherited setUserId only stores the id in a field. trackEvent takes the event name out of the
 * map and turns the remaining entries into a Bundle of parameters.
 */
package com.brivolor.common.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * An implementation of the AnalyticsTracker interface to send events to Firebase.
 */
public class FirebaseTracker extends AbstractAnalyticsTracker {

    private final FirebaseAnalytics firebase;

    public FirebaseTracker(FirebaseAnalytics firebaseAnalytics) {
        this.firebase = firebaseAnalytics;
    }

    @Override public void startSession() {
        // no-op
    }

    @Override public void trackPageView(Activity activity, String screen) {
        firebase.setCurrentScreen(activity, screen, null /* class override */);
    }

    @Override public void trackTiming(String uri, long timing) {
        // no-op
    }

    @Override public void setTrackingId(String uid) {
        firebase.setUserId(uid);
        firebase.setUserProperty("aid", uid);
    }

    @Override
    public void trackOrientation(String orientation, String screen) {
        // no-op
    }

    @Override
    public void trackEvent(Map valueMap) {
        int mapSize = valueMap.size();
        String eventName = null;
        if (mapSize > 0) {
            // remove takes the name out of the caller's map, so the name is not sent as a
            // parameter and the map no longer holds it afterwards; a map without the key gives
            // null and the throw below.
            eventName = (String) valueMap.remove("BRIVOLOR_ANALYTICS_EVENT_NAME");
        }

        if (eventName == null) {
            throw new UnsupportedOperationException(
                    "trackEvent() must be called with at least one property that corresponds to FirebaseAnalyticsTracker.KEY_EVENT_NAME"
            );
        }

        Bundle eventProperties = constructBundle(valueMap);

        firebase.logEvent(eventName, eventProperties);
    }

    Bundle constructBundle(Map valueMap) {
        Bundle eventProperties = null;
        int propertyCount = valueMap.size();
        // With no properties left the Bundle stays null. For example, once the name is removed,
        // {method=pin, attempts=2} gives a Bundle with String method and int attempts.
        if (propertyCount > 0) {
            eventProperties = new Bundle(propertyCount);
            for (Object keyObject : valueMap.keySet()) {
                Object value = valueMap.get(keyObject);
                if (value instanceof String) {
                    eventProperties.putString((String) keyObject, (String) value);
                } else if (value instanceof Integer) {
                    eventProperties.putInt((String) keyObject, (Integer) value);
                } else if (value instanceof Long) {
                    eventProperties.putLong((String) keyObject, (Long) value);
                } else {
                    // Any other value type, including null, aborts the event after its name was
                    // already removed from the map.
                    throw new UnsupportedOperationException(
                            "constructBundle() only supports properties with String, Integer or Long values.");
                }

            }
        }
        return eventProperties;
    }

}
