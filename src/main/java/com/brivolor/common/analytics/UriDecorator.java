/*
 * Adds a store referrer or UTM query parameters to a Uri.
 */
package com.brivolor.common.analytics;

import android.net.Uri;

public interface UriDecorator {
    Uri addReferrer(Uri uri);

    Uri addUtmParams(Uri uri);
}
