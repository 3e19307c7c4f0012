/*
 * Supplies the subject row at the top of the message list. It claims KeyedItems that match the
 * row's position, inflates the shared card frame with the subject layout, and shows the subject
 * text, or a default string when the subject is blank. Tapping the row opens
 * ContentBlockEditActivity with the subject's id in the content block UUID extra, so the subject
 * is edited through the same screen as content blocks.
 */
package com.brivolor.acomposer.message.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.edit.ContentBlockEditActivity;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.common.binding.ViewBinder;
import com.brivolor.common.recyclerview.Diffable;
import com.brivolor.common.recyclerview.adapter.KeyedItem;
import com.brivolor.common.recyclerview.adapter.ListItemDelegate;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SubjectLineAdapterDelegate
      extends ListItemDelegate {

    @NotNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    protected boolean matchesItem(Diffable diffable, int position) {
        if (diffable instanceof KeyedItem) {
            KeyedItem item = (KeyedItem) diffable;
            // The item decides from the position whether it belongs here; MessageAdapter creates
            // the subject KeyedItem with 0, which is its list index.
            return item.matchesViewType(position);
        }
        return false;
    }

    public SubjectLineViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The frame is not attached so RecyclerView can add it; the subject layout then goes
        // inside it.
        ViewGroup wrapper = (ViewGroup) inflater.inflate(
              R.layout.in_message_content_view_base,
              parent,
              false
        );

        inflater.inflate(
              R.layout.subject_line,
              wrapper
        );

        return new SubjectLineViewHolder(wrapper);
    }

    @Override
    public void bindViewHolder(
          @NonNull List<? extends Diffable> items,
          @NonNull RecyclerView.ViewHolder vh,
          int position) {
        SubjectLineViewHolder holder = (SubjectLineViewHolder) vh;
        KeyedItem item = (KeyedItem) items.get(position);
        holder.bind(item);
    }

    static class SubjectLineViewHolder
          extends RecyclerView.ViewHolder
          implements ViewBinder<KeyedItem> {

        final TextView subjectTextView;

        SubjectLineViewHolder(@NonNull View itemView) {
            super(itemView);

            // The click handler is set once per holder and does not read the bound item, because
            // the subject is always opened by the same constant id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent editActivity = new Intent(
                          context,
                          ContentBlockEditActivity.class
                    );
                    // The subject travels under the same extra key that carries content block
                    // UUIDs.
                    editActivity.putExtra(
                          "com.brivolor.acomposer.CONTENT_BLOCK_UUID",
                          CurateMessage.SUBJECT_ID
                    );

                    context.startActivity(editActivity);
                }
            });

            subjectTextView = itemView.findViewById(R.id.subject);
        }

        @Override
        public void bind(KeyedItem item) {
            // The KeyedItem's id holds the subject text that MessageAdapter put there.
            String subject = item.getId();

            // Null, empty and whitespace-only subjects all show the default string; for example, "
            // " trims to an empty string.
            if (subject == null || subject.trim().isEmpty()) {
                subject = itemView.getContext().getString(R.string.default_subject);
            }

            subjectTextView.setText(subject);
        }
    }
}
