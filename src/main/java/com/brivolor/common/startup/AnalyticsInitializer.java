/*
 * Starts analytics for the application and routes a host activity to its token or no-token
 * callback.
 */
package com.brivolor.common.startup;

import com.brivolor.common.AwApplication;

public class AnalyticsInitializer {

    //region instance methods
    public void initAnalytics(AwApplication application) {
        if (application.hasAccessToken()) {
            application.initAnalyticsForUser();
        }

        // The session starts whether or not a token exists; user analytics are set up first when
        // one does.
        application.getAnalyticsTracker().startSession();
    }

    public void initializeFor(AnalyticsHost activity) {
        AwApplication application = activity.getAwApplication();

        if (application.hasAccessToken()) {
            activity.onAccessToken();
        } else {
            activity.onNoAccessToken();
        }
    }
    //endregion
}
