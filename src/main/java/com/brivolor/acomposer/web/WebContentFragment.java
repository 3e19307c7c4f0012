/*
 * Shows a URL or an HTML string in a WebView, with WebPageHelper doing the work. The static
 * factories attach the content, attach places the fragment in the activity's container, and each
 * onResume loads the content again. getWebView finds the WebView by id in the hosting activity,
 * not in the fragment's own view.
 */
package com.brivolor.acomposer.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brivolor.acomposer.R;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.AwApplication;
import com.brivolor.common.web.WebHandler;
import com.brivolor.common.web.WebPageHelper;

public class WebContentFragment extends Fragment implements WebHandler<ComposerWebViewActivity> {
    protected WebPageHelper delegate = new WebPageHelper(this);

    static WebContentFragment newInstanceFromUrl(String url) {
        WebContentFragment fragment = new WebContentFragment();
        fragment.delegate.attachUrl(url, fragment);

        return fragment;
    }

    public static WebContentFragment newInstanceFromHtml(String html) {
        WebContentFragment fragment = new WebContentFragment();
        fragment.delegate.attachHtml(html, fragment);

        return fragment;
    }

    /**
     * Fragment's default onCreateView returns null unless the fragment was built with a layout id,
     * so in that case fragment_webview is inflated. Passing false for attachToRoot leaves adding
     * the view to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        final View view = super.onCreateView(inflater, parent, savedInstance);
        return view == null
                ? inflater.inflate(R.layout.fragment_webview, parent, false)
                : view;
    }

    /**
     * Loads on every resume, not only the first, so returning to the fragment loads the content
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        delegate.loadFromFragment(this);
    }

    @Override
    public void attach(ComposerWebViewActivity activity, int containerResourceId) {
        delegate.replaceFragment(activity, containerResourceId, this);
    }

    /**
     * Looks up R.id.webView in the activity, so it needs an attached activity whose layout
     * contains that view. Overview mode is set on every call.
     */
    @Override
    public WebView getWebView() {
        WebView web = getActivity().findViewById(R.id.webView);
        web.getSettings().setLoadWithOverviewMode(true);

        return web;
    }

    @Override
    public String getTitle(Context context) {
        return delegate.getTitle(context, this);
    }

    public AwApplication getAwApplication() {
        return this.getHostActivity().getAwApplication();
    }

    /**
     * The cast requires the hosting activity to implement ActivityHost; otherwise it throws
     * ClassCastException.
     */
    private ActivityHost getHostActivity() {
        return (ActivityHost) getActivity();
    }
}
