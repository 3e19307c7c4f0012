package com.brivolor.common.recyclerview;

/**
 * Holds an object capable of diffing itself with another object, and returning information
 * on whether that object is the same thing and whether that object has different contents than this
 * object.
 */
public interface Diffable<T extends Diffable> {

    /**
     * @param other The object to compare to
     *
     * @return true if other represents the same thing as this; implementations may decide by
     * comparing identifiers or some other method for determining that they contain content from
     * the same entity
     */
    boolean isSameItem(T other);

    /**
     * @param other The object to compare to
     *
     * @return true if the two objects are not equal, so that therefore the underlying view item
     * needs to be rebound to display new data
     */
    boolean hasDifferentContents(T other);
}
