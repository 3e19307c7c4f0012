package com.brivolor.acomposer.review;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.acomposer.list.ListsRepository;
import com.brivolor.common.state.Resource;

/**
 * ViewModel that fetches and maintains the application-global selected list.
 */
public class SelectedListViewModel extends ViewModel {
    private final ListsRepository repository;

    //maintain a long-lived reference to manage LiveData subscriptions
    private final MediatorLiveData<Resource<List>> selectedList = new MediatorLiveData<>();

    private LiveData<Resource<Lists>> listsSource = null;

    /**
     * Reacts to list loads. LOADING is ignored. READY and every other status remove the source, so
     * each loadLists call produces at most one final result.
     */
    private Observer<Resource<Lists>> listsObserver = new Observer<Resource<Lists>>() {
        @Override
        public void onChanged(Resource<Lists> result) {
            handleResult(result);
        }

        public void handleResult(Resource<Lists> result) {
            if (result != null) {
                Resource.Status status = result.getStatus();
                Resource<List> listResource = selectedList.getValue();
                List currentList = null;
                if (null != listResource) {
                    currentList = listResource.getData();
                }
                switch (status) {
                    case LOADING:
                        //still loading; wait for a result
                        break;
                    case READY:
                        Lists lists = result.getData();
                        List newList = null;
                        // With a non-empty response, no current list picks the first list and a
                        // current list still present is kept. A current list missing from the
                        // response becomes null. A null or empty response keeps the current list.
                        if (null != lists && lists.getLists().size() > 0) {
                            if (null == currentList) {
                                //we have lists, but no selected list
                                newList = lists.getLists().get(0);
                            } else if (lists.getLists().contains(currentList)) {
                                //the current list exists in the response
                                newList = currentList;
                            }
                        } else {
                            //if we have no lists, keep the current list
                            newList = currentList;
                        }
                        // Posting delivers later, so removeSource below runs before observers see
                        // the new value. publish also stores the choice in the application.
                        publish(newList, true);
                        //remove this source from the mediator.
                        selectedList.removeSource(listsSource);
                        break;
                    default:
                        if (null == listResource) {
                            //create a blank if we don't have one yet
                            listResource = new Resource<List>(null);
                        }
                        // The held resource is changed in place, so observers get the last list's
                        // data with ERROR status rather than losing it.
                        listResource.setStatus(Resource.Status.ERROR);
                        selectedList.postValue(listResource);
                        //remove this source from the mediator.
                        selectedList.removeSource(listsSource);
                        break;
                }
            }
        }
    };

    /**
     * This constructor is package protected. use this ViewModel's Factory to obtain
     * an instance
     *
     * @param repository the repository the lists are loaded from
     */
    SelectedListViewModel(@NonNull ListsRepository repository) {
        this.repository = repository;
    }

    /**
     * The caller can supply the list to publish immediately.
     *
     * @param list            the list to publish
     * @param reloadLists if true, the lists will be reloaded as well
     */
    public void select(List list, boolean reloadLists) {
        // With no list given, the application's cached list is used, and that may itself be null.
        if (null == list) {
            //publish the cached/last selected list immediately
            ComposerApplication app = ComposerApplication.getInstance();
            list = app.getSessionList();
        }
        // Published with setValue, so select must be called on the main thread.
        publish(list, false);
        if (reloadLists) {
            //kick off the list load in the background
            loadLists(list);
        }
    }

    /**
     * Every publish also saves the list to the application, so the choice outlives this view
     * model.
     */
    private void publish(List list, boolean post) {
        Resource<List> resource = new Resource<>(list);
        resource.setStatus(Resource.Status.READY);
        //save the selected list to the application
        ComposerApplication app = ComposerApplication.getInstance();
        app.setSessionList(list);
        if (post) {
            //in case we're not on the main thread
            selectedList.postValue(resource);
        } else {
            selectedList.setValue(resource);
        }
    }

    /**
     * Gets a {@link LiveData} object over which the receiver can subscribe to
     * observe the lifecycle of the {@link List} object the current instance holds.
     * Clients should not depend on a valid response being available in the return. Instead clients should
     * ensure they observe for updates through {@link Observer#onChanged(Object)} callbacks.
     *
     * <br><br>Loads the lists if no ready list is held yet.
     *
     * @return the liveData encasing the Resource wrapping the selected List model object.
     */
    @NonNull
    public LiveData<Resource<List>> getSelectedList() {
        Resource<List> listResource = selectedList.getValue();
        // Reloads when nothing is held, the status is not READY or the data is null. A call while
        // LOADING adds no second source because loadLists checks for that.
        if (null == listResource
                || listResource.getStatus() != Resource.Status.READY
                || listResource.getData() == null) {
            loadLists(null);
        }
        return selectedList;
    }

    /**
     * The list argument is used only when nothing is held yet, as the data of the LOADING
     * placeholder. Otherwise the held resource switches to LOADING and keeps its data.
     */
    private void loadLists(List list) {
        Resource<List> listResource = selectedList.getValue();
        if (null == listResource) {
            listResource = new Resource<>(list);
            listResource.setStatus(Resource.Status.LOADING);
            // Set, not posted, so a second call before the next frame already sees LOADING.
            selectedList.setValue(listResource);
            // listsSource is replaced on each load, and the observer and onCleared remove only the
            // latest one.
            listsSource = repository.getLiveLists();
            selectedList.addSource(listsSource, listsObserver);
        } else {
            //don't call addSource a 2nd time if it's already loading
            Resource.Status status = listResource.getStatus();
            if (Resource.Status.LOADING != status) {
                listResource.setStatus(Resource.Status.LOADING);
                selectedList.postValue(listResource);
                listsSource = repository.getLiveLists();
                selectedList.addSource(listsSource, listsObserver);
            }
        }
    }

    /**
     * Prepare the view model for teardown by removing the livedata source.
     */
    @Override
    protected void onCleared() {
        selectedList.removeSource(listsSource);
        listsSource = null;
        super.onCleared();
    }
}
