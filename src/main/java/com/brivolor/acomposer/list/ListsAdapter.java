package com.brivolor.acomposer.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.api.model.Lists;

import java.util.List;

/**
 * Adapter to handle displaying the supplied list of {@link com.brivolor.acomposer.api.model.List}s.
 */
public class ListsAdapter extends RecyclerView.Adapter {
  private List<com.brivolor.acomposer.api.model.List> lists;

  public ListsAdapter() { }

  @Override
  public int getItemCount() {
    // No lists yet counts as empty.
    int size = 0;

    if (lists != null) {
      size = lists.size();
    }

    return size;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates ListViewHolders.
    bindItemViewHolder((ListViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public void setLists(Lists lists) {
    // The size before replacement picks the notification: the first load inserts rows, later loads
    // refresh the whole list, whose length may have changed.
    int curSize = getItemCount();
    this.lists = lists.getLists();

    if (curSize > 0) {
      notifyDataSetChanged();
    } else {
      notifyItemRangeInserted(0, this.lists.size());
    }
  }

  public ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    ViewGroup listView = (ViewGroup) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.lists_item, parent, false);

    return new ListViewHolder(listView);
  }

  public void bindItemViewHolder(ListViewHolder holder, int position) {
    com.brivolor.acomposer.api.model.List listToBind = lists.get(position);

    holder.bind(listToBind);
  }
}
