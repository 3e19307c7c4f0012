/*
 * Shows web content in an activity through WebFragmentPresenter, which onCreate starts with the
 * choice returned by shouldUseActionBar. getWebHandler builds a WebContentFragment from the
 * presenter's URL, or from its HTML when the URL is null. A null screen title and a null screen
 * name mean no title and no screen-view tracking.
 */
package com.brivolor.acomposer.web;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.common.web.WebFragmentPresenter;
import com.brivolor.common.web.WebHandler;
import com.brivolor.common.web.WebHost;

public class ComposerWebViewActivity extends ComposerBaseActivity implements WebHost {
    /**
     * Created during field initialization with this activity, before onCreate runs.
     */
    protected WebFragmentPresenter webDelegate = new WebFragmentPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webDelegate.start(shouldUseActionBar());
    }

    @Override
    public WebHandler getWebHandler() {
        String url = webDelegate.getUrl();

        return url == null
                ? WebContentFragment.newInstanceFromHtml(webDelegate.getHtml())
                : WebContentFragment.newInstanceFromUrl(url);
    }

    @Nullable
    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    public String getScreenName() {
        return null;
    }

    /**
     * Subclasses override this to change what start receives. It is called from onCreate.
     */
    protected boolean shouldUseActionBar() {
        return true;
    }
}
