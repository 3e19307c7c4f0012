/*
 * Keeps menu items in a LinkedHashMap keyed by id, so items() returns them in insertion order and
 * activate looks them up by id.
 */
package com.brivolor.acomposer.fabmenu;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class FabMenuModel implements FabMenu {
  private final LinkedHashMap<Integer, FabMenuItem> itemsById = new LinkedHashMap<>();

  @Override
  public Iterator<FabMenuItem> items() {
    return itemsById.values().iterator();
  }

  @Override
  public void activate(int menuItemId) {
    final FabMenuItem item = itemsById.get(menuItemId);
    if (item != null) {
      item.run();
    }
  }

  @Override
  public void addItem(FabMenuItem item) {
    // An item whose id is already present replaces the old entry but keeps the old entry's
    // position.
    this.itemsById.put(item.getId(), item);
  }

  @Override
  public void activateFirst() {
    Iterator<Integer> keyIter = itemsById.keySet().iterator();
    // Takes the first key inserted; on an empty menu next() throws NoSuchElementException.
    final Integer firstKey = keyIter.next();
    itemsById.get(firstKey).run();
  }
}
