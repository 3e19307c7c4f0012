/*
 * Binds a content block's label, address, optional image preview and optional source text to
 * editable views, and writes edits back on request. bindContentBlock or restoreState fills the
 * working block and calls bindContent. bindContent fills the views and installs a TextWatcher
 * that, after each edit, tells the EditStateListener whether the title or description field holds
 * non-blank text. getContentBlock copies the current field texts into the working block, and
 * saveState and restoreState move that block through a Bundle under one key.
 */
package com.brivolor.acomposer.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MenuRes;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.edit.rules.MarkdownFormatter;
import com.brivolor.acomposer.image.ImageLoader;
import com.brivolor.acomposer.image.ImageLoaderProvider;
import com.brivolor.acomposer.attachment.Addressable;
import com.brivolor.acomposer.attachment.Aliasable;
import com.brivolor.acomposer.attachment.Describable;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.Labeled;
import com.brivolor.acomposer.attachment.PreviewMediaItem;
import com.brivolor.acomposer.attachment.Toggleable;

@Deprecated
public class ContentBlockEditView<C extends Destination & Describable & Labeled & Addressable & Aliasable & Toggleable> implements ContentEditor<C> {

    private EditStateListener listener;
    /**
     * The working block that edits, source removal and saveState act on; each bind or restore
     * replaces it.
     */
    private C content;

    private ViewGroup container;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private TextView sourceView;
    private RelativeLayout imageContainer;
    private Button deleteImageButton;
    private MarkdownFormatter descriptionHelper;

    /**
     * linkDialogShown and linkDialogListener configure the Markdown helper for the description field
     * only.
     */
    ContentBlockEditView(ViewGroup container, EditStateListener listener, boolean linkDialogShown, MarkdownFormatter.LinkDialogListener linkDialogListener) {
        this.container = container;
        this.listener = listener;

        this.titleView = container.findViewById(R.id.edit_title_view);
        this.descriptionView = container.findViewById(R.id.edit_description_view);
        this.imageView = container.findViewById(R.id.edit_image_view);
        this.sourceView = container.findViewById(R.id.edit_source_view);
        this.imageContainer = container.findViewById(R.id.edit_image_container_view);
        this.deleteImageButton = container.findViewById(R.id.edit_image_delete_view);
        this.descriptionHelper = new MarkdownFormatter(descriptionView, linkDialogShown, linkDialogListener);
    }

    private void bindImage(C contentBlock) {
        // Only PreviewMediaItem blocks with a non-blank identifier show an image; every other
        // block hides the image views.
        if (contentBlock instanceof PreviewMediaItem) {
            final PreviewMediaItem image = (PreviewMediaItem) contentBlock;
            String identifier = image.getIdentifier();
            if (identifier != null && !identifier.trim().isEmpty()) {
                deleteImageButton.setVisibility(View.VISIBLE);
                ImageLoaderProvider.getImageLoader().load(identifier, imageView, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess() {
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFallback() {
                        hideImageViews();
                    }

                    @Override
                    public void onFailure() {
                        // A failed load clears the item's cached image but leaves the views as
                        // they are.
                        image.clearCache();
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                deleteImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        image.clearCache();
                        imageView.setImageDrawable(null);
                        imageContainer.setVisibility(View.GONE);
                    }
                });
            } else {
                hideImageViews();
            }
        } else {
            hideImageViews();
        }
    }

    /**
     * Hides all three image views; used when there is no image and when the loader falls back.
     */
    protected void hideImageViews() {
        imageView.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        deleteImageButton.setVisibility(View.GONE);
    }

    private void bindSource(C contentBlock) {
        String description = contentBlock.getDescription();
        final View sourceContainer = container.findViewById(R.id.edit_source_container);
        // A null description hides the source row; any non-null value, even an empty one, shows
        // it.
        if (description == null) {
            sourceContainer.setVisibility(View.GONE);
        } else {
            final Button deleteButton = container.findViewById(R.id.delete_source_view);
            deleteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Deleting the source sets the description on the working block to null,
                        // so the next getContentBlock returns the block without a source.
                        content.setDescription(null);
                        sourceContainer.setVisibility(View.GONE);
                    }
                });

            sourceContainer.setVisibility(View.VISIBLE);
            sourceView.setText(description);
        }
    }

    @Override
    public void bindContentBlock(C contentBlock) {
        // The editor works on the result of copy(), not on the block passed in; changes reach the
        // caller only through getContentBlock.
        content = (C) contentBlock.copy();
        bindContent();
    }

    private void bindContent() {
        // Only an empty block is reported here; a non-empty block sends no initial event, so the
        // listener keeps its own default until the first edit.
        notifyIfEmpty(content);
        bindImage(content);
        titleView.setText(content.getLabel());
        // The description field edits the block's address, while the block's description is shown
        // separately as the source.
        descriptionView.setText(content.getAddress());
        // One watcher serves both fields and re-checks both texts on every change; for example,
        // clearing the title while the description still reads hello keeps hasContent true.
        TextWatcher contentWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NO-OP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NO-OP
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String title = titleView.getText().toString();
                String description = descriptionView.getText().toString();
                boolean hasContent = hasContent(title, description);
                listener.onEditStateChanged(content, hasContent);
            }
        };
        // The watchers are added after the setText calls above, so the initial fill does not
        // trigger them.
        titleView.addTextChangedListener(contentWatcher);
        bindSource(content);
        descriptionView.addTextChangedListener(contentWatcher);
    }

    private void notifyIfEmpty(C contentBlock) {
        boolean hasContent = hasContent(contentBlock.getLabel(), contentBlock.getAddress());
        if (!hasContent) {
            listener.onEditStateChanged(contentBlock, hasContent);
        }
    }

    /**
     * Returns true if either text has a non-whitespace character: a title of three spaces with a
     * null description gives false, and a title of three spaces with description x gives true.
     */
    private boolean hasContent(String title, String description) {
        boolean hasContentTitle = false;
        if (title != null && title.trim().length() > 0) {
            hasContentTitle = true;
        }

        if (!hasContentTitle) {
            if (description != null && description.trim().length() > 0) {
                return true;
            }
        }

        return hasContentTitle;
    }

    @Override
    public C getContentBlock() {
        String title = titleView.getText().toString();
        String description = descriptionView.getText().toString();
        // TextUtils.equals treats two nulls as equal, and each setter runs only when the field
        // text differs from the stored value.
        if (!TextUtils.equals(content.getLabel(), title)) {
            content.setLabel(title);
        }

        if (!TextUtils.equals(content.getAddress(), description)) {
            content.setAddress(description);
        }

        // Returns the same working instance on every call, not a new one.
        return content;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Reads the block that saveState stored under the same key, and bindContent then refills
        // the views from it.
        content = (C) savedInstanceState.getSerializable("com.brivolor.acomposer.edit.EDITED_CONTENT");
        bindContent();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("com.brivolor.acomposer.edit.EDITED_CONTENT", content);
    }

    @Override
    @MenuRes
    public int getMenuId() {
        return R.menu.edit_content_block;
    }
}
