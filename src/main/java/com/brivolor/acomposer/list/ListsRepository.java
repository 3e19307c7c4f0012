/*
 * Holds the picker's lists as LiveData of a Resource whose status is LOADING, READY or ERROR.
 * getLists decides from the current value whether to start a fetch. fetchLists asks the app's
 * curate client for the authenticated user's lists, then posts READY with the data or ERROR with
 * null data. clearLists resets the value to null so that the next getLists starts over.
 */
package com.brivolor.acomposer.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.common.state.Resource;

public class ListsRepository {
  private final MutableLiveData<Resource<Lists>> listsData;

  public ListsRepository() {
    listsData = new MutableLiveData<>();
  }

  /**
   * Seeds the value with setValue, which LiveData requires to run on the main thread.
   */
  ListsRepository(Resource<Lists> lists) {
    listsData = new MutableLiveData<>();
    this.listsData.setValue(lists);
  }

  /**
   * Fetches only when there is no value yet or the last fetch failed.
   */
  public LiveData<Resource<Lists>> getLiveLists() {
    return getLists(false);
  }

  /**
   * forceRefresh refetches loaded data, and an ERROR always refetches. LOADING never starts a
   * second fetch.
   */
  public LiveData<Resource<Lists>> getLists(boolean forceRefresh) {
    Resource<Lists> curListsResource = listsData.getValue();
    if (curListsResource == null) {
      // With no data yet, publish LOADING with null data, then fetch. It is set, not posted, so
      // a second call before the next frame already sees LOADING.
      curListsResource = new Resource<>(null);
      curListsResource.setStatus(Resource.Status.LOADING);
      listsData.setValue(curListsResource);
      fetchLists();
    } else {
      Resource.Status resourceStatus = curListsResource.getStatus();
      if (Resource.Status.LOADING != resourceStatus) {
        if (forceRefresh || resourceStatus == Resource.Status.ERROR) {
          // The existing resource is reused, so any previous data stays attached while its status
          // reads LOADING.
          curListsResource.setStatus(Resource.Status.LOADING);
          listsData.postValue(curListsResource);

          fetchLists();
        }
      }
    }

    return listsData;
  }

  private void fetchLists() {
    ComposerApplication composerApp = ComposerApplication.getInstance();
    composerApp.getCurateClient().fetchLists(composerApp.getAuthenticatedUsersAIDString(), new ListsRequest(new ListsRequest.ListsCallback() {
      @Override
      public void onLoaded(Lists lists) {
        Resource<Lists> newListResource = new Resource<>(lists);
        newListResource.setStatus(Resource.Status.READY);
        // postValue may be called from any thread and hands the value to observers on the main
        // thread.
        listsData.postValue(newListResource);
      }

      @Override
      public void onFailure() {
        Resource<Lists> newListResource = new Resource<>(null);
        newListResource.setStatus(Resource.Status.ERROR);
        listsData.postValue(newListResource);
      }
    }));
  }

  public void clearLists() {
    listsData.postValue(null);
  }
}
