/*
 * Settings screen host: it inflates the settings layout into the base activity's content area and
 * asks only for a toolbar. It reports the screen name "Settings" and takes its title from a string
 * resource.
 */
package com.brivolor.acomposer.settings;

import android.os.Bundle;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.common.ActivityHost;

import java.util.EnumSet;

public class SettingsActivity extends ComposerBaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_settings);
    }

    @Override
    public EnumSet<ActivityHost.ActivityFeature> getFeatures() {
        return EnumSet.of(ActivityHost.ActivityFeature.TOOLBAR);
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    @Override
    public String getScreenTitle() {
        return getResources().getString(R.string.about_title);
    }
}
