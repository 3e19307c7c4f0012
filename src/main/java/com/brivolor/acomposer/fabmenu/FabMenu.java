/*
 * Contract for a floating-action-button menu whose items are added, listed and run by their id.
 */
package com.brivolor.acomposer.fabmenu;

import java.util.Iterator;

public interface FabMenu {
  Iterator<FabMenuItem> items();

  void activate(int menuItemId);

  void addItem(FabMenuItem item);

  void activateFirst();
}
