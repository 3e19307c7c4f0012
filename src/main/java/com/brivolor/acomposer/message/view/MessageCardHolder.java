package com.brivolor.acomposer.message.view;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.Addressable;
import com.brivolor.acomposer.attachment.Aliasable;
import com.brivolor.acomposer.attachment.Describable;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.Labeled;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.message.view.adapter.CardDeleter;
import com.brivolor.acomposer.message.view.adapter.ContentItem;
import com.brivolor.acomposer.message.view.adapter.Deletable;

/**
 * Base ViewHolder for a card.
 * @param <C> The type of destination that this view represents.
 */
@Deprecated
public abstract class MessageCardHolder<C extends Destination & Describable & Labeled
    & Addressable & Aliasable>
        extends BaseCardHolder
        implements Toolbar.OnMenuItemClickListener, Deletable {
    /**
     * Image for this card.
     */
    @Deprecated
    protected ImageView imageView;

    /**
     * Title of this card.
     */
    @Deprecated
    protected TextView titleView;

    /**
     * Source site of this card.
     */
    @Deprecated
    protected TextView sourceView;

    /**
     * Description of this card.
     */
    @Deprecated
    protected TextView descriptionView;

    /**
     * Item for this card.
     */
    @Deprecated
    protected ContentBlockHolder<C> item;

    /**
     * Create card.
     * @param view View for this card.
     */
    MessageCardHolder(final View view) {
        super(view);
        imageView = view.findViewById(R.id.image);
        titleView = view.findViewById(R.id.preview_title);
        sourceView = view.findViewById(R.id.source);
        descriptionView = view.findViewById(R.id.description);

        // The layout must contain the card_toolbar id.
        final Toolbar toolbar = view.findViewById(R.id.card_toolbar);
        // getMenuResource is called from this constructor before subclass fields are set, so
        // implementations must return a constant.
        toolbar.inflateMenu(getMenuResource());
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Bind data to this card.
     * @param data The content item to bind on this card.
     */
    @Override
    public void bind(final Object data) {
        // The data must be a ContentItem; any other type throws ClassCastException.
        bindCard((ContentItem) data);
    }

    /**
     * Bind data to this card.
     * @param item The content holder to display on this card.
     */
    protected void bindCard(final ContentBlockHolder<C> item) {
        // The views are filled crosswise: the label goes to the title, the address to the
        // description view and the description to the source view.
        final C block = item.getContentBlock();

        final String title = block.getLabel();
        setTextOrHide(titleView, title);

        final String description = block.getAddress();
        setTextOrHide(descriptionView, description);

        final String source = block.getDescription();
        setTextOrHide(sourceView, source);
    }

    @Override
    public void onDelete() {
        // The current adapter position identifies which card the undo prompt refers to.
        final CardDeleter deleter = new CardDeleter();
        deleter.showDeleteUndo(getAdapterPosition(), itemView.getRootView());
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // The return value tells the toolbar whether the click was handled.
        final Deletable.DeleteMenuListener deleter = new Deletable.DeleteMenuListener(this);
        return deleter.onMenuItemClick(menuItem);
    }

    /**
     * Set the text of the view if it has content.
     * @param view View to be set.
     * @param text Value to be set.
     */
    protected void setTextOrHide(final TextView view, final String text) {
        // Whitespace-only text counts as empty. A recycled holder may have been hidden before, so
        // visibility is set on both paths.
        if (text != null && !text.trim().isEmpty()) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so a hidden field takes no space in the card.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    /**
     * Look up the item for the content and bind it to this card.
     * @param data The content item to bind on this card.
     */
    public void bindCard(final ContentItem data) {
        // Stores the looked-up holder in item, which later edit, delete and menu actions read.
        item = AppSingletons.getMessages().getItem(data.getUuid());
        // The lookup must finish before this call, because subclasses read item after it.
        bindCard(item);
    }

    /**
     * Return the menu resource to be loaded on this card.
     * @return The menu resource.
     */
    protected abstract int getMenuResource();
}
