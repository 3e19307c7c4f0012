package com.brivolor.common.recyclerview.adapter;

import com.brivolor.common.recyclerview.Diffable;

import java.util.List;

/**
 * View type delegate that is intended to handle lists.
 * The RecyclerView data is passed in to each case, and the list item to inspect is specified by
 * {@link ViewTypeDelegate#matches(Object, int)}.
 */
public abstract class ListItemDelegate implements ViewTypeDelegate<List<? extends Diffable>> {

    @Override
    public final boolean matches(List<? extends Diffable> data, int pos) {
        // Empty lists and positions past the end return false before get is called. A negative
        // position still reaches get and throws. The method is final, so subclasses only decide
        // per item.
        return data.size() > 0 && pos < data.size() && matchesItem(data.get(pos), pos);
    }

    /**
     * Clients should implement this method if subclassing. The list item to be handled is passed
     * in as well as the position at which it exists in the data set.
     *
     * @param item     one item in the data set passed to {@link ViewTypeDelegate#matches(Object,
     *                 int)}
     * @param position the position within the recycler view of the target item
     *
     * @return True if this delegate can handle the given adapter position within the current
     * RecyclerView
     */
    protected abstract boolean matchesItem(Diffable item, int position);

}
