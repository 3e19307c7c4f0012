/*
 * A web activity variant that shows a toolbar, uses its own layout and starts the presenter with
 * the action bar turned off.
 */
package com.brivolor.acomposer.web;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brivolor.acomposer.R;
import com.brivolor.common.ActivityHost;

import java.util.EnumSet;

public class InAppWebViewActivity extends ComposerWebViewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already started the presenter by the time this layout is set.
        setContentLayout(R.layout.activity_in_app_webview);
    }

    @NonNull
    @Override
    public EnumSet<ActivityHost.ActivityFeature> getFeatures() {
        return EnumSet.of(ActivityHost.ActivityFeature.TOOLBAR);
    }

    @Override
    protected boolean shouldUseActionBar() {
        return false;
    }
}
