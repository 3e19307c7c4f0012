/*
 * Adapts ToolbarComponent to ComposerBaseActivity hosts: the toolbar view ID is fixed, and the up
 * button and title come from the activity's isNavigationEnabled and getScreenTitle. Each
 * ActivityHost is cast to ComposerBaseActivity, so any other host type throws ClassCastException.
 */
package com.brivolor.acomposer.navigation;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.navigation.ToolbarComponent;

public class ToolbarNavigation extends ToolbarComponent {
    @Override
    protected boolean isHomeUpEnabled(ActivityHost host) {
        return isNavigationEnabled(((ComposerBaseActivity)host));
    }

    protected boolean isNavigationEnabled(ComposerBaseActivity host) {
        return host.isNavigationEnabled();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getTitle(ActivityHost host) {
        return getTitle((ComposerBaseActivity)host);
    }

    protected String getTitle(ComposerBaseActivity host) {
        return host.getScreenTitle();
    }
}
