package com.brivolor.acomposer.message.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.common.binding.ViewBinder;
import com.brivolor.common.recyclerview.Diffable;

/**
 * Base holder for cards bound to a Destination. Each subclass says whether its card can collapse.
 */
public abstract class ContentViewHolder<C extends Destination, I extends Diffable>
      extends RecyclerView.ViewHolder
      implements ViewBinder<I> {
    public ContentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract boolean isCollapsible();
}
