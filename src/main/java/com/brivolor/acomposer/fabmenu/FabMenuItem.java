/*
 * One menu entry, made of an id, an icon resource, a label and the action that runs when it is
 * chosen.
 */
package com.brivolor.acomposer.fabmenu;

public interface FabMenuItem {
  void run();

  Integer getId();

  int getIconRes();

  String getLabel();
}
