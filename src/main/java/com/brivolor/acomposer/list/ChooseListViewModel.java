/*
 * View model for the list picker: it holds a ListsRepository and always asks it for the lists with
 * a forced refresh.
 */
package com.brivolor.acomposer.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.common.state.Resource;

public class ChooseListViewModel extends ViewModel {
  private final ListsRepository repository;

  ChooseListViewModel(ListsRepository repository) {
    this.repository = repository;
  }

  public LiveData<Resource<Lists>> getListsLiveData() {
    return repository.getLists(true);
  }
}
