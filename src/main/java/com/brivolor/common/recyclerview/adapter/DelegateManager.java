/*
 * Keeps an ordered list of view type delegates and uses each delegate's index as the RecyclerView
 * view type. findDelegateIndex maps an item to that index, and createViewHolder and bindViewHolder
 * map it back, so delegates must be registered before the adapter asks for view types.
 */
package com.brivolor.common.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateManager<T> {

    private final List<ViewTypeDelegate<T>> delegates = new ArrayList<>();

    public int findDelegateIndex(T data, int position) {
        for (ViewTypeDelegate<T> delegate : delegates) {
            if (delegate.matches(data, position)) {
                // The first delegate that matches wins, so registration order decides overlaps.
                return delegates.indexOf(delegate);
            }
        }
        return -1;
    }

    public void addDelegate(ViewTypeDelegate<T> delegate) {
        delegates.add(delegate);
    }

    public <VH extends RecyclerView.ViewHolder> VH createViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).createViewHolder(parent);
    }

    private ViewTypeDelegate<T> getDelegate(int viewType) {
        // Also rejects the -1 that findDelegateIndex returns when no delegate matched.
        if (viewType < 0 || viewType >= delegates.size()) {
            throw new UnsupportedOperationException(
                    "No Adapter registered to handle viewType: " + viewType);
        }
        return delegates.get(viewType);
    }

    public void bindViewHolder(T data, int position, RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).bindViewHolder(data, holder, position);
    }
}
