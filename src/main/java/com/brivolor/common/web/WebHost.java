package com.brivolor.common.web;

import com.brivolor.common.ActivityHost;

/**
 * Host interface for activities that display web content.  In addition to requirements defined by ActivityHost,
 * WebHosts must provide the WebHandler that this Activity will use.
 */
public interface WebHost extends ActivityHost {

    /**
     * Supplies the handler that WebFragmentPresenter.start attaches to the activity.
     */
    WebHandler getWebHandler();
}
