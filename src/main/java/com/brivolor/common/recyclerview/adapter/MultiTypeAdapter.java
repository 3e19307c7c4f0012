/*
 * Adds view type routing to the generic adapter: view types and view holders come from a
 * DelegateManager that sees the whole item list, and delegates are added with registerDelegate.
 */
package com.brivolor.common.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.common.recyclerview.Diffable;

import java.util.List;

public abstract class MultiTypeAdapter<T extends Diffable, VH extends RecyclerView.ViewHolder>
        extends GenericRecyclerViewAdapter<T, VH> {

    final protected DelegateManager<List<? extends Diffable>> delegates = new DelegateManager<>();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.createViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Passes the full list, so a delegate can look at more than the single item at this
        // position.
        return delegates.findDelegateIndex(items, position);
    }

    @SuppressWarnings("unchecked")
    public void registerDelegate(ViewTypeDelegate delegate) {
        delegates.addDelegate(delegate);
    }

}
