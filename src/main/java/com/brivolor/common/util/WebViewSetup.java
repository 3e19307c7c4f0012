package com.brivolor.common.util;

import android.webkit.WebView;

public class WebViewSetup {

    /**
     * Configures a WebView: enables JavaScript, uses a wide viewport and includes the
     * built-in zoom controls.
     *
     * @param webView The webView to configure
     */
    public static void configure(WebView webView) {

        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport lets pages use the width from their viewport meta tag. Built-in zoom also
        // shows on-screen zoom controls.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }
}
