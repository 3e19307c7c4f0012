/*
 * Row view for one list: bind shows the list's name and a pluralized count of active subscribers,
 * and makes the row clickable only when that count is positive. A click on an enabled row sends a
 * local choose-list-event broadcast carrying the list, which ChooseListActivity receives and
 * returns as its result.
 */
package com.brivolor.acomposer.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.api.model.List;

/**
 * {@link RecyclerView.ViewHolder} for list objects.
 */
public class ListViewHolder extends RecyclerView.ViewHolder {
  private Context context;
  private TextView nameView;
  private TextView subscriberCountView;
  private List list;

  public ListViewHolder(View listView) {
    super(listView);
    context = listView.getContext();

    nameView = listView.findViewById(R.id.name_view);
    subscriberCountView = listView.findViewById(R.id.subscriber_count_view);
  }

  public void bind(List list) {
    this.list = list;
    this.nameView.setText(list.getName());

    int subscriberCount = list.getActiveSubscribers();
    // A count of zero or less disables the row, so lists with no active subscribers are shown but
    // can't be chosen.
    if (subscriberCount > 0) {
      enableItem(list);
    } else {
      disableItem();
    }

    // The count is passed twice: once to choose the plural form, and once as the format argument.
    subscriberCountView.setText(
        context.getResources().getQuantityString(R.plurals.subscriber_count,
            subscriberCount, subscriberCount));
  }

  private void disableItem() {
    itemView.setClickable(false);
    itemView.setEnabled(false);
    nameView.setEnabled(false);
    subscriberCountView.setEnabled(false);
  }

  private void enableItem(final List list) {
    // The intent is built at bind time, so the listener carries the list bound to this holder at
    // that moment.
    final Intent intent = new Intent("choose-list-event");
    intent.putExtra("EXTRA_LIST", list);

    itemView.setClickable(true);
    itemView.setEnabled(true);
    nameView.setEnabled(true);
    subscriberCountView.setEnabled(true);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }
    });
  }
}
