package com.brivolor.acomposer.list;

import com.brivolor.acomposer.api.model.Lists;

/**
 * A holder for lists to be consumed.
 */
public interface ListsProvider {
  /**
   * Returns the lists this holder currently has.
   */
  Lists getLists();
}
