package com.brivolor.acomposer.api.model;

/**
 * An entry of the account response.
 */
public class Entry {

    /**
     * Stays 0 unless filled from the response.
     */
    private long id;

    public long getId() {
        return id;
    }
}
