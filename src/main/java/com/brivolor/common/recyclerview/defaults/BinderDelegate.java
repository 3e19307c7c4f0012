/*
 * Matches any DefaultDiffable in the list, creates view holders through a BinderFactory, and binds
 * by handing the item at the position to the holder as a ViewBinder.
 */
package com.brivolor.common.recyclerview.defaults;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.common.binding.ViewBinder;
import com.brivolor.common.recyclerview.Diffable;
import com.brivolor.common.recyclerview.adapter.ListItemDelegate;

import java.util.List;

/**
 * The binder delegate is a {@link ListItemDelegate} that matches {@link DefaultDiffable}
 * items and binds them through view binders created by its {@link BinderFactory}.
 */
public class BinderDelegate extends ListItemDelegate {

    private final BinderFactory<? extends DefaultDiffable, ? extends Object> factory;

    public BinderDelegate(BinderFactory<? extends DefaultDiffable, ? extends Object> factory) {
        this.factory = factory;
    }

    @Override
    protected boolean matchesItem(Diffable item, int position) {
        // Matches by runtime class only; the position is ignored.
        return item instanceof DefaultDiffable;
    }


    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The factory's binder must also be a RecyclerView.ViewHolder, or this cast throws
        // ClassCastException.
        return (RecyclerView.ViewHolder) factory.createBinder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(List<? extends Diffable> diffableList,
                               RecyclerView.ViewHolder holder, int pos) {
        // A negative position, such as RecyclerView.NO_POSITION, skips binding.
        if (pos >= 0) {
            DefaultDiffable item = (DefaultDiffable) diffableList.get(pos);

            // The holder must implement ViewBinder; it was created by this delegate's
            // createViewHolder, so it is the factory's binder.
            ViewBinder<DefaultDiffable> binder = (ViewBinder<DefaultDiffable>) holder;
            binder.bind(item);
        }
    }
}
