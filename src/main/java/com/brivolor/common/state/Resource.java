/*
 * Pairs fixed data with a mutable load status; the status starts as READY and only setStatus
 * changes it, while the data never changes.
 */
package com.brivolor.common.state;

public class Resource<T> {

    private final T data;
    private Status status = Status.READY;

    public Resource(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        LOADING,
        ERROR,
        READY;
    }
}
