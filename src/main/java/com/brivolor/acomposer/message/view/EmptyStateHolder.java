package com.brivolor.acomposer.message.view;

import android.view.View;
import android.widget.TextView;

import com.brivolor.acomposer.R;
import com.brivolor.common.recyclerview.defaults.DefaultDiffable;
import com.brivolor.acomposer.message.view.adapter.ContentViewHolder;

/**
 * Card to show the empty state of the recyclerview.
 */
public class EmptyStateHolder extends ContentViewHolder {
    @Override
    public void bind(final Object data) {
        // The data must be a DefaultDiffable; other types throw ClassCastException.
        bindData((DefaultDiffable) data);
    }

    /**
     * Nothing to bind for the empty state.
     * @param data Unused.
     */
    public void bindData(final DefaultDiffable data) {
    }

    @Override
    public boolean isCollapsible() {
        // The empty state cannot be collapsed, unlike the message cards.
        return false;
    }

    /**
     * Create an empty state card.
     * @param view View for this card.
     */
    public EmptyStateHolder(final View view) {
        super(view);

        final TextView empty = view.findViewById(R.id.empty_state_first_paragraph);
        // Layouts without this id are allowed. The text is only set when the view exists.
        if (empty != null) {
            empty.setText(view.getContext()
                .getString(R.string.message_no_content_first_paragraph));
        }
    }
}
