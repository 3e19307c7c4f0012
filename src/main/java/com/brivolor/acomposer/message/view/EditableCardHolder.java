package com.brivolor.acomposer.message.view;

import android.view.View;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.message.view.imageload.ProgressBarController;

/**
 * Editable card view.
 */
public class EditableCardHolder
    extends ActionCardHolder<ConcreteDestination> {

    private ProgressBarController progress = new ProgressBarController();

    /**
     * Create an editable card.
     * @param view View for this card.
     * @param listener Object to be notified of card actions.
     */
    public EditableCardHolder(final View view, final CardActionListener listener) {
        super(view, listener);

        // Field initializers run after super(), so progress already exists here.
        progress.setProgressBar(view.findViewById(R.id.loadingIndicator));
    }

    @Override
    protected void bindCard(final ContentBlockHolder<ConcreteDestination> item) {
        // The base sets the text views first. The image is then hidden, because the base never
        // changes its visibility.
        super.bindCard(item);

        // EditableCards never have images
        imageView.setVisibility(View.GONE);
    }

    @Override
    protected int getMenuResource() {
        // The menu resource decides which toolbar actions reach onMenuItemClick.
        return R.menu.editable_card;
    }
}
