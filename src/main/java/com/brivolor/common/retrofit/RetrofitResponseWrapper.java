package com.brivolor.common.retrofit;

import com.brivolor.common.api.ResponseListener;

import retrofit.client.Response;

/**
 * Basic wrapper class around a Response object and the response data of type T.
 */
public class RetrofitResponseWrapper<T> implements ResponseListener<T> {

    private final Response response;
    private final T data;

    /**
     * Data comes first, then response, opposite to the field order. Both are stored as given
     * without null checks.
     */
    public RetrofitResponseWrapper(T data, Response response) {
        this.data = data;
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public T getData() {
        return data;
    }
}
