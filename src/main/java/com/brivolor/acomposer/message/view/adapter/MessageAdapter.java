/*
 * Feeds a RecyclerView with the rows of one message: a subject row, then one row per content
 * block, or a single empty-state row when the message has no blocks. Rows go to registered
 * delegates that match either the subject's KeyedItem or a ContentItem's view type: 1 text, 2
 * presenter, 3 web, 4 image. A binder delegate handles the empty state. Each setMessage call
 * rebuilds the whole list and lets DiffUtil apply only the changes. The presenter and web holders
 * share the listener passed in.
 */
package com.brivolor.acomposer.message.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.view.CardActionListener;
import com.brivolor.acomposer.message.view.DeletableCardHolder;
import com.brivolor.acomposer.message.view.EditableCardHolder;
import com.brivolor.acomposer.message.view.EmptyStateHolder;
import com.brivolor.acomposer.message.view.WebCardHolder;
import com.brivolor.common.binding.ViewBinder;
import com.brivolor.common.recyclerview.Diffable;
import com.brivolor.common.recyclerview.DiffCallback;
import com.brivolor.common.recyclerview.adapter.KeyedItem;
import com.brivolor.common.recyclerview.adapter.ListItemDelegate;
import com.brivolor.common.recyclerview.adapter.MultiTypeAdapter;
import com.brivolor.common.recyclerview.defaults.BinderDelegate;
import com.brivolor.common.recyclerview.defaults.BinderFactory;
import com.brivolor.common.recyclerview.defaults.DefaultDiffable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends MultiTypeAdapter<Diffable, RecyclerView.ViewHolder> {
    /**
     * Builds both the empty-state row and its holder. Its item treats every other DefaultDiffable
     * as the same item, so empty states built by successive setMessage calls diff as one row.
     */
    private final BinderFactory emptyStateDelegate = new BinderFactory() {
        @Override
        public ViewBinder createBinder(ViewGroup parent) {
            return new EmptyStateHolder(
                  inflateLayout(
                        parent,
                        R.layout.in_message_card_view_empty,
                        R.layout.empty_message_state_view
                  )
            );
        }

        @Override
        public DefaultDiffable getItem() {
            return new DefaultDiffable() {
                @Override
                public boolean isSameItem(DefaultDiffable item) {
                    return true;
                }
            };
        }
    };

    /**
     * Handed to the presenter and web card holders so they can report card actions.
     */
    private final CardActionListener listener;

    public MessageAdapter(CardActionListener listener) {
        this.listener = listener;
        registerDelegate(new SubjectLineAdapterDelegate());
        registerDelegate(new TextContentDelegate());
        registerDelegate(new PresenterContentDelegate());
        registerDelegate(new WebContentDelegate());
        registerDelegate(new ImageContentDelegate());

        registerDelegate(new BinderDelegate(emptyStateDelegate));
    }

    private ArrayList<Diffable> buildItems(CurateMessage message) {
        ArrayList<Diffable> items = new ArrayList<>();

        if (message != null) {
            int position = 0;

            // The subject row is keyed with position 0, and its id carries the subject text that
            // SubjectLineAdapterDelegate reads back through getId.
            KeyedItem subject = new KeyedItem(
                  position,
                  message.getSubject()
            );

            items.add(subject);

            if (message.hasItems()) {
                Iterator<ContentBlockHolder> iterator = message.iterator();
                while (iterator.hasNext()) {
                    // The position passed is the current list size plus one. With only the subject
                    // in the list, the first block gets 2 and the second gets 3.
                    items.add(createItem(iterator.next(), items.size() + 1));
                }
            } else {
                // A message without blocks gets one empty-state row after the subject instead.
                items.add(emptyStateDelegate.getItem());
            }
        }

        return items;
    }

    private Diffable createItem(ContentBlockHolder holder, int position) {
        return ContentItem.create(holder, position);
    }

    private ViewGroup inflateLayout(
          ViewGroup parent,
          @LayoutRes int layoutResId,
          @LayoutRes int contentLayout) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The frame is not attached so RecyclerView can add it; the content layout is then
        // attached inside it.
        ViewGroup wrapper = (ViewGroup) layoutInflater.inflate(layoutResId, parent, false);

        layoutInflater.inflate(
              contentLayout,
              wrapper
        );

        return wrapper;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The delegate collection picks the delegate whose matchesItem accepts the item at this
        // position and lets it bind the holder.
        delegates.bindViewHolder(
              this.items,
              position,
              holder
        );
    }

    public void setMessage(CurateMessage message) {
        if (message == null) {
            return;
        }

        ArrayList<Diffable> newItems = buildItems(message);

        // The old list is still in this.items here, so the diff must be calculated before the
        // field is replaced.
        DiffCallback diffCallback = new DiffCallback(this.items, newItems);
        // calculateDiff runs on the calling thread and compares the whole old and new lists.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);

        // The field is swapped before dispatching, so adapter calls made during the updates
        // already see the new rows.
        this.items = newItems;

        result.dispatchUpdatesTo(this);
    }

    /**
     * Shared matcher for ContentItem delegates keyed by one fixed view type; items that are not
     * ContentItems never match.
     */
    private abstract class ViewTypeDelegate extends ListItemDelegate {
        private final int viewType;

        ViewTypeDelegate(int viewType) {
            this.viewType = viewType;
        }

        @Override
        protected boolean matchesItem(Diffable diffable, int position) {
            if (diffable instanceof ContentItem) {
                ContentItem item = (ContentItem) diffable;
                return viewType == item.getViewType();
            }
            return false;
        }
    }

    /**
     * Handles view type 1 with a card holder that supports deleting.
     */
    private class TextContentDelegate extends ViewTypeDelegate {
        TextContentDelegate() {
            super(1);
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        public DeletableCardHolder inflateViewHolder(@NonNull ViewGroup parent) {
            // Text cards reuse the web content layout inside the shared frame.
            ViewGroup container = inflateLayout(
                  parent,
                  R.layout.in_message_content_view_base,
                  R.layout.web_message_content_view
            );

            return new DeletableCardHolder(
                  container
            );
        }

        @Override
        public void bindViewHolder(
              @NonNull List<? extends Diffable> items,
              @NonNull RecyclerView.ViewHolder holder,
              int position) {
            DeletableCardHolder vh = (DeletableCardHolder) holder;
            // The item here must be a ContentItem, which the view type match already ensured.
            ContentItem item = (ContentItem) items.get(position);

            vh.bindCard(item);
        }
    }

    /**
     * Handles view type 2 with an editable card that reports actions to the adapter's listener.
     */
    private class PresenterContentDelegate extends ViewTypeDelegate {
        PresenterContentDelegate() {
            super(2);
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        public EditableCardHolder inflateViewHolder(@NonNull ViewGroup parent) {
            ViewGroup container = inflateLayout(
                  parent,
                  R.layout.in_message_content_view_base,
                  R.layout.web_message_content_view
            );

            return new EditableCardHolder(
                  container,
                  listener
            );
        }

        @Override
        public void bindViewHolder(
              @NonNull List<? extends Diffable> items,
              @NonNull RecyclerView.ViewHolder holder,
              int position) {
            EditableCardHolder vh = (EditableCardHolder) holder;
            ContentItem item = (ContentItem) items.get(position);

            vh.bindCard(item);
        }
    }

    /**
     * Handles view type 3 with a web card that also gets the adapter's listener.
     */
    private class WebContentDelegate extends ViewTypeDelegate {
        WebContentDelegate() {
            super(3);
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        public WebCardHolder inflateViewHolder(@NonNull ViewGroup parent) {
            ViewGroup container = inflateLayout(
                  parent,
                  R.layout.in_message_content_view_base,
                  R.layout.web_message_content_view
            );

            return new WebCardHolder(
                  container,
                  listener
            );
        }

        @Override
        public void bindViewHolder(
              @NonNull List<? extends Diffable> items,
              @NonNull RecyclerView.ViewHolder holder,
              int position) {
            WebCardHolder vh = (WebCardHolder) holder;
            ContentItem item = (ContentItem) items.get(position);

            vh.bindCard(item);
        }
    }
}
