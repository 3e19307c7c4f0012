package com.brivolor.acomposer.api;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.network.RetrofitRequest;
import com.brivolor.common.api.retrofit.BaseCallback;
import com.brivolor.common.network.entity.BrivoLorApiError;

/**
 * Callback for API service calls. Forwards results of server calls to the
 * passed wrappedCallback. Is responsible for general error handling.
 *
 * @param <T> the type of result expected
 */
@Deprecated
public class ApiResponseCallback<T> extends BaseCallback<T, BrivoLorApiError> {

    private final RetrofitRequest<T> wrappedCallback;

    public ApiResponseCallback(RetrofitRequest<T> callback) {
        super(new ApiErrorContainer());
        this.wrappedCallback = callback;
    }

    @Override
    @Deprecated
    protected void showErrorDialog(int resourceId) {
        // The generic unknown error is replaced by the API-specific message; other ids pass
        // through unchanged.
        if (resourceId == R.string.error_unknown) {
            resourceId = R.string.error_api_generic;
        }
        super.showErrorDialog(resourceId);
    }

    @Override
    @Deprecated
    public final void onSuccess(T result) {
        wrappedCallback.onSuccess(result);
    }

    @Override
    @Deprecated
    public final void hitCache(T cacheResponse) {
        // Cached results go to onResult, while network results go to onSuccess.
        wrappedCallback.onResult(cacheResponse);
    }

    @Override
    @Deprecated
    public final void failureCleanup() {
        // No error object is forwarded; failure always receives null.
        wrappedCallback.failure(null);
    }

    @Deprecated
    RetrofitRequest<T> getWrapperCallback() {
        return wrappedCallback;
    }
}
