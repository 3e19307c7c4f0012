/*
 * Runs each composing job end to end under Robolectric: a test builds the real activities or the
 * preview service, acts through views, menus, key events, broadcasts and activity results, then
 * checks the repository from AppSingletons and the intents the screens started. The repository and
 * its LiveData are static, so setUp resets the repository and tearDown drains the main looper
 * before the next test; tearDown also stops the local HttpServer when servePages started one.
 * Tests that create raw blocks call runPreviewService for that block and then runUntil waits for
 * the block to change type. Before reading RecyclerView rows, tests call layout, which idles the
 * looper so posted values reach the adapter.
 */
package com.brivolor.acomposer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.attachment.PreviewMediaItem;
import com.brivolor.acomposer.attachment.SimpleDestination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.edit.ContentBlockEditActivity;
import com.brivolor.acomposer.image.ImageLoader;
import com.brivolor.acomposer.image.ImageLoaderProvider;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.preview.PreviewActivity;
import com.brivolor.acomposer.preview.PreviewGenerationService;
import com.brivolor.acomposer.share.ShareActivity;
import com.brivolor.acomposer.share.ShareLaunchActivity;
import com.brivolor.acomposer.share.ShareResponseReceiver;
import com.brivolor.acomposer.touch.MessageSwipeCallback;
import com.brivolor.common.oauth2.SignInDriver;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * One test per job of composing a message, each started where the job starts, through the app's
 * own classes (the manifest's Application, its injection, the real layouts) to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    /**
     * The test application: its cache and files dirs, string resources, started activities and
     * services, and the local broadcast target.
     */
    private Application app;
    private MessageRepository messages;
    /**
     * Set only by servePages; it stays null in the other tests, which is why tearDown checks it
     * before stopping.
     */
    private HttpServer pages;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Assertions read results from this repository, the one AppSingletons returns to the app's
        // own classes.
        messages = AppSingletons.getMessages();
        // the repository keeps its message in a static holder: start each test from this app's storage
        messages.reset();
    }

    @After
    public void tearDown() {
        // the message LiveData is static: let its pending post run, or it drops the next test's posts
        idle();
        if (pages != null) {
            // Zero delay closes the server at once and frees its port.
            pages.stop(0);
        }
    }

    @Test
    public void mainScreenAddsEditsDeletesAndKeepsCards() throws Exception {
        // setup() runs create, start and resume, so the views and the options menu exist before
        // the test touches them.
        ActivityController<CurateViewActivity> controller = Robolectric.buildActivity(CurateViewActivity.class).setup();
        CurateViewActivity activity = controller.get();
        ShadowActivity screen = shadowOf(activity);
        RecyclerView list = activity.findViewById(R.id.message_recycler_view);

        // the subject row opens the editor on the subject; send waits for content
        layout(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Adapter position 0 is the subject row, so its click starts the editor with the subject
        // id in the block UUID extra.
        assertEquals(CurateMessage.SUBJECT_ID, blockIdOf(screen.getNextStartedActivity()));
        // An empty message has no content blocks yet, so send starts disabled.
        assertFalse(screen.getOptionsMenu().findItem(R.id.action_send).isEnabled());

        // "add text" of the speed dial makes an empty text card and opens the editor on it
        SpeedDialView dial = activity.findViewById(R.id.speedDial);
        // The speed dial must be open before its item with view id 1 is clicked on the next line.
        dial.open();
        ((FabWithLabelView) dial.findViewById(1)).getFab().performClick();
        // Idling lets the repository's LiveData post arrive before its value is read.
        idle();
        assertEquals(1, messages.getMessageLiveData().getValue().size());
        ContentBlockHolder card = messages.getMessageLiveData().getValue().getItem(0);
        assertEquals(card.getId(), blockIdOf(screen.getNextStartedActivity()));
        // The menu is rebuilt and the looper idled so send's enabled state reflects the one card
        // now held.
        activity.invalidateOptionsMenu();
        idle();
        assertTrue(screen.getOptionsMenu().findItem(R.id.action_send).isEnabled());

        // drag moves a card, the card menu deletes with an undo snackbar, a swipe deletes
        ((FabWithLabelView) dial.findViewById(1)).getFab().performClick();
        idle();
        ContentBlockHolder second = messages.getMessageLiveData().getValue().getItem(1);
        // Drops the editor starts queued by the two card adds, so the check after the
        // blank-subject send sees only what that send started.
        screen.clearNextStartedActivities();
        MessageSwipeCallback touch = new MessageSwipeCallback();
        // Positions are one ahead of message indices because of the subject row: moving position 1
        // onto 2 turns [card, second] into [second, card], so second becomes item 0.
        assertTrue(touch.onMove(list, layout(list).findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2)));
        assertEquals(second.getId(), messages.getMessageLiveData().getValue().getItem(0).getId());
        // After the move position 1 holds second, so the delete removes second and leaves one item
        // until undo.
        Toolbar cardMenu = layout(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_toolbar);
        cardMenu.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // let the snackbar (and the dismissal of any earlier one) animate in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // One card is left right after the delete; the snackbar's undo has not been pressed yet.
        assertEquals(1, messages.getMessageLiveData().getValue().size());
        // snackbar_action is the Material snackbar's action button; clicking it puts second back
        // at index 0.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(second.getId(), messages.getMessageLiveData().getValue().getItem(0).getId());
        // After the undo position 2 holds the first card, so a START swipe deletes it and only
        // second remains.
        touch.onSwiped(layout(list).findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        idle();
        assertEquals(1, messages.getMessageLiveData().getValue().size());

        // a blank subject shows a dialog instead of opening the review
        messages.setSubject("  ");
        idle();
        screen.clickMenuItem(R.id.action_send);
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("invalid_subject"));
        // The queue was cleared earlier, so null here proves the send started no review screen.
        assertEquals(null, screen.getNextStartedActivity());

        // the message is written to cacheDir/message.ser and comes back after a restart
        assertTrue(new File(app.getCacheDir(), "message.ser").exists());
        // Destroys the screen, then reset drops the repository's in-memory message, so the
        // restarted screen's rows must come from the stored file.
        controller.pause().stop().destroy();
        messages.reset();
        CurateViewActivity restarted = Robolectric.buildActivity(CurateViewActivity.class).setup().get();
        RecyclerView restartedList = layout(restarted.findViewById(R.id.message_recycler_view));
        // Two rows: the subject row and the one surviving card, which is second.
        assertEquals(2, restartedList.getAdapter().getItemCount());
        assertEquals(second.getId(), messages.getMessageLiveData().getValue().getItem(0).getId());
    }

    @Test
    public void editorSavesFormattedBlockAndSubject() {
        // A block with null label and address, so the editor opens with save disabled.
        ContentBlockHolder block = messages.addContent(new ConcreteDestination(null, null));
        idle();
        ActivityController<ContentBlockEditActivity> controller = Robolectric.buildActivity(
                ContentBlockEditActivity.class, editIntent(block.getId())).setup();
        idle();
        ContentBlockEditActivity editor = controller.get();
        assertFalse(shadowOf(editor).getOptionsMenu().findItem(R.id.action_save).isEnabled());

        // title and markdown description; Ctrl+B makes the selected word bold
        ((EditText) editor.findViewById(R.id.edit_title_view)).setText("Weekly news");
        EditText description = editor.findViewById(R.id.edit_description_view);
        description.setText("read this");
        // Offsets 5 to 9 select "this" in "read this" (end exclusive), the word that Ctrl+B should
        // wrap.
        Selection.setSelection(description.getText(), 5, 9);
        // The arguments are downTime, eventTime, action, key code, repeat and meta state; an
        // ACTION_UP of B with Ctrl turns the selection into "**this**", as the saved address
        // confirms.
        description.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B, 0, KeyEvent.META_CTRL_ON));
        idle();
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.action_save).isEnabled());

        // the menu opens the markdown cheat sheet
        shadowOf(editor).clickMenuItem(R.id.action_markdown_cheatsheet);
        idle();
        // The cheat sheet is the DialogFragment tagged "MARKDOWN_SHEET"; its WebView's loaded HTML
        // should hold the sheet's heading.
        WebView sheet = ((androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("MARKDOWN_SHEET")).getDialog().findViewById(R.id.webView);
        assertTrue(shadowOf(sheet).getLastLoadDataWithBaseURL().data.contains("Markdown cheat sheet"));

        // Ctrl+L opens the link dialog, which is cancelled
        description.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_L, 0, KeyEvent.META_CTRL_ON));
        // Ctrl+L shows the link dialog under the add-web-content tag; cancelling it must leave the
        // description unchanged.
        idle();
        ((androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("com.brivolor.share.add_web_content_dialog_fragment.tag")).getDialog()
                .findViewById(R.id.actionCancel).performClick();
        idle();

        // Saving writes the title to the label and the markdown to the address, then finishes the
        // editor.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        ConcreteDestination saved = (ConcreteDestination) messages.getContent(block.getId());
        assertEquals("Weekly news", saved.getLabel());
        assertEquals("read **this**", saved.getAddress());
        assertTrue(editor.isFinishing());
        // a link entered on another screen later does not reach the closed editor
        controller.pause().stop().destroy();
        // Sends the action and URL extra that the link dialog uses, after the editor is destroyed;
        // the description still reading "read **this**" shows nothing was inserted.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("UrlInputDialogFragment.LinkInsertOK")
                .putExtra("com.brivolor.url_input_dialog.url_content", "https://elsewhere.example"));
        idle();
        assertEquals("read **this**", description.getText().toString());

        // subject mode: one line, saved through the repository
        ContentBlockEditActivity subject = Robolectric.buildActivity(
                ContentBlockEditActivity.class, editIntent(CurateMessage.SUBJECT_ID)).setup().get();
        idle();
        EditText subjectText = subject.findViewById(R.id.edit_text_view);
        // After reset no subject is set, so the subject editor opens on the default_subject
        // resource string.
        assertEquals(app.getString(R.string.default_subject), subjectText.getText().toString());
        // A subject of spaces only disables save, just as an empty block does.
        subjectText.setText("   ");
        idle();
        assertFalse(shadowOf(subject).getOptionsMenu().findItem(R.id.action_save).isEnabled());
        // new char[130] is 130 NUL chars, replaced to give 130 'x'; the field keeps 120, so the
        // subject input holds at most 120 chars.
        subjectText.setText(new String(new char[130]).replace('\0', 'x'));
        assertEquals(120, subjectText.length());
        subjectText.setText("Spring issue");
        shadowOf(subject).clickMenuItem(R.id.action_save);
        // The subject editor saves through the repository, so the new subject is read back from
        // the message LiveData.
        assertEquals("Spring issue", messages.getMessageLiveData().getValue().getSubject());

        // Back on an empty new block drops it
        ContentBlockHolder empty = messages.addContent(new ConcreteDestination(null, null));
        idle();
        Robolectric.buildActivity(ContentBlockEditActivity.class, editIntent(empty.getId())).setup().get().onBackPressed();
        // Back on a block that was never filled removes it, so getItem gives null for its id.
        assertEquals(null, messages.getItem(empty.getId()));
    }

    @Test
    public void sharedTextBecomesATextCard() throws Exception {
        // A plain-text share with a subject and body; ShareLaunchActivity only forwards it to
        // ShareActivity.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "A note")
                .putExtra(Intent.EXTRA_TEXT, "Meeting moved to Friday");
        Robolectric.buildActivity(ShareLaunchActivity.class, send).setup();
        // Pops the next intent any component of the app started, here the one from
        // ShareLaunchActivity.
        Intent toShare = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());

        Robolectric.buildActivity(ShareActivity.class, toShare).setup();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(CurateViewActivity.class.getName(), toMain.getComponent().getClassName());
        // ShareActivity stores the shared text and returns to the main screen with the
        // successful_share flag set.
        assertTrue(toMain.getBooleanExtra("com.brivolor.acomposer.successful_share", false));
        ContentBlockHolder raw = messages.getMessageLiveData().getValue().getItem(0);
        // The shared text is first kept as a raw UriMediaItem, not as a card.
        assertTrue(raw.getContentBlock() instanceof UriMediaItem);

        // the raw item's preview service turns text without a URL into a text card
        runPreviewService(raw.getId());
        // Turning raw content into a card does not finish within startCommand, so the main looper
        // runs until no raw block is left.
        runUntil(() -> !messages.getMessageLiveData().getValue().hasRawContent());
        ConcreteDestination text = (ConcreteDestination) messages.getMessageLiveData().getValue().getItem(0).getContentBlock();
        // The subject becomes the card's label and the extra text its address.
        assertEquals("A note", text.getLabel());
        assertEquals("Meeting moved to Friday", text.getAddress());

        // The main screen started with the flag shows the success snackbar text.
        CurateViewActivity main = Robolectric.buildActivity(CurateViewActivity.class, toMain).setup().get();
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.success_message_item_curated), snackbar.getText().toString());
    }

    @Test
    public void webAddressFromDialogBecomesAWebCard() throws Exception {
        // Returns the URL of the served /garden page.
        String page = servePages();
        ActivityController<CurateViewActivity> controller = Robolectric.buildActivity(CurateViewActivity.class).setup();
        CurateViewActivity activity = controller.get();
        SpeedDialView dial = activity.findViewById(R.id.speedDial);
        // Opens the dial so its item with view id 3, the web-address dialog, can be clicked.
        dial.open();
        ((FabWithLabelView) dial.findViewById(3)).getFab().performClick();
        idle();
        View dialog = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.brivolor.share.add_web_content_dialog_fragment.tag")).getView();
        // a short switch to another app while the dialog is open
        controller.pause().resume();
        ((EditText) dialog.findViewById(R.id.editURL)).setText(page);
        // OK adds the entered address as a raw block, before any preview exists.
        dialog.findViewById(R.id.actionOK).performClick();
        idle();
        assertTrue(messages.getMessageLiveData().getValue().hasRawContent());

        runPreviewService(messages.getMessageLiveData().getValue().getItem(0).getId());
        // Waits until the preview service has replaced the raw block with a PreviewMediaItem.
        runUntil(() -> messages.getMessageLiveData().getValue().getItem(0).getContentBlock() instanceof PreviewMediaItem);
        PreviewMediaItem web = (PreviewMediaItem) messages.getMessageLiveData().getValue().getItem(0).getContentBlock();
        // The label comes from the og:title meta, not the page's title element "Other".
        assertEquals("Garden club", web.getLabel());
        // The description meta's "&amp;" comes back decoded as "&".
        assertEquals("Tomatoes & beans", web.getAddress());
        // The card's description is the host the page was served from.
        assertEquals("localhost", web.getDescription());
        assertEquals(page, web.getCaption());
        // The relative og:image path is resolved against the page URL.
        assertEquals(base() + "/pictures/garden.png", web.getIdentifier());
        // The audio element's relative src is resolved the same way and becomes the card's media
        // URL.
        assertEquals(base() + "/sounds/talk.mp3", web.getUrl());

        // Position 1 is the first card, since position 0 is the subject row.
        View card = layout(activity.findViewById(R.id.message_recycler_view)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Garden club", ((TextView) card.findViewById(R.id.preview_title)).getText().toString());

        // the card menu views the link, and edits the card without losing its image or audio
        Toolbar cardMenu = card.findViewById(R.id.card_toolbar);
        cardMenu.getMenu().performIdentifierAction(R.id.action_view_link, 0);
        // View link starts an intent whose data is the page URL, the card's caption.
        assertEquals(Uri.parse(page), shadowOf(activity).getNextStartedActivity().getData());
        cardMenu.getMenu().performIdentifierAction(R.id.action_edit, 0);
        // The editor is built from the intent the card menu's edit action started.
        ContentBlockEditActivity editor = Robolectric.buildActivity(ContentBlockEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.edit_title_view)).setText("Garden club news");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        PreviewMediaItem edited = (PreviewMediaItem) messages.getMessageLiveData().getValue().getItem(0).getContentBlock();
        assertEquals("Garden club news", edited.getLabel());
        // The image and audio URLs come from the card's Preview, not from the edited fields, so
        // they must survive the save unchanged.
        assertEquals(base() + "/pictures/garden.png", edited.getIdentifier());
        assertEquals(base() + "/sounds/talk.mp3", edited.getUrl());
    }

    @Test
    public void pickedImageIsUploadedAndBecomesAnImageCard() throws Exception {
        // Signs in first: the upload passes the authenticated user's id to the API client.
        SignInDriver.signIn();
        // Grants the storage permission that the app checks around reading the picked image.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns this PNG's bytes for the picked URI.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        // Registers a gallery activity for the pick intent, so the intent resolves to a target and
        // the app can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);

        CurateViewActivity activity = Robolectric.buildActivity(CurateViewActivity.class).setup().get();
        SpeedDialView dial = activity.findViewById(R.id.speedDial);
        dial.open();
        ((FabWithLabelView) dial.findViewById(2)).getFab().performClick();
        // The dial item with view id 2 started a chooser for a result; answering RESULT_OK with
        // the picked URI hands the image to the main screen.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // The picked image becomes the first message item, a raw block.
        UUID id = messages.getMessageLiveData().getValue().getItem(0).getId();

        runPreviewService(id);
        // ImageUploadRepository.onTransformSucceeded replaces the block with a SimpleDestination
        // holding the URL from the upload answer.
        runUntil(() -> messages.getItem(id).getContentBlock() instanceof SimpleDestination);
        String url = ((SimpleDestination) messages.getItem(id).getContentBlock()).getIdentifier();
        assertTrue(url, url.startsWith("http://localhost:8765/images/"));
        // After a successful upload remove deletes the block's image copy, so no <id>.tmp file is
        // left in the files dir.
        assertFalse(new File(app.getFilesDir(), id + ".tmp").exists());

        // a failed load hides the card's spinner (Ion gets no answer for image views under
        // Robolectric, so this loader reports the failure the way Ion does)
        ImageLoader ion = ImageLoaderProvider.imageLoader;
        // The replacement loader calls onFailure and then onFallback for every image, the calls
        // Ion makes on a failed load.
        ImageLoaderProvider.imageLoader = (imageUrl, view, callback) -> {
            callback.onFailure();
            callback.onFallback();
        };
        try {
            // A null id adds the link as a new card; it lands at position 2, after the subject row
            // and the image card.
            messages.addLink(null, new SimpleDestination("http://localhost:8765/images/missing"));
            RecyclerView cards = layout(activity.findViewById(R.id.message_recycler_view));
            assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.loadingIndicator).getVisibility());
        } finally {
            // The loader field is static, so the original is restored even when the assertion
            // fails.
            ImageLoaderProvider.imageLoader = ion;
        }
    }

    @Test
    public void previewShowsRenderedHtmlAndSharesIt() throws Exception {
        // A card whose markdown address holds bold text, so the rendered HTML can be checked for
        // <strong>.
        messages.addContent(new ConcreteDestination("Notes", "Bring **boots**"));
        idle();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        WebView web = preview.findViewById(R.id.webView);
        // The preview HTML is the data of the WebView's last loadDataWithBaseURL call.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2 class=\"content_title\">Notes</h2>"));
        assertTrue(html, html.contains("<strong>boots</strong>"));

        boolean[] shared = new boolean[1];
        // The flag is set only when ShareResponseReceiver reports a finished share.
        ShareResponseReceiver.setListener(() -> shared[0] = true);
        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent as EXTRA_INTENT; its text is the rendered HTML.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("<strong>boots</strong>"));
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Sending the chooser's result IntentSender stands for the user picking a share target,
        // and that reaches ShareResponseReceiver.
        callback.sendIntent(app, 0, null, null, null);
        idle();
        assertTrue(shared[0]);
    }

    // ----- helpers -----

    /** Runs the preview service on the intent that CurateMessageManager started for the raw block. */
    static void runPreviewService(UUID block) {
        // Each getNextStartedService call takes one intent off the queue, so non-matching intents
        // are dropped while the loop searches.
        Intent started;
        do {
            // screens of earlier tests still watch the (static) message and may start it for other blocks
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!block.toString().equals(started.getStringExtra("com.brivolor.acomposer.preview.UUID_EXTRA")));
        assertEquals(PreviewGenerationService.class.getName(), started.getComponent().getClassName());
        // Creates the service, then delivers the block's intent with flags 0 and start id 1.
        Robolectric.buildService(PreviewGenerationService.class, started).create().startCommand(0, 1);
    }

    /** A page with Open Graph tags, an image and an audio source, served on this machine. */
    private String servePages() throws Exception {
        // Port 0 lets the system pick a free port; base() reads it back after the server starts.
        pages = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        pages.createContext("/garden", exchange -> {
            byte[] body = ("<html><head><title>Other</title>"
                    + "<meta property=\"og:title\" content=\"Garden club\">"
                    + "<meta property=\"og:description\" content=\"Tomatoes &amp; beans\">"
                    + "<meta property=\"og:image\" content=\"/pictures/garden.png\">"
                    + "</head><body><p>Hello</p><audio src=\"/sounds/talk.mp3\"></audio></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            // The text/html type makes the fetch treat the answer as a page to parse.
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The fixed length matches the body written next, so the client reads exactly those
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        byte[] picture = png();
        // Serves the og:image path as a real PNG, so the page's image URL answers with image
        // bytes.
        pages.createContext("/pictures/garden.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        // The server must be started before the dialog's address is fetched.
        pages.start();
        return base() + "/garden";
    }

    private String base() {
        // Every served URL is built from this base, including the expected image and audio URLs.
        return "http://localhost:" + pages.getAddress().getPort();
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4 by 4 RGB image, all black since no pixel is set, encoded as PNG.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private Intent editIntent(UUID id) {
        // The editor reads the block to edit from this UUID extra; CurateMessage.SUBJECT_ID
        // selects subject mode.
        return new Intent(app, ContentBlockEditActivity.class).putExtra("com.brivolor.acomposer.CONTENT_BLOCK_UUID", id);
    }

    private static Object blockIdOf(Intent intent) {
        // The same extra key that editIntent writes.
        return intent.getSerializableExtra("com.brivolor.acomposer.CONTENT_BLOCK_UUID");
    }

    /** Lays the list out (twice: the first pass may still show the rows of the change animation). */
    static RecyclerView layout(RecyclerView list) {
        for (int pass = 0; pass < 2; pass++) {
            idle();
            // Exact 1080 by 4000 specs give the list a fixed size, tall enough to lay out all the
            // rows the tests read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return list;
    }

    static void idle() {
        // Runs every task now due on the paused main looper without moving its clock; the snackbar
        // check uses idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Loops the main looper through SignInDriver until done is true, for work that completes
        // after several posted steps.
        SignInDriver.runMainLooperUntil(done);
    }
}
