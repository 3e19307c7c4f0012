package com.brivolor.acomposer.network;

import com.brivolor.common.network.ApiClient2;

/**
 * Adds the pre-call gate that every request passes through before it reaches the network.
 */
public interface CurateClient extends ApiClient2<CurateOAuthConfig> {
    boolean shouldMakeAPICall(RetrofitRequest request);
}
