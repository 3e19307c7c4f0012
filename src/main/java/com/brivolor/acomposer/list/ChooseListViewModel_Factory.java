/*
 * Builds ChooseListViewModel instances and takes a ListsRepository from the provider each time one
 * is created. get and newViewModel do the same thing, and the static create method is a shortcut
 * for the constructor.
 */
package com.brivolor.acomposer.list;

public final class ChooseListViewModel_Factory implements dagger.internal.Factory {
  private final javax.inject.Provider<ListsRepository> repositoryProvider;

  @Override public Object get() {
    return newViewModel();
  }

  public ChooseListViewModel_Factory(javax.inject.Provider<ListsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public ChooseListViewModel newViewModel() {
    return new ChooseListViewModel(repositoryProvider.get());
  }

  public static ChooseListViewModel_Factory create(javax.inject.Provider<ListsRepository> repositoryProvider) {
    return new ChooseListViewModel_Factory(repositoryProvider);
  }
}
