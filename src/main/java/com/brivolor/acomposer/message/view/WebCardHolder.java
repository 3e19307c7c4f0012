package com.brivolor.acomposer.message.view;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.Aliasable;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.PreviewMediaItem;
import com.brivolor.acomposer.message.view.adapter.ContentItem;
import com.brivolor.acomposer.message.view.adapter.Refreshable;
import com.brivolor.acomposer.message.view.imageload.ProgressImageLoader;

/**
 * Card that loads its source from a link.
 */
public class WebCardHolder
    extends ActionCardHolder
    implements Refreshable {

    private ProgressImageLoader progress = new ProgressImageLoader();

    @Override
    public void bind(final Object data) {
        bindCard((ContentItem) data);
    }

    /**
     * Create card.
     * @param view View for this card.
     * @param listener Object to be notified of card actions.
     */
    public WebCardHolder(final View view, final CardActionListener listener) {
        super(view, listener);

        // The progress bar is attached after super(), once the progress field has been
        // initialized.
        progress.setProgressBar(view.findViewById(R.id.loadingIndicator));
    }

    @Override
    protected void bindCard(final ContentBlockHolder data) {
        // Text views are bound first, then the preview image.
        super.bindCard(data);
        bindLink(data);
    }

    /**
     * Load the link image from the card.
     * @param data Image that points to the link.
     */
    private void bindLink(final ContentBlockHolder<PreviewMediaItem> data) {
        // The identifier is used as the preview image URI.
        final String uri = data.getContentBlock().getIdentifier();
        // A null identifier means there is no image to load, so the image view is hidden.
        if (uri == null) {
            // if it's null, the preview image hasn't been loaded yet

            hideLink();
            setLoading(true);
        } else {
            // Made visible before loading, because an earlier bind or failed load may have hidden
            // it.
            imageView.setVisibility(View.VISIBLE);

            progress.loadImage(uri, imageView, new ProgressImageLoader.LoadCallback(progress) {
                @Override
                public void onFallback() {
                    // A failed load hides the image instead of leaving an empty frame.
                    hideLink();
                }

                @Override
                public void onFailure() {
                    data.getContentBlock().clearCache();
                }
            });
        }
    }

    /**
     * Hide the link from this card.
     */
    private void hideLink() {
        imageView.setVisibility(View.GONE);
        setLoading(false);
        progress.setLoading(false);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_view_link:
                // open the web link
                Intent browserIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(((PreviewMediaItem) item.getContentBlock()).getCaption()));
                itemView.getContext().startActivity(browserIntent);
                return true;

            default:
                return super.onMenuItemClick(menuItem);
        }
    }

    @Override
    public void refresh() {
        // Reloads only the preview image for the stored item. The text views are not rebound.
        bindLink(item);
    }

    /**
     * Set the loading state of the card.
     * @param visible True if the loading spinner is visible.
     */
    public void setLoading(final boolean visible) {
        progress.setProgressVisible(visible);
    }

    @Override
    public void bindCard(final ContentItem data) {

        // now determine how to set the loading state based on the content
        Destination dest = data.getContent();
        // Runs before super.bindCard replaces item, so the old and new content can still be
        // compared.
        if (dest instanceof Aliasable) {
            final Aliasable alias = (Aliasable) dest;
            // Loading state is reset only for new or changed content, so rebinding the same
            // content keeps an in-progress load.
            if (item == null || alias.isDifferentFrom((Aliasable) item.getContentBlock())) {
                progress.setLoading(false);
            }
        }

        super.bindCard(data);
    }

    @Override
    protected int getMenuResource() {
        return R.menu.web_card;
    }
}
