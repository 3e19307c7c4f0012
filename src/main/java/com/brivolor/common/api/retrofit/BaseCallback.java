package com.brivolor.common.api.retrofit;

import android.util.Log;

import com.brivolor.common.AwApplication;
import com.brivolor.common.logging.AwLogger;
import com.brivolor.common.network.WrappedCallback;
import com.brivolor.common.network.entity.BrivoLorApiError;
import com.brivolor.common.network.entity.ErrorContainer;
import com.brivolor.common.retrofit.ResourceIds;
import com.brivolor.common.retrofit.RetrofitErrorWrapper;
import com.brivolor.common.retrofit.RetrofitResponseWrapper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Callback wrapper that can be canceled and that handles common error responses.
 * <p/>
 * If you override done, call failureCleanup()
 */
@SuppressWarnings("deprecation")
@Deprecated
public abstract class BaseCallback<T, E extends BrivoLorApiError> implements WrappedCallback<T, RetrofitResponseWrapper<T>, RetrofitErrorWrapper>, Callback<T> {

    protected static final String CACHED_RESPONSE_HEADER_VALUE = "CONDITIONAL_CACHE 304";
    protected static final String RESPONSE_SOURCE_HEADER = "OkHttp-Response-Source";

    protected String TAG = BaseCallback.class.getSimpleName();

    /**
     * Only suppresses callbacks; the HTTP request itself keeps running.
     */
    private boolean canceled = false;
    private final ErrorContainer<E> errorContainer;

    public BaseCallback(ErrorContainer<E> errorContainer) {
        this.errorContainer = errorContainer;
    }

    /**
     * Unwraps the response and passes it on to {@link #success(Object, Response)}.
     *
     * @param wrappedResponse The wrapped response, may be null.
     */
    public void success(RetrofitResponseWrapper<T> wrappedResponse) {
        if (wrappedResponse == null) {
            // A null wrapper counts as not cached, so onSuccess(null) is called unless canceled.
            this.success(null, null);
        } else {
            this.success(wrappedResponse.getData(), wrappedResponse.getResponse());
        }
    }


    public void cancel() {
        canceled = true;
    }

    /**
     * In Retrofit, this will be called if the HTTP Response Code is 200.
     *
     * @param data     The object sent.
     * @param response The native Retrofit Response object.
     */
    @Override
    @Deprecated
    public void success(T data, Response response) {
        if (canceled) {
            return;
        }

        // Responses revalidated with a 304 go to hitCache, not to onSuccess.
        if (responseCameFromCache(response)) {
            hitCache(data);
        } else {
            onSuccess(data);
        }
    }

    /**
     * In Retrofit, this will be called for any non-200 HTTP Response Code, as well as for any connection errors.
     *
     * @param error The Retrofit Error object, containing request information and the Response objectly.
     */
    @Override
    @Deprecated
    public final void failure(RetrofitError error) {
        if (canceled) {
            return; // because no one. is. listening.
        }

        // Runs on every failure path before any dialog or logout, but never after cancel.
        failureCleanup();

        // NETWORK is checked first. Any other failure without a response is logged and shown as an
        // unknown error.
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            handleNetworkError();
        } else if (error.getResponse() != null) {
            handleErrorResponse(error);
        } else {
            AwLogger.logException(TAG, "Unknown Network error occurred", error);
            handleUnknownError();
        }
    }

    protected boolean handleAuthenticationError(int status) {
        // A 401 logs out and opens the login screen. Returning true skips error() and the
        // unknown-error dialog.
        if (status == 401) {
            AwApplication application = AwApplication.getInstance();
            application.logout();
            application.showLoginScreen();
            return true;
        }
        return false;
    }

    protected void handleErrorResponse(RetrofitError error) {
        int status = error.getResponse().getStatus();

        E apiError = null;
        // A conversion failure is only logged. apiError then stays null, so error() overrides must
        // accept null.
        try {
            apiError = parseError(error);
        } catch (RuntimeException e) {
            AwLogger.logException(TAG, "Unable to convert error response.", e);
        }

        if (apiError == null) {
            AwLogger.log(Log.ERROR, TAG, "ApiError returned is null");
        } else {
            AwLogger.log(Log.ERROR, TAG, "ApiError occurred, status: " + status + ", message: " + apiError.getMessage() + ", exception: " + apiError.getType());
        }

        // If the error was not handled in this class or by an overriding class's handleDeadlyErrors() and the
        // error was not handled by the method error(), an error dialog is presented.
        if (!handleDeadlyErrors(status, apiError) && !error(status, apiError)) {
            showErrorDialog(ResourceIds.Strings.error_unknown);
        }
    }

    private E parseError(RetrofitError error) {
        return errorContainer.from(error);
    }

    /**
     * Handles any errors that should cancel the request, such as a failure to authenticate a call.
     * <p/>
     * If this method returns true, no further error handling will occur.
     *
     * @param status   Response HTTP status code.
     * @param apiError Error class returned from server.
     */
    protected boolean handleDeadlyErrors(int status, E apiError) {
        return handleAuthenticationError(status);
    }

    /**
     * Determines whether or not the request was filled from OkHttp's cache.
     *
     * @return true if this request was completes from a cache
     */
    @SuppressWarnings({"SimplifiableIfStatement", "LoopStatementThatDoesntLoop"})
    protected boolean responseCameFromCache(Response response) {
        if (response != null) {
            // Only the first OkHttp-Response-Source header counts, and its value must equal
            // "CONDITIONAL_CACHE 304" exactly.
            for (Header header : response.getHeaders()) {
                if (RESPONSE_SOURCE_HEADER.equals(header.getName())) {
                    return CACHED_RESPONSE_HEADER_VALUE.equals(header.getValue());
                }
            }
        }
        return false;
    }


    /**
     * Called when the response cannot be read due to network failure, either from no connectivity or a timeout.
     */
    protected void handleNetworkError() {
        AwApplication application = AwApplication.getInstance();
        // Connectivity is checked at failure time. With a connection, a timeout-style message is
        // shown; without one, the no-connection message is shown.
        if (application.getApiClient().isNetworkAvailable(application)) {
            showErrorDialog(ResourceIds.Strings.error_network);
        } else {
            showNetworkUnavailableDialog();
        }
    }

    @Deprecated
    public void showNetworkUnavailableDialog() {
        showErrorDialog(ResourceIds.Strings.error_no_connection);
    }

    /**
     * Unknown error occurred.
     */
    protected void handleUnknownError() {
        showErrorDialog(ResourceIds.Strings.error_unknown);
    }

    @Deprecated
    protected void showErrorDialog(int stringId) {
        AwApplication.getInstance().showErrorDialog(stringId);
    }

    /**
     * Also called by RetrofitClient.shouldMakeAPICall when the device is offline.
     */
    public abstract void failureCleanup();

    public abstract void hitCache(T data);

    @Override
    public void failure(RetrofitErrorWrapper wrappedError) {
        // Goes through the final failure() so the cancel check and cleanup still apply.
        failure(wrappedError.getRetrofitError());
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Overridable method that allows subclasses to specify what occurs on error. This can be something
     * straightforward like displaying a toast (using the status code or the error's information, such as the message
     * or exception), or something more specific that can be determined using the status and/or the error that is
     * returned.
     * <p/>
     * By default, if no error is handled, we display an "Unknown Error" dialog.
     *
     * @param status The response status code.
     * @param error  The returned error from the API client.
     *
     * @return returns true if the error was handled or false if the error is unhandled
     */
    public boolean error(int status, E error) {
        return false;
    }
}
