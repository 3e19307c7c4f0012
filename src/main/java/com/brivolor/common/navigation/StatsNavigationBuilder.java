/*
 * Builds stats URIs from a domain, list ID and tab name, and turns a caller's Intent into an
 * ACTION_VIEW intent that carries one. The subscribers-tab method is buildStatsUri followed by
 * applyStatsUri.
 */
package com.brivolor.common.navigation;

import android.content.Intent;
import android.net.Uri;

/**
 * A builder for creating an intent to view the stats in its
 * different tabs, using URIs of the form
 * {@code stats://com.brivolor/[domain]/[tab]?listId=[listId]}.
 */
public class StatsNavigationBuilder {

    public StatsNavigationBuilder() {
    }

    public Intent updateIntentToNavigateToSubscribersTab(Intent intent, String domain, String listId) {
        return buildStatsIntent(intent, domain, listId, "subscribers");
    }

    private Intent buildStatsIntent(Intent intent, String domain, String listId, String tab) {
        Uri uri = buildStatsUri(domain, listId, tab);
        return applyStatsUri(intent, uri);
    }

    /**
     * Changes the given intent in place and returns that same object.
     */
    public Intent applyStatsUri(Intent intent, Uri uri) {
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    public Uri buildStatsUri(String domain, String listId, String tab) {
        Uri.Builder builder = new Uri.Builder();
        return builder.scheme("stats")
                .authority("com.brivolor")
                .appendPath(domain)
                .appendPath(tab)
                .appendQueryParameter("listId", listId)
                .build();
    }
}
