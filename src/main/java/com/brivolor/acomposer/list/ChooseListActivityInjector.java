/*
 * Assigns the view-model factory to ChooseListActivity's package-private field; the activity needs
 * it before its onCreate reaches the view-model lookup.
 */
package com.brivolor.acomposer.list;

import androidx.lifecycle.ViewModelProvider;

public final class ChooseListActivityInjector {
  public static void injectViewModelFactory(ChooseListActivity chooseListActivity,
                                            ViewModelProvider.Factory viewModelFactory) {
    chooseListActivity.viewModelFactory = viewModelFactory;
  }
}
