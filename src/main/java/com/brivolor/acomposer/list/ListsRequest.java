/*
 * Adapts a network request for lists to the two-method ListsCallback. onSuccess sorts the lists by
 * their natural order into a new Lists before delivering them, while onResult delivers them as
 * received. A null result or a network failure ends in onFailure.
 */
package com.brivolor.acomposer.list;

import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.acomposer.network.RetrofitRequest;
import com.brivolor.common.network.NetworkError;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Request for grabbing the lists that the supplied AID has access to.
 */
public class ListsRequest extends RetrofitRequest<Lists> {
  private final ListsCallback callback;

  public ListsRequest(ListsCallback callback) {
    this.callback = callback;
    setRetrofitCallback(new ApiResponseCallback<Lists>(this));
  }

  public void deliver(Lists lists) {
    if (lists != null) {
      callback.onLoaded(lists);
    } else {
      // A null result is treated as a failure with no NetworkError.
      failure(null);
    }
  }

  @Override
  public void failure(NetworkError failure) {
    callback.onFailure();
  }

  public void sortAndDeliver(Lists lists) {
    if (lists != null) {
      // Copies into a new ArrayList so the sort leaves the received list untouched;
      // Collections.sort needs its elements to be Comparable.
      ArrayList<List> listArrayList = new ArrayList<>(lists.getLists());
      Collections.sort(listArrayList);

      Lists.Builder builder = new Lists.Builder();
      lists = builder.withLists(listArrayList)
          .build();

      callback.onLoaded(lists);
    } else {
      failure(null);
    }
  }

  @Override
  public void onSuccess(Lists lists) {
    sortAndDeliver(lists);
  }

  @Override
  public void onResult(Lists data) {
    deliver(data);
  }

  public interface ListsCallback {
    void onLoaded(Lists lists);
    void onFailure();
  }
}
