/*
 * Reports each Retrofit request's relative path and elapsed time as a timing to the application's
 * current analytics tracker; no per-call state is kept, and the status code is ignored.
 */
package com.brivolor.common.analytics;

import com.brivolor.common.AwApplication;

import retrofit.Profiler;

public class RetrofitProfiler implements Profiler<Void> {

    AwApplication application;

    public RetrofitProfiler(AwApplication application) {
        this.application = application;
    }

    @Override
    public Void beforeCall() {
        return null;
    }

    @Override
    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Void state) {
        String fullPath = requestInfo.getRelativePath();
        AnalyticsTracker tracker = this.application.getAnalyticsTracker();
        tracker.trackTiming(fullPath, elapsedTime);
    }
}
