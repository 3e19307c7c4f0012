/*
 * When onboarding finishes, starts CurateViewActivity; this activity is not finished here.
 */
package com.brivolor.acomposer.onboarding;

import android.content.Intent;

import com.brivolor.acomposer.CurateViewActivity;
import com.brivolor.common.onboarding.OnboardingActivity;

public class ComposerOnboardingActivity extends OnboardingActivity {

	@Override
	protected void finishOnboarding() {
		startActivity(new Intent(this, CurateViewActivity.class));
	}
}
