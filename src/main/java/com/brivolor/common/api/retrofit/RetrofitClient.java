/*
 * Builds a Retrofit RestAdapter backed by an OkHttp client with a 10 MB disk cache and optional
 * uniform timeouts. Requests get headers from the subclass's interceptor, run on AsyncTask's
 * shared thread pool and report timings through RetrofitProfiler, and callbacks are delivered on
 * the main thread. Subclasses supply the server URL, interceptor and logout, and may tune the
 * client in configure or set a converter.
 */
package com.brivolor.common.api.retrofit;

import android.os.AsyncTask;
import android.util.Log;

import com.brivolor.common.AwApplication;
import com.brivolor.common.analytics.RetrofitProfiler;
import com.brivolor.common.api.AppHeadersInterceptor;
import com.brivolor.common.logging.AwLogger;
import com.brivolor.common.network.ApiClient;
import com.brivolor.common.network.ApiEntity;
import com.brivolor.common.util.CacheDirs;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

@SuppressWarnings("unchecked")
@Deprecated
public abstract class RetrofitClient<E extends ApiEntity> extends ApiClient<E> {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes of disk cache.
     */
    protected static final long TEN_MB_CACHE = 10 * 1024 * 1024;

    private static final String TAG = RetrofitClient.class.getSimpleName();

    @Deprecated
    protected final AwApplication application;
    /**
     * Milliseconds applied alike to connect, read and write timeouts; 0 or less leaves OkHttp's
     * defaults.
     */
    protected long connectTimeout = 0l;

    public RetrofitClient(AwApplication application) {
        this.application = application;
    }

    protected OkHttpClient createCachingHttpClient() {
        OkHttpClient okhttp = new OkHttpClient();

        if (connectTimeout > 0) {
            okhttp.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            okhttp.setReadTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            okhttp.setWriteTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        File cacheDirectory = CacheDirs.getCacheDirectory(application);

        // Every call uses the same subdirectory, so one 10 MB cache is reused from launch to launch.
        File httpCacheDirectory = new File(cacheDirectory.getPath(), "http");
        Cache cache = new Cache(httpCacheDirectory, TEN_MB_CACHE);

        okhttp.setCache(cache);
        return okhttp;
    }

    /**
     * Check if the device has network connection and if there is,
     * continue API the call. Otherwise, cancel the API call
     * and display a network unavailable dialog.
     *
     * @param callback The callback to get the call back for cancellation
     *
     * @return true if a connection is available, false otherwise
     */
    protected boolean shouldMakeAPICall(BaseCallback callback) {
        if (!isNetworkAvailable(this.application)) {
            // Cleanup runs before the dialog, so the callback is reset even if showing the dialog
            // throws; an IllegalStateException there is only logged at debug level, and the call
            // is still refused.
            callback.failureCleanup();
            try {
                callback.showNetworkUnavailableDialog();
            } catch (IllegalStateException e) {
                AwLogger.log(Log.DEBUG, TAG, e.getMessage());
            }
            return false;
        }
        return true;
    }


    protected RestAdapter createRestAdapter() {
        OkHttpClient okHttp = createCachingHttpClient();
        RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder()
                .setEndpoint(getServerUrl())
                .setLogLevel(application.isDebugBuild() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(getRequestInterceptor())
                .setExecutors(getHTTPExecutor(), getCallbackExecutor())
                .setProfiler(new RetrofitProfiler(this.application));
        // An override of createCachingHttpClient may return null, which leaves the builder without
        // an explicit client and skips configure.
        if (okHttp != null) {
            // configure runs after the cache and timeouts are set, so overrides can change them
            // before the client is wrapped.
            configure(okHttp);
            restAdapterBuilder.setClient(new OkClient(okHttp));
        }

        Converter converter = getCustomConverter();
        // With no custom converter the builder keeps Retrofit's default converter.
        if (converter != null) {
            restAdapterBuilder.setConverter(converter);
        }

        return restAdapterBuilder.build();
    }

    @SuppressWarnings("deprecation")
    protected Executor getCallbackExecutor() {
        // Retrofit delivers callbacks through this executor, so they run on the Android main
        // thread.
        return new MainThreadExecutor();
    }

    protected Executor getHTTPExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    @Override
    public abstract void logout();

    @Deprecated
    public abstract String getServerUrl();

    protected abstract AppHeadersInterceptor getRequestInterceptor();

    protected void configure(OkHttpClient okHttpClient) {
    }

    protected Converter getCustomConverter() {
        return null;
    }
}
