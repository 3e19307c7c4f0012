/*
 * Lets the user view, edit, share and open one stored URL. CollectSubscribersViewModel holds the
 * URL as LiveData, and the activity observes it to set the label text, the label color and the
 * state of the menu items. Editing shows UrlInputDialogFragment and registers a local broadcast
 * receiver. That receiver takes the dialog's result, saves it through the view model and then
 * unregisters itself. The view model's receiverRegistered flag survives activity recreation, so
 * onCreate registers a new receiver while a dialog result is still pending, and onDestroy drops
 * the old receiver, which refers to the destroyed instance.
 */
package com.brivolor.acomposer.subscribers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.share.ShareResponseReceiver;
import com.brivolor.acomposer.share.UrlInputDialogFragment;
import com.brivolor.common.ActivityHost.ActivityFeature;

import java.util.EnumSet;

import javax.inject.Inject;

public class CollectSubscribersActivity extends ComposerBaseActivity {
    /**
     * Set by CollectSubscribersInjector. onCreate reads it, so it has to be set before that point.
     */
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Non-null only while a dialog result is awaited. registerUrlReceiver uses null to decide
     * whether to register, and onReceive resets it to null.
     */
    private BroadcastReceiver urlReceiver;
    private CollectSubscribersViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_collect_subscribers);
        // The view model outlives configuration changes, so after a rotation this returns the same
        // instance with its receiverRegistered flag intact.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(CollectSubscribersViewModel.class);
        // A dialog opened before recreation can still broadcast its result. The previous receiver
        // was unregistered in onDestroy, so without this call nothing would be listening for it.
        if (viewModel.isReceiverRegistered()) {
            registerUrlReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ImageButton editButton = findViewById(R.id.action_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                // The tag lookup stops a second tap from stacking another dialog while one is
                // showing. The receiver is registered before the dialog is shown, so it is already
                // listening before the dialog can send anything.
                if (fm.findFragmentByTag("com.brivolor.share.add_web_content_dialog_fragment.tag") == null) {
                    registerUrlReceiver();
                    // The dialog is prefilled with the current URL, which is null when no value
                    // has been posted yet.
                    UrlInputDialogFragment fragment = UrlInputDialogFragment
                            .newInstance(
                                    R.string.collect_subscribers_input_title,
                                    R.string.collect_subscribers_input_description,
                                    viewModel.getUrlLiveData().getValue(),
                                    false,
                                    true
                            );
                    showDialog(fragment, "com.brivolor.share.add_web_content_dialog_fragment.tag");
                }
            }
        });

        // Each URL change updates the label text and color and then invalidates the options menu,
        // so onPrepareOptionsMenu decides again whether share and view-link are enabled.
        viewModel.getUrlLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                showUrl(url);
            }

            public void showUrl(String url) {
                TextView urlTextView = findViewById(R.id.collect_subscribers_url);
                urlTextView.setText(viewModel.getDisplayUrl(url));
                int colorRes = viewModel.getUrlColor(url);
                int color = getResources().getColor(colorRes);
                urlTextView.setTextColor(color);
                supportInvalidateOptionsMenu();
            }
        });
        // Invalidates on every resume as well, so the menu matches the current value even before
        // the observer fires.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // The receiver holds this instance. The view model's flag stays set, so a recreated screen
        // registers its own.
        if (urlReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(urlReceiver);
            urlReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing when a receiver already exists. The receiver handles a single broadcast: it
     * saves the URL, unregisters itself and clears both the field and the view model flag, so the
     * next edit registers a fresh receiver.
     */
    private void registerUrlReceiver() {
        if (urlReceiver == null) {
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            urlReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String url = intent.getStringExtra("com.brivolor.url_input_dialog.url_content");
                    viewModel.saveUrl(url);
                    broadcastManager.unregisterReceiver(urlReceiver);
                    urlReceiver = null;
                    viewModel.setReceiverRegistered(false);
                }
            };
            IntentFilter urlFilter = new IntentFilter("UrlInputDialogFragment.LinkInsertOK");
            broadcastManager.registerReceiver(urlReceiver, urlFilter);
            viewModel.setReceiverRegistered(true);
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Build List";
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.title_collect_subscribers);
    }

    @NonNull
    @Override
    public EnumSet<ActivityFeature> getFeatures() {
        return EnumSet.of(ActivityFeature.TOOLBAR);
    }

    /**
     * Builds a plain-text send intent carrying the current URL. Request code 10 goes both into the
     * callback extras and into the PendingIntent. With FLAG_UPDATE_CURRENT, a later call reuses
     * the matching PendingIntent and replaces its extras.
     */
    private void shareLink() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                viewModel.getUrlLiveData().getValue()
        );
        Intent callback = new Intent(this, ShareResponseReceiver.class);
        callback.putExtra("com.brivolor.acomposer.share.share_response_receiver.request_code", 10);
        PendingIntent shareResponseIntent = PendingIntent
                .getBroadcast(this, 10, callback, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent chooser;
        // The createChooser overload that takes an IntentSender exists from API 22. On those
        // versions ShareResponseReceiver is told which target was chosen; older versions get a
        // chooser without that callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            chooser = Intent.createChooser(
                    sendIntent,
                    "Share link to:",
                    shareResponseIntent.getIntentSender()
            );
        } else {
            chooser = Intent.createChooser(sendIntent, "Share link to:");
        }
        startActivity(chooser);
    }

    /**
     * Parses the stored value with Uri.parse. The menu item that leads here is disabled while
     * hasUrl is false.
     */
    private void viewLink() {
        String url = viewModel.getUrlLiveData().getValue();
        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(openUrlIntent);
    }

    /**
     * Share and view-link depend on the same condition, a non-empty URL. Each lookup is
     * null-checked, so a menu that lacks either item still works. Returning true keeps the menu
     * shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean shouldDisplayShare = viewModel.hasUrl();
        MenuItem shareMenuItem = menu.findItem(R.id.action_share);
        if (shareMenuItem != null) {
            if (shouldDisplayShare) {
                enableMenuItem(shareMenuItem);
            } else {
                disableMenuItem(shareMenuItem);
            }
        }
        MenuItem viewLinkMenuItem = menu.findItem(R.id.action_view_link);
        if (viewLinkMenuItem != null) {
            if (shouldDisplayShare) {
                enableMenuItem(viewLinkMenuItem);
            } else {
                disableMenuItem(viewLinkMenuItem);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.collect_subscribers, menu);
        return true;
    }

    /**
     * Handles the two known items and passes any other item to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share: {
                shareLink();
                return true;
            }
            case R.id.action_view_link: {
                viewLink();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
