/*
 * Adds device and app identification headers to every Retrofit request, plus an optional auth
 * header from a HeaderProvider; subclasses supply the app name.
 */
package com.brivolor.common.api;

import android.content.Context;
import android.os.Build;

import com.brivolor.common.Version;
import com.brivolor.common.network.HeaderProvider;

import kotlin.Pair;

import retrofit.RequestInterceptor;

public abstract class AppHeadersInterceptor implements RequestInterceptor {

    protected static final String tag = AppHeadersInterceptor.class.getSimpleName();
    /**
     * OS version, manufacturer and model are read once when the class loads and shared by all
     * instances.
     */
    static final String osVersion = Build.VERSION.RELEASE;
    static final String manufacturer = Build.MANUFACTURER;
    static final String deviceModel = Build.MODEL;
    Context context;
    private HeaderProvider extraHeaders;

    public AppHeadersInterceptor(Context context, HeaderProvider extraHeaders) {
        this.context = context;
        this.extraHeaders = extraHeaders;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("X-OS-Name", "Android");
        request.addHeader("X-OS-Version", osVersion);
        request.addHeader("X-Device-Manufacturer", manufacturer);
        request.addHeader("X-Device-Name", deviceModel);
        request.addHeader("X-App-Name", getAppName());
        // The app version is looked up from the context on every request.
        request.addHeader("X-App-Version", Version.getVersionName(context));


        if (extraHeaders != null) {
            // The auth header is added only when the provider, the pair and its value are all
            // non-null; the pair's first element is the header name.
            Pair<String, String> authHeader = extraHeaders.getAuthHeader();
            if (authHeader != null) {
                if (authHeader.getSecond() != null) {
                    request.addHeader(authHeader.getFirst(), authHeader.getSecond());
                }
            }
        }
    }

    protected abstract String getAppName();
}
