package com.brivolor.acomposer.list;

/**
 * Builds a new ChooseListViewModel on each call. Sharing its package lets it reach the
 * package-private constructor.
 */
public final class ChooseListViewModel_Factory implements b.b.d_2 {
  private final javax.a.a_2<ListsRepository> repositoryProvider;

  @Override public Object b() {
    return newViewModel();
  }

  public ChooseListViewModel_Factory(javax.a.a_2<ListsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public ChooseListViewModel newViewModel() {
    return new ChooseListViewModel(repositoryProvider.b());
  }

  public static ChooseListViewModel_Factory create(javax.a.a_2<ListsRepository> repositoryProvider) {
    return new ChooseListViewModel_Factory(repositoryProvider);
  }
}
