/*
 * Editor screen that shows the current CurateMessage in a RecyclerView fed by MessageViewModel
 * LiveData. A floating menu, whose style comes from a feature flag, adds text, image or web
 * content. LocalBroadcastManager receivers connect it to upload errors, link insertion from
 * UrlInputDialogFragment and storage permission requests. Each receiver is registered and dropped
 * at set lifecycle points, and awaitingCallback is saved in instance state so the link receiver is
 * restored after recreation. Launch extras (share success, knowledge base link) are handled in
 * both onCreate and onNewIntent. It also shows a stored login failure, enables send and preview
 * from viewModel.isEditable, and opens the review and edit screens.
 */
package com.brivolor.acomposer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.edit.ContentBlockEditActivity;
import com.brivolor.acomposer.features.FeatureFlags;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.CurateMessageManager;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.message.view.CardActionListener;
import com.brivolor.acomposer.message.view.MessageViewModel;
import com.brivolor.acomposer.message.view.adapter.MessageAdapter;
import com.brivolor.acomposer.message.view.adapter.Refreshable;
import com.brivolor.acomposer.review.ReviewAndSendActivity;
import com.brivolor.acomposer.share.UrlInputDialogFragment;
import com.brivolor.acomposer.touch.MessageSwipeCallback;
import com.brivolor.acomposer.fabmenu.FabMenu;
import com.brivolor.acomposer.fabmenu.FabMenuItem;
import com.brivolor.acomposer.fabmenu.FabMenuModel;
import com.brivolor.acomposer.fabmenu.FabStyle;
import com.brivolor.acomposer.fabmenu.MaterialSpeedDialStyle;
import com.brivolor.acomposer.fabmenu.MenuStyle;
import com.brivolor.acomposer.fabmenu.SpeedDialStyle;
import com.brivolor.common.ActivityDelegate;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.dialog.MessageDialogFragment;
import com.brivolor.common.result.LoginResult;
import com.google.android.material.snackbar.Snackbar;

import java.util.EnumSet;

public  class CurateViewActivity
    extends ComposerBaseActivity
    implements CardActionListener
{
    /**
     * The request code used when picking an image.
     */
    static final int ACTIVITY_RESULT_IMAGE_SELECTED = 401;

    /**
     * Set to true by the web-content menu item and saved and restored with instance state; while
     * it is true, onCreate and onResume register the link receiver again.
     */
    private boolean awaitingCallback = false;
    /**
     * Lives from onResume until the next onResume replaces it or until onDestroy, so it is not
     * dropped in onPause.
     */
    private BroadcastReceiver resultReceiver;
    /**
     * Null whenever no link receiver is registered; registerUrlInputReceiver relies on this to
     * avoid registering twice.
     */
    private BroadcastReceiver linkInsertReceiver;
    /**
     * Null whenever no permission receiver is registered; it is set back to null when it fires or
     * when onPause drops it.
     */
    private BroadcastReceiver permissionReceiver;

    /**
     * Package-private and never assigned here, so it must be set before onCreate reaches
     * ViewModelProviders.of.
     */
    ViewModelProvider.Factory viewModelFactory;

    MessageRepository messageRepository;
    private MessageViewModel viewModel;
    private MessageAdapter messageAdapter;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public  CurateViewActivity()
    {
        // The delegate is built in the constructor so it exists before any lifecycle callback
        // runs.
        commonDelegate = new ActivityDelegate(this)
        {
            @Override
            public void handleOrientation(Bundle savedInstanceState, int orient)
            {
                ComposerApplication app = getComposerApplication();
                // An orientation change is tracked only when the activity is recreated (saved
                // state is present) with an orientation different from the one the application
                // last stored; the new value is stored every time.
                if (savedInstanceState != null
                    && app.getOrientation() != orient)
                {
                    trackOrientation(orient, "Editor");
                }
                app.setOrientation(orient);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The flag is restored before the layout is set, so a link dialog that outlived recreation
        // still has a receiver for its result.
        if(savedInstanceState != null)
        {
            awaitingCallback = savedInstanceState.getBoolean("com.brivolor.url_input_dialog.is_awaiting_callback");
            if (awaitingCallback)
            {
                registerUrlInputReceiver();
            }
        }

        // The layout must be in place before setupRecyclerView, which looks up the recycler view
        // and creates messageAdapter; the observer below uses that adapter.
        setContentLayout(R.layout.activity_message_view);
        setupRecyclerView();


        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(MessageViewModel.class);

        // The observer is registered with a raw type, so each value is cast to CurateMessage
        // before it reaches the adapter.
        viewModel.getMessageLiveData()
            .observe(this, new Observer()
            {
                @Override
                public void onChanged(Object messageObj)
                {
                    bindMessage((CurateMessage)messageObj);
                }

                public void bindMessage(CurateMessage message)
                {
                    messageAdapter
                        .setMessage(message);
                }
            });


        String fabStyle = FeatureFlags.getProvider()
                             .getString(FeatureFlags.Flag.ENABLE_FAB_SPEED_DIAL);

        final FabMenu fabMenu = new FabMenuModel();
        fabMenu.addItem(new FabMenuItem()
        {
            @Override
            public void run()
            {
                // Creates a card whose ConcreteDestination has both arguments null, then opens the
                // editor for it through onEdit.
                ContentBlockHolder cb = CurateViewActivity.this.viewModel.createCard(
                    new ConcreteDestination(
                        null, null)
                );

                CurateViewActivity.this
                    .onEdit(cb);
            }

            @Override
            public Integer getId()
            {
                return 1;
            }

            @Override
            public String getLabel()
            {
                return CurateViewActivity.this.getString(R.string.label_add_text);

            }

            @Override
            public int getIconRes()
            {
                return R.drawable.ic_add_text;
            }
        });
        fabMenu.addItem(new FabMenuItem()
            {
                @Override
                public void run()
                {
                    // The picker is checked with resolveActivity on the inner intent, so nothing
                    // is launched when no app can pick images; the chosen image comes back to
                    // onActivityResult.
                    Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );
                    Intent chooser = Intent.createChooser(
                        i,
                        CurateViewActivity.this.getString(R.string.chooser_title_image));

                    if (i.resolveActivity(CurateViewActivity.this.getPackageManager()) != null)
                    {
                        CurateViewActivity.this.startActivityForResult(
                            chooser,
                            CurateViewActivity.ACTIVITY_RESULT_IMAGE_SELECTED);
                    }
                }

                @Override
                public Integer getId()
                {
                    return 2;
                }

                @Override
                public String getLabel()
                {
                    return CurateViewActivity.this.getString(R.string.label_add_image);
                }

                @Override
                public int getIconRes()
                {
                    return R.drawable.ic_add_image;
                }
            });
        fabMenu.addItem(new FabMenuItem()
            {
                @Override
                public void run()
                {
                    // The dialog is shown only when no fragment with this tag exists, which
                    // prevents duplicates; the flag and receiver are set either way, and
                    // registering again does nothing when a receiver already exists.
                    if (CurateViewActivity.this.getSupportFragmentManager()
                            .findFragmentByTag("com.brivolor.share.add_web_content_dialog_fragment.tag") == null)
                    {
                        final UrlInputDialogFragment fragment = UrlInputDialogFragment.newInstance(
                            R.string.insert_web_content_title,
                            R.string.insert_web_content_description,
                            null,
                            true,
                            false);

                        CurateViewActivity.this.showDialog(
                            fragment, "com.brivolor.share.add_web_content_dialog_fragment.tag"
                        );
                    }

                    CurateViewActivity.this.awaitingCallback = true;
                    CurateViewActivity.this.registerUrlInputReceiver();
                }

                @Override
                public Integer getId()
                {
                    return 3;
                }

                @Override
                public String getLabel()
                {
                    return CurateViewActivity.this.getString(R.string.label_add_web_content);
                }

                @Override
                public int getIconRes()
                {
                    return R.drawable.ic_add_web_content;
                }
            });


        MenuStyle menuStyle;

        // "SPEED_DIAL_MATERIAL" selects MaterialSpeedDialStyle, "SPEED_DIAL_LEINARDI" selects
        // SpeedDialStyle, and any other value falls back to FabStyle.
        switch (fabStyle)
        {
            case "SPEED_DIAL_MATERIAL":
                menuStyle = new MaterialSpeedDialStyle();
                break;
            case "SPEED_DIAL_LEINARDI":
                menuStyle = new SpeedDialStyle();
                break;
            default:
                menuStyle = new FabStyle();
        }

        // The menu must be attached before the layout is inflated into the coordinator and bound
        // to the delegate.
        menuStyle.setMenu(fabMenu);
        menuStyle.inflateLayout((CoordinatorLayout)findViewById(R.id.coordinator));
        menuStyle.bind(getDelegate());

        // The same two extras are checked in onNewIntent, so they work both on a fresh launch and
        // when an existing instance is reused.
        final Intent launchIntent = getIntent();
        showSharedSnackbar(launchIntent);
        openKbOnLaunch(launchIntent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        getComposerApplication()
            .getAnalyticsTracker()
            .trackPageView(this, getScreenName());

        // The upload-error receiver is registered only when the current message has publishable
        // content; without that, no upload-error snackbar appears.
        CurateMessage msg = viewModel.getMessageLiveData().getValue();
        if (msg != null && msg.hasPublishableContent())
        {
            LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(this);
            // Drop the receiver from an earlier resume before registering a new one
            if (resultReceiver != null)
            {
                localBroadcastManager.unregisterReceiver(resultReceiver);
            }
            resultReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    CurateViewActivity.this.showMessageResource(R.string.image_upload_error);
                }
            };
            localBroadcastManager.registerReceiver(
                resultReceiver,
                new IntentFilter("com.brivolor.image.image_upload_repository.result")
            );
        }

        // Also runs when scrolling settles, so items that came into view while paused are
        // processed.
        updateVisibleItems();

        // A link dialog left open while paused gets its receiver back.
        if (awaitingCallback)
        {
            registerUrlInputReceiver();
        }

        // Forces onPrepareOptionsMenu to check isEditable again.
        supportInvalidateOptionsMenu();
        requestStoragePermissionIfNeeded();
        showLoginFailure();
    }

    /**
     * Check if the Curate login flow was completed, and inform the user if it failed.
     */
    private void showLoginFailure()
    {
        ComposerApplication application = ComposerApplication.getInstance();
        // Example: CANCELLED gives login_flow_cancelled; TOKEN_FAILURE or UNKNOWN_FAILURE gives
        // login_flow_failure. Any other code leaves message at 0, so nothing is shown and the
        // stored result is kept.
        int loginResult = application.getLoginResult();

        int message = 0;
        if (loginResult == LoginResult.CANCELLED.getCode())
        {
            message = R.string.login_flow_cancelled;
        }
        else if (loginResult == LoginResult.TOKEN_FAILURE.getCode()
                 || loginResult == LoginResult.UNKNOWN_FAILURE.getCode())
        {
            message = R.string.login_flow_failure;
        }

        if (message != 0)
        {
            Snackbar.make(
                this.recyclerView,
                message,
                Snackbar.LENGTH_LONG
            ).show();

            // Cleared only after the snackbar has been shown, so each failure is reported once.
            application.clearLoginResult();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The link and permission receivers are dropped on pause. onResume registers the link
        // receiver again while a link dialog awaits its callback, and
        // requestStoragePermissionIfNeeded registers the permission receiver again.
        if (linkInsertReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(linkInsertReceiver);
            linkInsertReceiver = null;
        }

        if (permissionReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // The upload-error receiver is dropped here rather than in onPause, so errors can still be
        // received while the screen is paused.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (resultReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(resultReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saved before super so the flag is in the bundle that onCreate reads back.
        outState.putBoolean("com.brivolor.url_input_dialog.is_awaiting_callback", awaitingCallback);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getScreenName()
    {
        return "Editor";
    }

    private void setupRecyclerView()
    {
        recyclerView = this.findViewById(R.id.message_recycler_view);
        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(CurateViewActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // Refresh the visible items once a fling starts settling.
        recyclerView.addOnScrollListener(
            new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState ==
                        RecyclerView.SCROLL_STATE_SETTLING)
                    {
                        // Refreshes items as soon as a fling starts settling, without waiting for
                        // scrolling to go idle.
                        updateVisibleItems();
                    }
                }
            }
        );

        //
        // Create Message Adapter
        //
        messageAdapter = new MessageAdapter((this));

        // Inserts scroll to the new item and refresh the menu; removals and changes only refresh
        // the menu so send and preview follow editability.
        messageAdapter.registerAdapterDataObserver(
            new RecyclerView.AdapterDataObserver()
            {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount)
                {
                    super.onItemRangeInserted(positionStart, itemCount);
                    scrollToInsertedItem(positionStart);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount)
                {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount)
                {
                    super.onItemRangeChanged(positionStart, itemCount);
                    supportInvalidateOptionsMenu();
                }
            }
        );
        recyclerView.setAdapter(messageAdapter);

        // Swipe gestures on message rows are handled by MessageSwipeCallback.
        new ItemTouchHelper(new MessageSwipeCallback())
            .attachToRecyclerView(recyclerView);

    }

    /**
     * Refreshes the options menu and scrolls to the inserted item.
     *
     * @param position position of the item that was added.
     */
    private void scrollToInsertedItem(int position)
    {
        supportInvalidateOptionsMenu();

        // NO_POSITION is -1, so any real position, including 0, is scrolled to.
        if (position > RecyclerView.NO_POSITION)
        {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Refreshes the currently visible items.
     */
    @Deprecated
    private void updateVisibleItems()
    {
        // Reads the message from the CurateMessageManager singleton, not from the view model's
        // LiveData.
        CurateMessageManager messageManager = CurateMessageManager.getInstance();
        CurateMessage message = messageManager.getMessage();

        if (message.hasItems())
        {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            // When nothing is laid out, the first position is NO_POSITION and the loop is skipped.
            if (first > RecyclerView.NO_POSITION)
            {
                for (int position = first; position <= last; position++)
                {
                    // The position of the adapter holds an extra object at the front, so we must
                    // decrement to get the correct position
                    if (position > 0)
                    {
                        // Example: with first = 0 and last = 3, position 0 is skipped and
                        // positions 1 to 3 read message items 0 to 2. For view type 1, URI media
                        // content is sent to processRawContent; holders of other types are
                        // refreshed if they implement Refreshable.
                        int adapterViewType = messageAdapter.getItemViewType(position);
                        if (adapterViewType == 1)
                        {
                            ContentBlockHolder<Destination> contentBlock =
                                message
                                    .getItem(position - 1);
                            if (contentBlock != null)
                            {
                                if (contentBlock.getContentBlock() instanceof UriMediaItem)
                                {
                                    messageManager.processRawContent((ContentBlockHolder) contentBlock);
                                }
                            }
                        }
                        else
                        {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                            if (holder instanceof Refreshable)
                            {
                                ((Refreshable)holder).refresh();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuItem;

        menuItem = menu.findItem(R.id.action_send);

        MenuItem preview = menu.findItem(R.id.action_preview);

        // Send and preview are always enabled or disabled together, based on the view model.
        if (this.viewModel.isEditable())
        {
            enableMenuItem(preview);
            enableMenuItem(menuItem);
        }
        else
        {
            disableMenuItem(preview);
            disableMenuItem(menuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public String getScreenTitle()
    {
        return getString(R.string.app_name);
    }

    @Override
    public EnumSet<ActivityHost.ActivityFeature> getFeatures()
    {
        return EnumSet.of(
            ActivityHost.ActivityFeature.NAV_DRAWER,
            ActivityHost.ActivityFeature.TOOLBAR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.message_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_send:
            {
                reviewAndSend();
                return true;
            }
            case R.id.action_preview:
            {
                openPreview();
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Take the user to the review screen.
     * <p>
     * Before starting the review activity, review checks to see that the subject line
     * is populated.
     */
    private void reviewAndSend()
    {
        String subject = CurateMessageManager.getInstance()
                             .getMessage()
                             .getSubject();
        // A subject of only spaces trims to empty and is rejected the same way as null; the review
        // screen opens only when some visible text remains.
        if (subject == null
            || subject.trim().isEmpty())
        {
            String errorTag = "invalid_subject";
            MessageDialogFragment fragment =
                MessageDialogFragment.newInstance(
                    getString(R.string.validation_no_subject),
                    getString(R.string.invalid_subject_title),
                    null
                );
            showErrorDialog(errorTag, fragment);
        }
        else
        {
            Intent intent = new Intent(CurateViewActivity.this, ReviewAndSendActivity.class);
            intent.putExtra(
                "EXTRA_LIST",
                ((ComposerApplication)ComposerApplication.getInstance()).getSessionList());
            startActivity(intent);
        }
    }

    @Override
    public <C extends Destination> void onEdit(ContentBlockHolder<C> holder)
    {
        Intent intent = new Intent(CurateViewActivity.this, ContentBlockEditActivity.class);
        // Only the block's id is passed, so the edit screen must look the block up itself.
        intent.putExtra("com.brivolor.acomposer.CONTENT_BLOCK_UUID", holder.getId());
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        showSharedSnackbar(intent);
        openKbOnLaunch(intent);
    }

    /**
     * Show a snackbar when the Intent's extras report a successful share.
     *
     * @param intent The intent used to start CurateViewActivity
     */
    private void showSharedSnackbar(Intent intent)
    {
        // A null intent or a missing extra both count as no share.
        if (intent != null
            && intent.getBooleanExtra("com.brivolor.acomposer.successful_share", false))
        {
            Snackbar.make(
                findViewById(R.id.coordinator),
                R.string.success_message_item_curated,
                Snackbar.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Open a support page on the phone's browser when the
     * should_show_kb_on_launch extra is present in the intent.
     *
     * @param intent The intent used to start CurateViewActivity
     */
    private void openKbOnLaunch(Intent intent)
    {
        if (intent != null
            && intent.getBooleanExtra(
                "com.brivolor.acomposer.should_show_kb_on_launch",
                false))
        {
            Intent kbIntent = new Intent(Intent.ACTION_VIEW);
            kbIntent.setData(Uri.parse(getResources().getString(R.string.image_error_kb_url)));
            // The resolveActivity check means nothing is started when no app can open the URL.
            if (kbIntent.resolveActivity(getPackageManager()) != null)
            {
                startActivity(kbIntent);
            }
        }
    }

    @Override
    protected void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: the image request code, RESULT_OK, and an intent that carries a
        // URI; a cancelled pick changes nothing.
        if (requestCode == ACTIVITY_RESULT_IMAGE_SELECTED
            && resultCode == RESULT_OK
            && ((data != null) && (data.getData() != null)))
        {
            Uri fileUri = data.getData();

            this.viewModel.openUri(fileUri);
        }
    }

    private void registerUrlInputReceiver()
    {
        // Calling this while a receiver is already registered does nothing.
        if (linkInsertReceiver == null)
        {
            final LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(this);

            linkInsertReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Receives at most one link: after inserting the URL, the receiver unregisters
                    // itself and clears the field.
                    String url = intent.getStringExtra("com.brivolor.url_input_dialog.url_content");
                    UrlInputDialogFragment.insertLink(url);

                    localBroadcastManager.unregisterReceiver(linkInsertReceiver);
                    linkInsertReceiver = null;
                }
            };

            localBroadcastManager.registerReceiver(
                linkInsertReceiver,
                new IntentFilter("UrlInputDialogFragment.LinkInsertOK")
            );
        }
    }

    private void requestStoragePermissionIfNeeded()
    {
        ComposerApplication application = ComposerApplication.getInstance();
        // Computed when the receiver is created and captured by it, so a later change of rationale
        // state is not seen by this receiver.
        final boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        );
        // Registers only when no receiver exists and the permission is missing; the actual request
        // waits for a broadcast on the permission filter.
        if (permissionReceiver == null
            && !application.hasStoragePermission())
        {
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            permissionReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if (shouldRequest)
                    {
                        requestStoragePermission();
                    }
                    else
                    {
                        requestStoragePermission();
                    }
                    // One-shot receiver: after requesting, it unregisters itself, and the next
                    // onResume registers a new one if the permission is still missing.
                    localBroadcastManager.unregisterReceiver(this);
                    permissionReceiver = null;
                }
            };

            localBroadcastManager.registerReceiver(
                permissionReceiver,
                new IntentFilter("com.brivolor.acomposer.message.file_permission_request_intent_filter")
            );
        }
    }

    /**
     * Request the permission READ_EXTERNAL_STORAGE to read files for Composer.
     */
    private void requestStoragePermission()
    {
        String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 10001 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
            this,
            permissions,
            10001
        );
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults)
    {
        // Results for any other request code are ignored.
        switch (requestCode)
        {
            case 10001:
            {
                // An empty result array means the request was interrupted, and it is treated the
                // same as a denial. messageRepository must be set before this runs.
                if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    // The user has rejected the storage permission request.
                    messageRepository.removeReadyRawContent();

                    // Show the SnackBar
                    Snackbar snackbar = Snackbar.make(
                        recyclerView,
                        R.string.external_permission_deny_message,
                        Snackbar.LENGTH_LONG
                    );

                    // Add action to open settings
                    snackbar.setAction(
                        R.string.external_permission_deny_action,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Opens this app's system settings page, where the user can grant
                                // the permission by hand.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts(
                                    "package", getPackageName(), null
                                ));
                                startActivity(intent);
                            }
                        }
                    );

                    // Show SnackBar
                    snackbar.show();
                }
            }
        }
    }
}
