package com.brivolor.common.lists;

/**
 * Interface for any object that contains a list id.
 */
public interface ListIdHolder {
    /**
     * Access the list id.
     *
     * @return The list id.
     */
    @Deprecated
    long getListId();
}
