package com.brivolor.acomposer.message.view;

import android.view.MenuItem;
import android.view.View;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.attachment.Addressable;
import com.brivolor.acomposer.attachment.Aliasable;
import com.brivolor.acomposer.attachment.Describable;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.Labeled;

/**
 * A card that has menu actions.
 * @param <C> The type of destination this view represents.
 */
@Deprecated
abstract class ActionCardHolder<C extends Destination & Describable
    & Labeled & Addressable & Aliasable>
        extends MessageCardHolder<C> {
    private final CardActionListener listener;

    /**
     * Create a card that has actions enabled.
     * @param view View for this card.
     * @param listener Object to be able to invoke card actions.
     */
    ActionCardHolder(final View view, final CardActionListener listener) {
        super(view);

        this.listener = listener;

        // A tap anywhere on the card does the same as the edit menu action.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                requestEdit();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Any id other than action_edit falls through to the base menu handling.
        switch (item.getItemId()) {
            case R.id.action_edit:
                requestEdit();

                return true;

            default:
                return super.onMenuItemClick(item);
        }
    }

    /**
     * Request editing of this card.
     */
    private void requestEdit() {
        // Passes the holder stored by the most recent bindCard call, not the view's own data.
        listener.onEdit(item);
    }
}
