package com.brivolor.acomposer.review;

import b.b.d_2;

import com.brivolor.acomposer.list.ListsRepository;

/**
 * A factory instance for use in creating {@link SelectedListViewModel} instances
 */
public final class SelectedListViewModelFactory implements d_2 {
    private final javax.a.a_2<ListsRepository> repositoryProvider;

    public SelectedListViewModelFactory(javax.a.a_2<ListsRepository> repositoryProvider) {

        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Sits in the same package because the view model's constructor is package-private. Each call
     * builds a new instance.
     */
    public SelectedListViewModel newInstance() {

        return new SelectedListViewModel(repositoryProvider.b());
    }

    public static SelectedListViewModelFactory create(javax.a.a_2<ListsRepository> repositoryProvider) {

        return new SelectedListViewModelFactory(repositoryProvider);
    }

    @Override
    public Object b() {
        // Delegates to newInstance, so each call returns a fresh view model.
        return newInstance();
    }

}
