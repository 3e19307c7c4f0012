package com.brivolor.common.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides functionality to simplify management of a RecyclerView's Adapter
 *
 * @param <T>  - The class representing the data model
 * @param <VH> - The ViewHolder class used to display the data
 */
public abstract class GenericRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    // ---------------------------------
    // protected class variables
    // ---------------------------------
    protected ArrayList<T> items = new ArrayList<>();

    /**
     * @return the number of items in the collection
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * @param pos - position of the item to return
     * @return - the item object at the given position
     */
    public T getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Adds a single item to the collection, notifies that item inserted.
     *
     * @param item - the item to add
     */
    public void add(T item) {
        // Size is read before appending, so it is the new item's index. With 3 items, the insert
        // is reported at 3.
        int initialPos = items.size();
        appendItem(item);
        notifyInserted(initialPos);
    }

    /**
     * Adds a single item to the end of the item collection. Does not notify data set change.
     *
     * @param item - the item to add
     */
    public void appendItem(T item) {
        // This does not notify the adapter, so callers must do it; otherwise RecyclerView sees a
        // count it was not told about.
        items.add(item);
    }

    /**
     * Notifies the adapter that an item was inserted.
     *
     * Allows subclasses to override behavior of this method.
     *
     * @param pos - the position of the item to insert
     */
    public void notifyInserted(int pos) {
        notifyItemInserted(pos);
    }

    /**
     * Adds the items to the collection. Does not notify data set change.
     *
     * @param itemList - the items to add
     */
    public void addItemsToList(List<? extends T> itemList) {
        items.addAll(itemList);
    }

    /**
     * @return - true if there are zero items in items collection
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Removes an item from the collection.
     *
     * @param item - the item to remove
     */
    public void remove(T item) {
        // indexOf uses equals. An absent item gives -1, and removeAt(-1) throws
        // IndexOutOfBoundsException from the list.
        removeAt(items.indexOf(item));
    }

    /**
     * Called when an item is removed at a position.
     * Allows subclasses and children to override for additional manipulation
     *
     * @param position - the position at which the item was removed
     */
    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Removes an item at a position.
     *
     * If the removal caused changes in the remaining data, notifies that range was changed.
     *
     * @param pos - position of the item to remove
     */
    public void removeAt(int pos) {
        // The list shrinks before notifying, so the count RecyclerView reads already excludes the
        // removed item.
        removeFromItems(pos);
        notifyRemoved(pos);
        // Items after pos have shifted down one and are rebound. With 5 items, removing at 1
        // leaves 4 - 1 = 3 changed, starting at position 1. Removing the last item gives 0 and no
        // range call.
        int itemCountAfter = items.size() - pos;
        if (itemCountAfter > 0) {
            notifyRangeChanged(pos, itemCountAfter);
        }
    }

    /**
     * Removes an item at a specific position from the list of items
     *
     * Allows subclasses to override and perform additional actions.
     *
     * @param pos - position of the item to remove
     */
    protected void removeFromItems(int pos) {
        items.remove(pos);
    }

    /**
     * Notifies that a range of items has changed.
     * Allows subclasses to override
     *
     * @param from  - the position of the first changed item
     * @param count - the number of changed items
     */
    public void notifyRangeChanged(int from, int count) {
        notifyItemRangeChanged(from, count);
    }

    /**
     * @return the item position
     */
    @Override
    public long getItemId(int position) {
        // The ID is the position, so it changes whenever an earlier item is added or removed.
        return position;
    }

}
