package com.brivolor.acomposer.message.view;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.message.view.adapter.ContentViewHolder;
import com.brivolor.common.recyclerview.Diffable;

/**
 * Card to be displayed on the message view.
 * @param <C> The type of destination this single view will display.
 * @param <D> Any extra data required to display the destination.
 */
public abstract class BaseCardHolder<C extends Destination, D extends Diffable>
        extends ContentViewHolder<C, D> {
    private final CardView cardView;
    private View contentFrame;

    /**
     * Create a default style for a card.
     * @param view View for this card.
     */
    public BaseCardHolder(final View view) {
        super(view);

        contentFrame = view.findViewById(R.id.content_frame);
        cardView = view.findViewById(R.id.card_view);
    }

    /**
     * Signal so this card can be rearranged when dragging.
     */
    public void highlight() {
        // highlight and unhighlight are a pair. Anything highlight changes must be restored in
        // unhighlight.
        cardView.setCardBackgroundColor(cardView.getResources()
                .getColor(R.color.cardSelected));
        cardView.setAlpha(0.65f);
        contentFrame.setBackgroundResource(
            R.drawable.card_background_drag_highlight);
    }

    /**
     * Signal the highlighting on the card is no longer needed.
     */
    public void unhighlight() {
        cardView.setCardBackgroundColor(cardView.getResources()
                .getColor(R.color.cardBackgroundNormal));
        itemView.setAlpha(1.0f);
        // Clears the drag highlight drawable set in highlight.
        contentFrame.setBackground(null);
    }

    /**
     * Drag this card to another position.
     * @param target Position this card is now hovering over.
     * @return True if the move was allowed.
     */
    public boolean moveItem(final int target) {
        final MessageRepository repository = AppSingletons.getMessages();
        final CurateMessage message = repository.getMessageLiveData().getValue();
        // Adapter positions are one ahead of message indexes, so adapter position 3 reads item 2.
        final ContentBlockHolder item = message.getItem(getAdapterPosition() - 1);

        boolean moved = false;
        // When no item is found at that index, nothing moves and false is returned.
        if (item != null) {
            final int targetIndex = target - 1;
            // Targets map the same way, and a target of 0 maps to index 0 rather than -1.
            final int position = (targetIndex < 0) ? 0 : targetIndex;

            // Returns whatever the repository reports about the move.
            moved = repository.moveItem(item, position);
        }

        return moved;
    }
}
