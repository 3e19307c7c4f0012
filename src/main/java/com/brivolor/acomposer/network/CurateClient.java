/*
 * Client contract plus a check that gates each request before it is sent.
 */
package com.brivolor.acomposer.network;

import com.brivolor.common.network.ApiClientSpec;

public interface CurateClient extends ApiClientSpec<CurateOAuthConfig> {
    boolean shouldMakeAPICall(RetrofitRequest request);
}
