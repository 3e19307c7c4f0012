/*
 * Entry activity that checks Play Services, records an analytics user id from the launch intent's
 * data URI and starts analytics. When onAccessToken or onNoAccessToken is called, both route the
 * same way: to onboarding if it has never been shown, otherwise to CurateViewActivity with the
 * Play Services status. It finishes after starting the next screen, and also on pause, so it is
 * never resumed.
 */
package com.brivolor.acomposer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivolor.acomposer.onboarding.ComposerOnboardingActivity;
import com.brivolor.common.AwApplication;
import com.brivolor.common.playservices.IntentHost;
import com.brivolor.common.playservices.PlayServicesStatus;
import com.brivolor.common.startup.AnalyticsHost;
import com.brivolor.common.startup.AnalyticsInitializer;

public class LaunchActivity extends Activity implements IntentHost, AnalyticsHost {

	protected PlayServicesStatus activityHelper = new PlayServicesStatus(this);
	private AnalyticsInitializer analyticsHelper = new AnalyticsInitializer();

	@Override
	public AwApplication getAwApplication() {
		return getComposerApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Play Services helper is initialized before super.onCreate; the services check runs
		// after it.
		activityHelper.init();
		super.onCreate(savedInstanceState);

		final AwApplication app = getComposerApplication();

		activityHelper.checkPlayServices();

		Intent intent = getIntent();
		if (intent != null) {
			final Uri data = intent.getData();
			if (data != null) {
				// The whole data URI string, not a single part of it, becomes the analytics user
				// id.
				app.getAnalyticsTracker().setUserId(data.toString());
			}
		}

		analyticsHelper.initAnalytics(app);
		analyticsHelper.initializeFor(LaunchActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		//so the activity can't be resumed
        finish();
	}

	@Override
	public void onNoAccessToken() {
		// A missing token is handled exactly like a present one.
		onAccessToken();
	}

	@Override
	public void onAccessToken() {
		Intent intent = null;
		if (needsOnboarding()) {
			intent = new Intent(this, ComposerOnboardingActivity.class);
			// needsOnboarding is true only while getOnboardingShown() returns null.
			// setOnboardingShown is called as soon as onboarding is chosen, before that screen is
			// even shown.
			getComposerApplication().setOnboardingShown();
		} else {
			intent = new Intent(this, CurateViewActivity.class);

			// Pass the Google Play Services status on to the next activity
			intent.putExtra("googlePlayServicesStatus", activityHelper.getStatus());
		}
		startActivity(intent);
		// Finishing here keeps the launch screen out of the back stack.
		finish();
	}

	public ComposerApplication getComposerApplication() {
		return (ComposerApplication) getApplication();
	}

	protected boolean needsOnboarding() {
		return getComposerApplication().getOnboardingShown() == null;
	}
}
