/*
 * Menu style backed by SpeedDialView. It inflates that view, and bind copies each menu item into a
 * speed-dial action with the same id, icon and label, tinted gunmetal. Selected actions are routed
 * back to the menu by their id.
 */
package com.brivolor.acomposer.fabmenu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.brivolor.acomposer.R;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.Iterator;

public class SpeedDialStyle extends MenuStyle {
  @Override
  public void inflateLayout(ViewGroup parent) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    inflater.inflate(R.layout.leinardi_speed_dial, parent, true);
  }

  @Override
  public void bind(AppCompatDelegate delegate) {
    final SpeedDialView fab = delegate.findViewById(R.id.speedDial);
    // Gives the library's main button the mip_fab id, the same id that the other styles look up.
    fab.getMainFab().setId(R.id.mip_fab);

    final FabMenu menu = getMenu();

    if (menu == null) {
      return;
    }

    Iterator<FabMenuItem> items = menu.items();
    while (items.hasNext()) {
      FabMenuItem item = items.next();
      fab.addActionItem(
          new SpeedDialActionItem.Builder(item.getId(), item.getIconRes()).setLabel(item.getLabel())
              .setFabBackgroundColor(ContextCompat.getColor(fab.getContext(), R.color.gunmetal)).create());
    }

    fab.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
      @Override
      public boolean onActionSelected(SpeedDialActionItem actionItem) {
        menu.activate(actionItem.getId());
        // Returning false lets the speed dial close after the selection; returning true would keep
        // it open.
        return false;
      }
    });
  }
}
