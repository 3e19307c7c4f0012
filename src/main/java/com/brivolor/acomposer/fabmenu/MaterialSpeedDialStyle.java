/*
 * Speed-dial style built on the single-button layout. bind inflates one labelled mini-button per
 * menu item beside the main button and gives each view its item's id, which is how expand and
 * collapse find them later. The shared expanded flag decides whether a tap on the main button
 * expands or collapses. Choosing an item runs it through the menu and then collapses.
 */
package com.brivolor.acomposer.fabmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.brivolor.acomposer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Iterator;

public class MaterialSpeedDialStyle extends FabStyle {
  /**
   * Set only by expand and collapse.
   */
  private boolean expanded = false;

  @Override
  public void bind(final AppCompatDelegate delegate) {
    final FloatingActionButton fab = delegate.findViewById(R.id.mip_fab);
    // Vertical spacing in pixels between stacked items, read once at bind time.
    final float fabMenuItemStep = fab.getResources().getDimension(R.dimen.fab_menu_item_step);
    final ViewGroup fabParent = (ViewGroup) fab.getParent();
    final FabMenu menu = getMenu();

    if (menu != null) {
      final LayoutInflater inflater = LayoutInflater.from(fab.getContext());
      Iterator<FabMenuItem> items = menu.items();
      while (items.hasNext()) {
        final FabMenuItem item = items.next();
        // attachToRoot is false so the inflated view is returned for setup; it is added to the
        // parent at the end of the loop.
        final View menuItem = inflater.inflate(R.layout.material_speed_dial, fabParent, false);
        menuItem.setId(item.getId());
        final TextView label = menuItem.findViewById(R.id.fab_menu_item_label);
        label.setText(item.getLabel());

        final FloatingActionButton menuItemButton = menuItem.findViewById(R.id.fab_menu_item);
        menuItemButton.setImageResource(item.getIconRes());
        menuItemButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            menu.activate(item.getId());
            collapse(delegate);
          }
        });
        fabParent.addView(menuItem);
      }
    }

    // Raises the main button above the item views just added to the same parent, so it stays on
    // top where they overlap.
    fab.bringToFront();

    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!expanded) {
          expand(delegate, fabMenuItemStep);
        } else {
          collapse(delegate);
        }
      }
    });
  }

  private void expand(final AppCompatDelegate delegate, final float fabMenuItemStep) {
    expanded = true;
    final FabMenu menu = getMenu();

    if (menu != null) {
      Iterator<FabMenuItem> items = menu.items();
      int idx = 1;
      while (items.hasNext()) {
        FabMenuItem item = items.next();
        View fabMenuItem = delegate.findViewById(item.getId());
        fabMenuItem.setVisibility(View.VISIBLE);
        // idx starts at 1, so the first item sits one step above the main button rather than on
        // top of it; e.g. a 56 px step moves three items to -56, -112 and -168.
        fabMenuItem.animate().translationY(-fabMenuItemStep * idx);
        idx += 1;
      }
    }
  }

  private void collapse(final AppCompatDelegate delegate) {
    expanded = false;
    final FabMenu menu = getMenu();

    if (menu != null) {
      Iterator<FabMenuItem> items = menu.items();
      while (items.hasNext()) {
        FabMenuItem item = items.next();
        View fabMenuItem = delegate.findViewById(item.getId());
        fabMenuItem.animate().translationY(0);
        // Visibility changes to GONE at once, so the item disappears without its slide back
        // showing.
        fabMenuItem.setVisibility(View.GONE);
      }
    }
  }
}
