/*
 * Stores a URL or HTML string as fragment arguments, then later loads them into the handler's
 * WebView and derives a screen title from the URL. attachUrl or attachHtml must set the arguments
 * before loadFromFragment or getTitle read them, since both read the bundle directly.
 */
package com.brivolor.common.web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivolor.common.util.WebViewSetup;

import java.util.HashMap;
import java.util.Map;

public class WebPageHelper {

    public static final String HISTORY_URL = "data:text/html;charset=utf-8;base64,";

    private WebHandler handler;

    protected WebView webView;

    /**
     * Fixed titles for known URLs, shared by all instances and filled once when the class loads.
     */
    protected static final Map<String, String> titles = new HashMap<>();

    static {
        titles.put("https://www.company.example/m-privacy.htm", "Privacy Policy");
        titles.put("https://www.company.example/m-service-agreement.htm", "Terms Of Service");
    }

    public WebPageHelper(WebHandler aHandler) {
        handler = aHandler;
    }

    public void attachUrl(String url, Fragment fragment) {
        fragment.setArguments(buildArgs(url, null));
    }

    public void attachHtml(String html, Fragment fragment) {
        fragment.setArguments(buildHtmlArgs(html));
    }


    /**
     * Wraps the html in a webview supportive layout
     *
     * @param html The HTML content.
     * @return Arguments holding the webview ready html wrapper.
     */
    protected Bundle buildHtmlArgs(String html) {
        // The viewport tag is prepended so the page scales to device width and can be zoomed.
        html = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />" + html;
        return buildArgs(null, html);
    }


    private Bundle buildArgs(String url, String html) {
        Bundle bundle = new Bundle();
        // Both keys are always written, one as null, so loadContent can test the URL key to pick a
        // mode.
        bundle.putString("url", url);
        bundle.putString("html", html);
        return bundle;
    }


    public String getTitle(Context context, Fragment fragment) {
        return getTitleFromArgs(fragment.getArguments());
    }

    protected String getTitleFromArgs(Bundle args) {
        String url = args.getString("url");
        String title = titles.get(url);
        // Unknown URLs get a generic title; for example, an unlisted page gives the prefix
        // followed by its URL.
        return (title != null) ? title : "Web View: " + url;
    }


    public void loadFromFragment(Fragment fragment) {
        loadContent(fragment.getArguments());
    }

    protected void loadContent(Bundle args) {
        webView = handler.getWebView();
        // Setup runs on each load, before any content is passed in.
        WebViewSetup.configure(webView);

        String url = args.getString("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            String html = args.getString("html");
            // HTML is loaded with no base URL, so relative links don't resolve against a site, and
            // HISTORY_URL is the entry recorded in history.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", HISTORY_URL);
        }
    }

    public void replaceFragment(FragmentActivity hostActivity, int frameId, Fragment fragment) {
        hostActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(frameId, fragment)
                .commit();
    }
}
