package com.brivolor.acomposer.api.callback;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.ApiListener;
import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.acomposer.api.model.Account;
import com.brivolor.acomposer.network.RetrofitRequest;
import com.brivolor.common.AwApplication;
import com.brivolor.common.network.NetworkError;

/**
 * Callback that handles the account API response: it stores the account ID, sets up
 * analytics for the user and notifies the listener.
 */
public class AccountCallback extends RetrofitRequest<Account>  {

    private ApiListener listener;


    public AccountCallback(ApiListener listener) {
        setRetrofitCallback(new ApiResponseCallback<Account>(this));

        this.listener = listener;
    }

    @Override
    public void failure(NetworkError error) {
        // A null listener is allowed here too.
        if (listener != null) {
            listener.onError();
        }
    }


    @Override
    public void onResult(final Account account) {
        // Stores -1 when the response had no entries (see Account.getId).
        AwApplication application = ComposerApplication.getInstance();
        application.setAuthenticatedUsersAccountId(account.getId());

        // Runs after the account ID is stored, so analytics is set up with the ID already in
        // place.
        application.initAnalyticsForUser();

        // A null listener is allowed here; the account is still stored.
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
