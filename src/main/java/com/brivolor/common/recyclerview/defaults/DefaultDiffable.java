package com.brivolor.common.recyclerview.defaults;

import com.brivolor.common.recyclerview.Diffable;

/**
 * With both defaults, DiffCallback never matches an old item to a new one. Every update is then
 * reported as removals plus insertions.
 */
public class DefaultDiffable<E extends DefaultDiffable> implements Diffable<E> {

    /**
     * Default implementation returns false, so the contents of two items are never reported as
     * different. Subclasses should compare data attributes with the other argument.
     *
     * @param item The object to compare to
     *
     * @return false
     */
    @Override
    public boolean hasDifferentContents(E item) {
        return false;
    }

    /**
     * Default implementation returns false, so no two items are reported as the same thing.
     * Subclasses should compare item IDs or other unique attributes of the underlying data
     * to determine if they represent the same thing.
     *
     * @param item The object to compare to
     *
     * @return false
     */
    @Override
    public boolean isSameItem(E item) {
        return false;
    }
}
