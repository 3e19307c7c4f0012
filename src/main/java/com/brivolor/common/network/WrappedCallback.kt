/*
 * Callback receiving either a success value of T or an error of type E.
 */
package com.brivolor.common.network

import com.brivolor.common.api.ResponseListener

public interface WrappedCallback<T,in W: ResponseListener<T>, in E: NetworkError>{
    fun onSuccess(value: T)
    fun failure(err: E)
}
