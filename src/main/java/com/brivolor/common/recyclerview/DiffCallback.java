/*
 * Answers DiffUtil's questions about an old and a new list of Diffable items, so it can work out
 * the updates between them. Sizes come from the two lists; both item checks look up one item in
 * each list by position.
 */
package com.brivolor.common.recyclerview;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffCallback extends DiffUtil.Callback {

    private final List<? extends Diffable> oldList;
    private final List<? extends Diffable> newList;

    public DiffCallback(List<? extends Diffable> oldList, List<? extends Diffable> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Diffable oldItem = oldList.get(oldItemPosition);
        Diffable newItem = newList.get(newItemPosition);
        // Items of different runtime classes are never the same, so isSameItem is only called with
        // a peer of its own class.
        return oldItem.getClass().equals(newItem.getClass()) && oldItem.isSameItem(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Diffable oldItem = oldList.get(oldItemPosition);
        Diffable newItem = newList.get(newItemPosition);
        return oldItem.getClass().equals(newItem.getClass()) && !oldItem.hasDifferentContents(
                newItem);
    }
}
