/*
 * Writes the view model factory straight into the activity's package-private field; the activity
 * reads that field in onCreate.
 */
package com.brivolor.acomposer.subscribers;

import androidx.lifecycle.ViewModelProvider;

public final class CollectSubscribersInjector {
    public static void injectViewModelFactory(
            CollectSubscribersActivity activity,
            ViewModelProvider.Factory viewModelFactory
    ) {
        activity.viewModelFactory = viewModelFactory;
    }
}
