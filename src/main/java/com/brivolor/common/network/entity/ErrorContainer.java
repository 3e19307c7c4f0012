package com.brivolor.common.network.entity;

import com.google.gson.reflect.TypeToken;

import retrofit.RetrofitError;

/**
 * The server sends errors in a json object with a key called {@code error}, which contains the real
 * error object.
 */
public abstract class ErrorContainer<E extends BrivoLorApiError> {

    private E error;

    /**
     * Leaves error null until a deserializer fills it in.
     */
    public ErrorContainer() {}

    /**
     * The subclass supplies the full type, because E is erased at runtime and could not be parsed
     * from the body otherwise.
     */
    protected abstract TypeToken<? extends ErrorContainer<E>> getErrorContainerTypeToken();

    public ErrorContainer(E error) {
        this.error = error;
    }

    public E getError() {
        return error;
    }

    /**
     * Parses the failed response body as this container type and returns only the inner error.
     */
    public E from(RetrofitError retrofitError) {
        ErrorContainer<E> errorContainer = ((ErrorContainer<E>) retrofitError.getBodyAs(getErrorContainerTypeToken().getType()) );
        return errorContainer.getError();
    }
}
