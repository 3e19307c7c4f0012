package com.brivolor.acomposer.message.view;

import android.view.View;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.message.CurateMessageManager;
import com.brivolor.acomposer.message.view.adapter.ContentItem;
import com.brivolor.acomposer.message.view.imageload.ProgressBarController;

/**
 * Deletable card view to preview a media item.
 */
public class DeletableCardHolder extends MessageCardHolder {
    private ProgressBarController progress = new ProgressBarController();

    @Override
    public void bind(final Object data) {
        bindCard((ContentItem) data);
    }

    /**
     * Create preview card for deletable media items.
     * @param view Card to be used.
     */
    public DeletableCardHolder(final View view) {
        super(view);

        progress.setProgressBar(view.findViewById(R.id.loadingIndicator));
    }

    @Override
    public void bindCard(final ContentItem data) {
        // The base call looks up and stores item. It must run before processRawContent reads item.
        super.bindCard(data);

        final CurateMessageManager manager = CurateMessageManager.getInstance();
        manager.processRawContent(item);
    }

    @Override
    protected void bindCard(final ContentBlockHolder item) {
        // Raw content has nothing to show yet. Every view is hidden and only the spinner is shown.
        descriptionView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        sourceView.setVisibility(View.GONE);
        // The image is also hidden here, even though the base class leaves it alone.
        imageView.setVisibility(View.GONE);

        setLoading(true);
    }

    /**
     * Set the loading state of the card.
     * @param visible True if the loading spinner is visible.
     */
    public void setLoading(final boolean visible) {
        progress.setProgressVisible(visible);
    }

    @Override
    protected int getMenuResource() {
        return R.menu.deletable_card;
    }
}
