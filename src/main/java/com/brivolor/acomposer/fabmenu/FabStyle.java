/*
 * Single-button menu style: it inflates a layout holding one floating action button, and once
 * bound, a tap on that button runs the menu's first item.
 */
package com.brivolor.acomposer.fabmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.brivolor.acomposer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabStyle extends MenuStyle {
  @Override
  public void bind(AppCompatDelegate delegate) {
    final FloatingActionButton fab = delegate.findViewById(R.id.mip_fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu is read on each click, not captured at bind time, so a menu set after bind is
        // still used.
        FabStyle.this.getMenu().activateFirst();
      }
    });
  }

  @Override
  public void inflateLayout(ViewGroup parent) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // The layout is attached to the parent right away, so bind, which looks up mip_fab, has to run
    // after this.
    inflater.inflate(R.layout.design_lib_fab, parent, true);
  }
}
