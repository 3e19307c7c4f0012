/*
 * Base for menu presentations: a subclass inflates its layout into a parent, then binds it through
 * an AppCompatDelegate to the menu given to setMenu.
 */
package com.brivolor.acomposer.fabmenu;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class MenuStyle {
  private FabMenu menu;

  public void setMenu(FabMenu menu) {
    this.menu = menu;
  }

  protected FabMenu getMenu() {
    return menu;
  }

  public abstract void inflateLayout(ViewGroup parent);

  public abstract void bind(AppCompatDelegate delegate);
}
