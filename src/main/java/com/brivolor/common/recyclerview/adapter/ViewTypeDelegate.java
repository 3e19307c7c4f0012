package com.brivolor.common.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Delegate to which a recyclerView adapter will forward calls when it needs to know information
 * about a view type, instantiate a view holder, or bind a view holder
 *
 * @param <T> The type of data that it can handle.
 */
public interface ViewTypeDelegate<T> {

    /**
     * @param data the entire list of items that the recycler view is currently showing
     * @param pos  the position within data of the current item that the adapter needs
     *
     * @return True if this delegate can handle this position within the data
     */
    boolean matches(T data, int pos);

    /**
     * Passes the {@link RecyclerView.ViewHolder} to instantiate and return when the view adapter
     * needs it.
     *
     * @param parent ViewGroup into which the new View will be added after it is bound to an
     *               adapter position.
     * @param <VH>   The type of the View Holder, extends {@link RecyclerView.ViewHolder}
     *
     * @return The created View Holder
     */
    <VH extends RecyclerView.ViewHolder> VH createViewHolder(ViewGroup parent);

    /**
     * Binds the view holder to the data for the current adapter position within the recyclerView
     *
     * @param data       the entire list of items that the recycler view is currently showing
     * @param viewHolder The view viewHolder which should be updated to represent the contents of
     *                   the item at the given position in the data set.
     * @param pos        The position of the item within the adapter's data set.
     */
    void bindViewHolder(T data, RecyclerView.ViewHolder viewHolder, int pos);
}
