/*
 * Adapts a RetrofitError to the NetworkError type, holding it unchanged in a final field and
 * handing it back through getRetrofitError.
 */
package com.brivolor.common.retrofit;

import com.brivolor.common.network.NetworkError;

import retrofit.RetrofitError;

/**
 * Basic wrapper class around a RetrofitError object.
 */
public class RetrofitErrorWrapper implements NetworkError {

    private final RetrofitError retrofitError;

    public RetrofitErrorWrapper(RetrofitError retrofitError) {
        this.retrofitError = retrofitError;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }
}
