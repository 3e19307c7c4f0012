/*
 * Supplies the list rows for image content. It claims ContentItems whose view type is 4, inflates
 * the shared card frame with the image layout inside it, and binds each row by handing its item to
 * the holder. The holder keeps the last Aliasable it showed and loads its identifier through a
 * loader that shows a progress bar. It wires the card toolbar's delete item to CardDeleter, and a
 * refresh repeats the load.
 */
package com.brivolor.acomposer.message.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.attachment.Aliasable;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.message.view.BaseCardHolder;
import com.brivolor.acomposer.message.view.imageload.ProgressImageLoader;
import com.brivolor.common.recyclerview.Diffable;
import com.brivolor.common.recyclerview.adapter.ListItemDelegate;

import org.jetbrains.annotations.NotNull;

import java.util.List;

class ImageContentDelegate extends ListItemDelegate {
    @NotNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    protected boolean matchesItem(Diffable diffable, int position) {
        if (diffable instanceof ContentItem) {
            ContentItem item = (ContentItem) diffable;
            // View type 4 is the image type; MessageAdapter registers other delegates for types 1
            // to 3.
            return 4 == item.getViewType();
        }
        return false;
    }

    public ImageContentViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The frame is inflated without attaching it, so RecyclerView can add it itself; the image
        // layout is then attached inside the frame.
        ViewGroup wrapper = (ViewGroup) layoutInflater.inflate(
              R.layout.in_message_content_view_base,
              parent,
              false
        );

        layoutInflater.inflate(
              R.layout.image_content,
              wrapper
        );

        return new ImageContentViewHolder(wrapper);
    }

    @Override
    public void bindViewHolder(
          @NonNull List<? extends Diffable> items,
          @NonNull RecyclerView.ViewHolder holder,
          int position) {
        ImageContentViewHolder vh = (ImageContentViewHolder) holder;
        // The item at this position must be a ContentItem, which matchesItem already checked when
        // this delegate was chosen.
        ContentItem item = (ContentItem) items.get(position);

        vh.bindContent(item);
    }

    class ImageContentViewHolder
          extends BaseCardHolder
          implements Deletable, Refreshable {
        private final ImageView imageView;
        private final ProgressImageLoader loader = new ProgressImageLoader();

        /**
         * Last bound image. It stays null until the first Aliasable is bound, and refresh does
         * nothing while it is null.
         */
        private Aliasable imageItem;

        public ImageContentViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            // The progress bar must be set here, before any load, because the loader shows and
            // hides it directly.
            loader.setProgressBar(itemView.findViewById(R.id.loadingIndicator));

            Toolbar toolbar = itemView.findViewById(R.id.card_toolbar);
            toolbar.inflateMenu(R.menu.deletable_card);
            toolbar.setOnMenuItemClickListener(new Deletable.DeleteMenuListener(this));
        }

        @Override
        public void bind(@NonNull Object item) {
            bindContent((ContentItem) item);
        }

        @Override
        public void onDelete() {
            // getAdapterPosition still counts the subject row, which CardDeleter subtracts before
            // removing the block.
            new CardDeleter().showDeleteUndo(getAdapterPosition(), itemView.getRootView());
        }

        public void bindContent(ContentItem item) {
            Destination destination = item.getContent();
            // Content that is not Aliasable is ignored, leaving the previous image and loader
            // state as they were.
            if (destination instanceof Aliasable) {
                Aliasable alias = (Aliasable) destination;
                // A different image clears the loader's flag so the next load runs. The same image
                // keeps the flag, so after a successful load a rebind does not load it again.
                if (alias.isDifferentFrom(imageItem)) {
                    loader.setLoading(false);
                }

                this.imageItem = alias;
                refresh();
            }
        }

        @Override
        public void refresh() {
            if (imageItem != null) {
                // The loader skips this when its loading flag is still set from an earlier
                // success.
                loader.loadImage(imageItem.getIdentifier(), imageView);
            }
        }

        @Override
        public boolean isCollapsible() {
            return true;
        }
    }
}
