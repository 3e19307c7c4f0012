package com.brivolor.acomposer.api.callback;

/**
 * Base class for API callbacks.
 *
 * @param <T> The object type returned in the result.
 */
public abstract class ApiCallback<T> {


    /**
     * Does nothing by default. Subclasses override it to report a failure, and
     * ScheduledBroadcastHandler still calls it.
     */
    public void onFailure() {
        // Do nothing
    }

}
