/*
 * Wraps a typed network callback whose successes all flow into onResult, which subclasses override
 * to receive data. It also carries a deprecated Retrofit callback that clients read through
 * getRetrofitCallback.
 */
package com.brivolor.acomposer.network;

import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.common.api.ResponseListener;
import com.brivolor.common.network.NetworkError;
import com.brivolor.common.network.WrappedCallback;

public abstract class RetrofitRequest<T> implements
		WrappedCallback<T, ResponseListener<T>, NetworkError> {

	@Deprecated
	private ApiResponseCallback<T> retrofitCallback;

	@Deprecated
	protected void setRetrofitCallback(ApiResponseCallback<T> retrofitCallback) {
		this.retrofitCallback = retrofitCallback;
	}

	@Deprecated
	public ApiResponseCallback<T> getRetrofitCallback() {
		return retrofitCallback;
	}

	/**
	 * Empty by default, so results are dropped unless a subclass overrides this.
	 */
	public void onResult(final T data) {
	}

	/**
	 * Network results reach onResult too, the same as cache hits.
	 */
	@Override
	public void onSuccess(final T data) {
		onResult(data);
	}
}
