/*
 * Adds UTM campaign parameters in a fixed order: source, then medium, term, content and campaign,
 * each only when not null. addUtmParams appends them as separate query parameters, while
 * addReferrer packs them into one referrer parameter for a store link.
 */
package com.brivolor.common.analytics;

import android.net.Uri;

public class UtmUriDecorator implements UriDecorator {

    public static final String QUERY_PARAM_REFERRER = "referrer";

    public static final String UTM_PARAM_SOURCE = "utm_source";
    private final String source;
    private String medium;
    private String term;
    private String content;
    private String campaign;

    public UtmUriDecorator(String source) {
        this.source = source;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Uri addReferrer(Uri uri) {
        // The whole UTM string becomes a single referrer value. appendQueryParameter escapes its
        // "=" and "&", so they do not split into separate store-link parameters.
        return uri.buildUpon().appendQueryParameter(QUERY_PARAM_REFERRER, buildUtmQuery()).build();
    }

    @Override
    public Uri addUtmParams(Uri uri) {
        if (uri == null) {
            // A null Uri becomes Uri.EMPTY, so the result is only a query, such as
            // ?utm_source=app.
            uri = Uri.EMPTY;
        }
        Uri.Builder builder = uri.buildUpon().appendQueryParameter(UTM_PARAM_SOURCE, source);
        if (medium != null) {
            builder = builder.appendQueryParameter("utm_medium", medium);
        }
        if (term != null) {
            builder = builder.appendQueryParameter("utm_term", term);
        }
        if (content != null) {
            builder = builder.appendQueryParameter("utm_content", content);
        }
        if (campaign != null) {
            builder = builder.appendQueryParameter("utm_campaign", campaign);
        }
        return builder.build();
    }

    private String buildUtmQuery() {
        StringBuilder sb = new StringBuilder();
        // Each value is encoded here, and the joined string is encoded again by
        // appendQueryParameter, so decoding the referrer once gives a valid query; source app and
        // content home become utm_source%3Dapp%26utm_content%3Dhome in the store link.
        sb.append(UTM_PARAM_SOURCE).append("=").append(Uri.encode(source));
        if (medium != null) {
            sb.append("&").append("utm_medium").append("=").append(Uri.encode(medium));
        }
        if (term != null) {
            sb.append("&").append("utm_term").append("=").append(Uri.encode(term));
        }
        if (content != null) {
            sb.append("&").append("utm_content").append("=").append(Uri.encode(content));
        }
        if (campaign != null) {
            sb.append("&").append("utm_campaign").append("=").append(Uri.encode(campaign));
        }
        return sb.toString();
    }

}
