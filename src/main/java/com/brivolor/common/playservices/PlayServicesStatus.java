/*
 * Holds a play-services status code. init copies it from the host intent's extras, and
 * checkPlayServices overwrites it with a live check from the application.
 */
package com.brivolor.common.playservices;

import android.os.Bundle;

public class PlayServicesStatus {

    /**
     * Stays 0 until one of those calls sets it.
     */
    protected int status = 0;
    private IntentHost host;

    public PlayServicesStatus(IntentHost intentHost) {
        host = intentHost;
    }

    //region helpers
    void loadStatusFromIntent() {
        Bundle bundle = host.getIntent().getExtras();
        // A missing bundle or key leaves the previous status unchanged.
        if (bundle != null && bundle.containsKey("googlePlayServicesStatus")) {
            status = bundle.getInt("googlePlayServicesStatus");
        }
    }
    //endregion

    public int getStatus() {
        return status;
    }

    public void init() {
        loadStatusFromIntent();
    }

    public void checkPlayServices() {
        status = host.getAwApplication().isGooglePlayServicesAvailable();
    }
}
