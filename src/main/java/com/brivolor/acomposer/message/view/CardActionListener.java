package com.brivolor.acomposer.message.view;

import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.Destination;

/**
 * Action initiated from a card.
 */
public interface CardActionListener {
    /**
     * Request editing of a card.
     * @param card Card that should be edited.
     */
    <C extends Destination> void onEdit(ContentBlockHolder<C> card);
}
