/*
 * Callbacks an activity uses to react to whether an access token exists.
 */
package com.brivolor.common.startup;

import com.brivolor.common.AwApplication;

public interface AnalyticsHost {

    void onNoAccessToken();

    void onAccessToken();

    AwApplication getAwApplication();
}
