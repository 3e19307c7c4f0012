/*
 * Lets the user pick one list and returns it as the activity result. The screen observes the view
 * model's lists resource: it shows the app's loading indicator while loading, fills the adapter
 * when the data is ready, and finishes on any other status. Rows never call back directly; a
 * tapped row broadcasts a local choose-list-event carrying the list, and the receiver here copies
 * it into a RESULT_OK intent and finishes. viewModelFactory must be set through
 * ChooseListActivityInjector before onCreate reaches the view-model lookup.
 */
package com.brivolor.acomposer.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.acomposer.decoration.DividerDecoration;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.AwApplication;
import com.brivolor.common.state.Resource;

import java.util.EnumSet;

public class ChooseListActivity extends ComposerBaseActivity {
  /**
   * Receives the list chosen in ListViewHolder and returns it under the same EXTRA_LIST key.
   */
  private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      List list = intent.getParcelableExtra("EXTRA_LIST");

      Intent resultIntent = new Intent();
      resultIntent.putExtra("EXTRA_LIST", list);
      ChooseListActivity.this.setResult(RESULT_OK, resultIntent);
      finish();
    }
  };

  private final ListsAdapter adapter = new ListsAdapter();
  /**
   * Package-private so that ChooseListActivityInjector can assign it; it is read only in onCreate.
   */
  ViewModelProvider.Factory viewModelFactory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_choose_list);

    setupRecyclerView();

    // The view model always forces a refresh, so this starts a new fetch unless one is already
    // loading.
    ViewModelProviders.of(this, viewModelFactory).get(ChooseListViewModel.class)
        .getListsLiveData()
        .observe(this, new Observer<Resource<Lists>>() {
          @Override public void onChanged(Resource<Lists> listsResource) {
            handleResource(listsResource);
          }

          public void handleResource(Resource<Lists> listsResource) {
            if (listsResource != null) {
              Resource.Status resourceStatus = listsResource.getStatus();
              switch (resourceStatus) {
                case LOADING:
                  getComposerApplication().showLoadingIndicator();
                  break;
                case READY:
                  Lists freshLists = listsResource.getData();

                  adapter.setLists(freshLists);
                  ((ComposerApplication) AwApplication.getInstance()).hideLoadingIndicator();
                  break;
                // Any other status, such as ERROR, hides the indicator and closes the screen
                // without setting a result.
                default:
                  ((ComposerApplication) AwApplication.getInstance()).hideLoadingIndicator();
                  finish();
                  break;
              }
            }
          }
        });
  }

  @Override public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override public boolean onNavigateUp() {
    finish();
    return true;
  }

  @Override protected void onStop() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);

    super.onStop();
  }

  @Override protected void onResume() {
    super.onResume();

    // Registered here and unregistered in onStop, so rows' broadcasts are handled only while the
    // screen is visible.
    LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
        new IntentFilter("choose-list-event"));
  }

  private void setupRecyclerView() {
    RecyclerView recyclerView =
        findViewById(R.id.lists_recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(new DividerDecoration(this));
    recyclerView.setAdapter(adapter);
  }

  @Override public String getScreenTitle() {
    return getString(R.string.select_list);
  }

  @Override public EnumSet<ActivityHost.ActivityFeature> getFeatures() {
    return EnumSet.of(ActivityHost.ActivityFeature.TOOLBAR);
  }

  @Override public String getScreenName() {
    return "List Selector";
  }
}
