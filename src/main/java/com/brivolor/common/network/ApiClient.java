package com.brivolor.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Base of the API clients: holds the connectivity check that the clients and callbacks use before
 * and after a call.
 */
public abstract class ApiClient<E extends ApiEntity> implements ApiClientSpec<E> {

    /**
     * True when the device has an active network that is connected.
     */
    @Override
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
