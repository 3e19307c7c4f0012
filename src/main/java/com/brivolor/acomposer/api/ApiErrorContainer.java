/*
 * Error container typed to BrivoLorApiError. Its type token is an anonymous Gson TypeToken
 * subclass, which keeps the generic type ApiErrorContainer available at runtime.
 */
package com.brivolor.acomposer.api;

import com.brivolor.common.network.entity.BrivoLorApiError;
import com.brivolor.common.network.entity.ErrorContainer;
import com.google.gson.reflect.TypeToken;

/**
 * Container for API errors.
 */
public class ApiErrorContainer extends ErrorContainer<BrivoLorApiError> {

	public ApiErrorContainer() {
		// NO-OP
	}
	
	public ApiErrorContainer(BrivoLorApiError error) {
		super(error);
	}

	@Override
	protected TypeToken<ApiErrorContainer> getErrorContainerTypeToken() {
		return new TypeToken<ApiErrorContainer>() {};
	}
}
