/*
 * Builds an Intent that opens an installed app by package name, or that app's store details page
 * when the package manager has no launch intent for it. An optional UriDecorator adds campaign
 * data: UTM query parameters on the app's data Uri, or a referrer parameter on the store link.
 */
package com.brivolor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivolor.common.analytics.UriDecorator;

// TODO use google play referrer API
public class AppLauncher {

    public Intent launchApp(String packageName, Context context, UriDecorator uriDecorator, Uri newIntentData) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // launch store version
            intent = createMarketIntent(packageName, uriDecorator);
        } else {
            // launch the app
            if (uriDecorator == null) {
                if (newIntentData != null) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(newIntentData);
                }
            } else {
                if (newIntentData != null) {
                    intent.setAction(Intent.ACTION_VIEW);
                }
                // With a decorator, data is set even when newIntentData is null; for
                // UtmUriDecorator that case becomes a Uri holding only the UTM query, while the
                // action keeps its launch default.
                intent.setData(uriDecorator.addUtmParams(newIntentData));
            }
        }
        return intent;
    }

    protected Intent createMarketIntent(String packageName, UriDecorator uriDecorator) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        if (uriDecorator != null) {
            uri = uriDecorator.addReferrer(uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

}
