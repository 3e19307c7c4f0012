package com.brivolor.common.recyclerview.adapter;

import com.brivolor.common.recyclerview.Diffable;

/**
 * Building block that can be extended by classes representing keyed items of a particular type,
 * so that only items with that type will be matched by this delegate to previously created views
 *
 * @param <T> the class that extends this keyed item.
 */
public class KeyedItem<T extends KeyedItem> extends TypedItem {
    final private String key;

    public KeyedItem(int viewType, String key) {
        super(viewType);
        this.key = key;
    }

    @Override
    public boolean matchesViewType(int viewType) {
        return super.matchesViewType(viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean hasDifferentContents(Diffable item) {
        // Contents differ only when keys differ. The unchecked cast throws ClassCastException for
        // an item that is not a KeyedItem.
        return hasDifferentKey((T) item);
    }

    /**
     * @return true if the key of the given item differs from the key of this item
     */
    public boolean hasDifferentKey(T item) {
        // Two null keys count as equal; a null key against a non-null one counts as different.
        return key == null ? item.getId() != null : !key.equals(item.getId());
    }

    public String getId() {
        return key;
    }
}
