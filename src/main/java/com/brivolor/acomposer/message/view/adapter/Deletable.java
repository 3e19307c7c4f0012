/*
 * Lets a card react to a delete request. The nested listener forwards taps on the toolbar's
 * action_delete item to onDelete and reports any other menu item as unhandled.
 */
package com.brivolor.acomposer.message.view.adapter;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.brivolor.acomposer.R;

public interface Deletable {
    void onDelete();

    class DeleteMenuListener implements Toolbar.OnMenuItemClickListener {
        private final Deletable deletable;

        public DeleteMenuListener(Deletable deletable) {
            this.deletable = deletable;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                deletable.onDelete();
                // Returning true marks the menu click as consumed.
                return true;
            }
            return false;
        }
    }
}
