/*
 * Removes a content block from the shared message repository for a list row and offers a snackbar
 * action that puts it back. The adapter position is shifted down by one before use. The undo
 * reinserts the removed holder at that same shifted index, so the block comes back where it was.
 */
package com.brivolor.acomposer.message.view.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.message.MessageRepository;
import com.google.android.material.snackbar.Snackbar;

public class CardDeleter {
    public void showDeleteUndo(int adapterPosition, View rootView) {
        int delPosition = adapterPosition - 1; // account for the subject line item
        // The subject row at adapter position 0 gives -1, so tapping there deletes nothing.
        if (delPosition >= 0) {
            MessageRepository messages = AppSingletons.getMessages();
            ContentBlockHolder removed = messages.removeItemAt(delPosition);
            // Undo needs the removed holder, so no snackbar appears when removeItemAt hands back
            // null.
            if (removed != null) {
                View coordinatorLayout = rootView.findViewById(R.id.coordinator);
                Snackbar.make(coordinatorLayout, R.string.card_deleted, Snackbar.LENGTH_LONG)
                      .setAction(
                            R.string.undo,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reinserts at the index captured when the block was deleted.
                                    // For example, adapter position 3 removed index 2, and undo
                                    // puts the holder back at index 2.
                                    messages.insertItem(removed, delPosition);
                                }
                            }
                      )
                      .setActionTextColor(
                            ContextCompat.getColor(
                                  coordinatorLayout.getContext(),
                                  R.color.colorAccent
                            )
                      )
                      .show();
            }
        }
    }
}
