/*
 * Sets up an activity that shows web content. On start it reads a URL or HTML string from the
 * launching intent and sets the frame layout when asked. It then gets a handler from the host,
 * reports a screen or orientation event with the handler's title, and attaches the handler to the
 * frame. The host supplies the activity, delegate and handler, so start must run only once the
 * host can return them.
 */
package com.brivolor.common.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivolor.common.ActivityDelegate;
import com.brivolor.acomposer.R;

public class WebFragmentPresenter {

    private final WebHost host;
    /**
     * Set only by start; null until then.
     */
    public WebHandler handler;
    private String url;
    private String html;

    public WebFragmentPresenter(WebHost host) {
        this.host = host;
    }

    /**
     * If the incoming Intent includes Strings that identify a URL or blob of HTML to
     * be displayed, read them into our members variables.
     */
    private void readExtras(Intent intent) {
        Bundle extras = intent.getExtras();

        // Extras may be absent, and each key is read only when present, so a missing key keeps the
        // earlier value.
        if (extras != null) {
            if (extras.containsKey("urlExtra")) {
                url = extras.getString("urlExtra");
            }
            if (extras.containsKey("htmlExtra")) {
                html = extras.getString("htmlExtra");
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    private void configureView(ActivityDelegate delegate, WebHandler handler) {
        // An orientation change is tracked with the display orientation; otherwise a plain screen
        // event is sent.
        if (delegate.isOrientationChanged()) {
            delegate.trackOrientation(host.getActivity().getWindowManager().getDefaultDisplay().getOrientation(), handler.getTitle(host.getActivity()));
        } else {
            delegate.trackScreenEvent(handler.getTitle(host.getActivity()));
        }
    }

    public int getFrameId() {
        return R.id.theFrame;
    }

    public void start(boolean hasExtras) {
        Activity activity = host.getActivity();
        readExtras(activity.getIntent());

        if (hasExtras) {
            activity.setContentView(R.layout.activity_fragment_frame);
        }

        handler = host.getWebHandler();
        configureView(host.getActivityDelegate(), handler);
        handler.attach(activity, getFrameId());
    }
}
