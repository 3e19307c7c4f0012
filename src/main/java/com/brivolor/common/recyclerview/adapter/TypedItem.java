package com.brivolor.common.recyclerview.adapter;

import com.brivolor.common.recyclerview.Diffable;

/**
 * Building block that can be extended by classes representing items of a particular type,
 * so that only items with that type will be matched by this delegate to previously created views
 *
 * @param <T> the class that extends this typed item.
 */
abstract class TypedItem<T extends TypedItem> implements Diffable<T> {
    final private int viewType;

    TypedItem(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean isSameItem(T item) {
        // This check is asymmetric because the other item's type is tested against this one's.
        // This 3 with other -1 gives true, but this -1 with other 3 gives false.
        return item.matchesViewType(viewType);
    }

    // A view type of -1 matches every view type
    public boolean matchesViewType(int viewType) {
        return this.viewType == -1 || this.viewType == viewType;
    }
}
