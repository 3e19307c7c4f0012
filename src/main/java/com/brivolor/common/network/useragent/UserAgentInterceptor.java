/*
 * Replaces the User-Agent header of each outgoing OkHttp request. The new value is built from the
 * app label, the version name and code, the request's own User-Agent and the SDK level.
 */
package com.brivolor.common.network.useragent;

import android.content.Context;
import android.os.Build;

import com.brivolor.common.Version;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    private String userAgent;
    private final Context context;

    public UserAgentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder()
                .header("User-Agent", buildUserAgent(request))
                .build());
    }

    private String buildUserAgent(Request request) {
        // The value is built on the first request and then cached, so the original header comes
        // from that first request only; a missing header becomes the text null. Example: label
        // App, version 1.2, original okhttp/2, code 12 and SDK 30 give App/1.2 (okhttp/2; code 12)
        // Android/30.
        if (userAgent == null) {
            String originalUserAgent = request.header("User-Agent");

            userAgent = context.getString(context.getApplicationInfo().labelRes) + '/' +
                    Version.getVersionName(context) + " (" +
                    originalUserAgent + "; code " + Version.getVersionCode(context) + ") Android/" +
                    String.valueOf(Build.VERSION.SDK_INT);
            return userAgent;
        }

        return userAgent;
    }
}
