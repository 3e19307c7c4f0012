/*
 * Supplies a WebView and a title, and attaches itself to an activity frame by view id.
 */
package com.brivolor.common.web;

import android.app.Activity;
import android.webkit.WebView;

import com.brivolor.common.TitleProvider;

public interface WebHandler<A extends Activity> extends TitleProvider {

    WebView getWebView();

    void attach(A activity, int frameId);
}
