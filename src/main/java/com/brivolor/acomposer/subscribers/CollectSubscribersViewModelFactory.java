/*
 * A Dagger factory. Each get() asks the provider for a CollectSubscribersUrlStore at that moment
 * and builds a new CollectSubscribersViewModel around it. The static create method only calls the
 * constructor.
 */
package com.brivolor.acomposer.subscribers;

import com.brivolor.acomposer.settings.CollectSubscribersUrlStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectSubscribersViewModelFactory
        implements Factory<CollectSubscribersViewModel> {
    private final Provider<CollectSubscribersUrlStore> settingsProvider;

    public CollectSubscribersViewModelFactory(
            Provider<CollectSubscribersUrlStore> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public CollectSubscribersViewModel get() {
        return new CollectSubscribersViewModel(settingsProvider.get());
    }

    public static CollectSubscribersViewModelFactory create(
            Provider<CollectSubscribersUrlStore> settingsProvider) {
        return new CollectSubscribersViewModelFactory(settingsProvider);
    }
}
