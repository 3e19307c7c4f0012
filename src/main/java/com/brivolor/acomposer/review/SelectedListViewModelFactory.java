/*
 * Builds SelectedListViewModel instances and asks the injected provider for a ListsRepository each
 * time one is made. get and newInstance return the same kind of new instance, and create is a
 * static shorthand for the constructor.
 */
package com.brivolor.acomposer.review;

import dagger.internal.Factory;

import com.brivolor.acomposer.list.ListsRepository;

/**
 * A factory instance for use in creating {@link SelectedListViewModel} instances
 */
public final class SelectedListViewModelFactory implements Factory {
    private final javax.inject.Provider<ListsRepository> repositoryProvider;

    public SelectedListViewModelFactory(javax.inject.Provider<ListsRepository> repositoryProvider) {

        this.repositoryProvider = repositoryProvider;
    }

    public SelectedListViewModel newInstance() {

        // The provider is consulted per call rather than once at construction, so each view model
        // gets whatever repository the provider supplies at that moment.
        return new SelectedListViewModel(repositoryProvider.get());
    }

    public static SelectedListViewModelFactory create(javax.inject.Provider<ListsRepository> repositoryProvider) {

        return new SelectedListViewModelFactory(repositoryProvider);
    }

    @Override
    public Object get() {
        return newInstance();
    }

}
