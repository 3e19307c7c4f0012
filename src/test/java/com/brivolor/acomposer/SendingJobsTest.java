/*
 * Runs the app's sending jobs end to end under Robolectric: each test builds the real activities,
 * clicks their views or menu items, and pumps the main looper with runMainLooperUntil until the
 * API's answer has arrived. It then checks both the screens and what ApiStandIn recorded. The
 * tests share process-wide state: the AppSingletons message and lists repositories, and the
 * session list and date on ComposerApplication. Each test therefore sets up what it needs. Results
 * pass between screens as the system would pass them: the started-for-result intent is read from
 * one shadow, used to build the next activity, and that activity's result is fed back with
 * receiveResult.
 */
package com.brivolor.acomposer;

import static com.brivolor.common.oauth2.SignInDriver.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.attachment.PreviewMediaItem;
import com.brivolor.acomposer.attachment.SimpleDestination;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.list.ChooseListActivity;
import com.brivolor.acomposer.list.ListsRequest;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.api.callback.ImageTransformCallback;
import com.brivolor.acomposer.review.ReviewAndSendActivity;
import com.brivolor.acomposer.schedule.ScheduleActivity;
import com.brivolor.acomposer.schedule.ScheduleDateFormatter;
import com.brivolor.acomposer.schedule.ScheduleSuccessActivity;
import com.brivolor.acomposer.settings.CollectSubscribersUrlStore;
import com.brivolor.acomposer.subscribers.CollectSubscribersActivity;
import com.brivolor.common.html.preview.Preview;
import com.brivolor.common.oauth2.SignInDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import retrofit.mime.TypedFile;
import standin.ApiStandIn;
import standin.StandIn;

/**
 * The sending jobs, each from its own start through the app's classes against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingJobsTest {

    /**
     * The Robolectric application, cast so the tests can reach the client, the session list and
     * date, and the stored account id.
     */
    private ComposerApplication app;
    /**
     * Used both to seed lists and images before a job and to read the broadcasts the server holds
     * after it.
     */
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        app = (ComposerApplication) RuntimeEnvironment.getApplication();
        api = StandIn.start().getApi();
        SignInDriver.signIn();
        // The repositories are process-wide; a test starts, like the app, with no lists loaded.
        AppSingletons.getLists().clearLists();
        // Drains whatever sign-in and clearing posted to the main looper, so each test starts from
        // a quiet looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountLookupStoresTheFirstAccountEncrypted() throws Exception {
        // Before any lists call the app reports "-1", meaning no account has been looked up yet.
        assertEquals("-1", app.getAuthenticatedUsersAIDString());
        final java.util.List<Lists> loaded = new java.util.ArrayList<>();
        // The test expects completing this lists call to record the account id, which is asserted
        // once the callback has fired.
        app.getCurateClient().fetchLists(app.getAuthenticatedUsersAIDString(), new ListsRequest(new ListsRequest.ListsCallback() {
            @Override
            public void onLoaded(Lists lists) {
                loaded.add(lists);
            }

            @Override
            public void onFailure() {
                // A failure is thrown from the callback so it fails the test instead of leaving
                // the wait below to spin.
                throw new AssertionError("lists failed");
            }
        }));
        // The callback arrives on the main looper, so the looper is pumped until the list holder
        // has been filled.
        runMainLooperUntil(() -> !loaded.isEmpty());

        assertEquals(api.getAccountId(), app.getAuthenticatedUsersAccountId());
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("current_user_aid", null);
        // The preference must not hold the plain decimal account id, which is how the test shows
        // it is kept encrypted.
        assertNotEquals(Long.toString(api.getAccountId()), stored);
    }

    @Test
    public void chooseListFromReviewReturnsTheTappedList() throws Exception {
        // The nanoTime suffix makes each name unique, so the name matches below find only this
        // test's lists.
        String full = "Readers " + System.nanoTime();
        String empty = "Empty " + System.nanoTime();
        // Subscriber counts 1 and 0 exercise the singular label and the disabled row; the list
        // with 2 subscribers is removed later to force a reload.
        api.addList(full, 1);
        api.addList(empty, 0);
        long gone = api.addList("Gone " + System.nanoTime(), 2);
        ActivityController<ReviewAndSendActivity> review = Robolectric.buildActivity(ReviewAndSendActivity.class).setup();
        review.get().findViewById(R.id.review_edit_to_list).performClick();
        ShadowActivity.IntentForResult request = shadowOf(review.get()).getNextStartedActivityForResult();
        // Request code 1 is the one the review screen uses to ask for a list.
        assertEquals(1, request.requestCode);

        // The chooser is built from the review's own intent, as the system would launch it.
        ActivityController<ChooseListActivity> chooser = Robolectric.buildActivity(ChooseListActivity.class, request.intent).setup();
        RecyclerView rows = chooser.get().findViewById(R.id.lists_recycler_view);
        // Rows exist only after the lists call returns and the adapter has bound, so the test
        // waits for both.
        runMainLooperUntil(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);

        // the lists load again with one list fewer: the rows follow
        int shown = ComposeJobsTest.layout(rows).getAdapter().getItemCount();
        // Removing a list on the server and then forcing a reload with getLists(true) should
        // shrink the rows by exactly one, for example from 3 to 2.
        api.removeList(gone);
        AppSingletons.getLists().getLists(true);
        runMainLooperUntil(() -> rows.getAdapter().getItemCount() == shown - 1);
        // Lays the rows out again so the child views reflect the reloaded adapter before they are
        // read.
        ComposeJobsTest.layout(rows);

        TextView fullName = null;
        boolean emptyShown = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name_view);
            TextView count = rows.getChildAt(i).findViewById(R.id.subscriber_count_view);
            if (name.getText().toString().equals(full)) {
                fullName = name;
                // A count of one uses the singular label; the empty list below checks the plural
                // form with zero.
                assertEquals("1 subscriber", count.getText().toString());
            } else if (name.getText().toString().equals(empty)) {
                assertEquals("0 subscribers", count.getText().toString());
                // A list with no subscribers is shown but disabled, so it cannot be chosen.
                assertFalse(rows.getChildAt(i).isEnabled());
                emptyShown = true;
            }
        }
        // Confirms the empty row was reached; a missing full row would make fullName null and fail
        // on the click.
        assertTrue(emptyShown);
        ((android.view.View) fullName.getParent()).performClick();
        // The tap finishes the chooser through the looper, so the test waits for it before reading
        // the result.
        runMainLooperUntil(() -> chooser.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser.get()).getResultCode());
        Intent result = shadowOf(chooser.get()).getResultIntent();
        // The chosen List comes back as a parcelable under the "EXTRA_LIST" key.
        List chosen = result.getParcelableExtra("EXTRA_LIST");
        assertEquals(full, chosen.getName());

        // Hands the chooser's result to the review screen the way the system returns it after the
        // chooser closes.
        shadowOf(review.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        runMainLooperUntil(() -> full.equals(((TextView) review.get().findViewById(R.id.review_sending_to_name)).getText().toString()));

        // A lists call that fails (an account the server does not know) closes the chooser with no result.
        app.setAuthenticatedUsersAccountId(api.getAccountId() + 1000);
        // Built with the same intent, but with an account id 1000 above the real one, which the
        // server does not know.
        ChooseListActivity failed = Robolectric.buildActivity(ChooseListActivity.class, request.intent).setup().get();
        runMainLooperUntil(failed::isFinishing);
        // A failed load gives RESULT_CANCELED and no result intent, so the review screen keeps its
        // current list.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertNull(shadowOf(failed).getResultIntent());
    }

    @Test
    public void sendNowFromTheMainScreenTransformsImagesAndShowsTheArchiveLink() throws Exception {
        // Setting the session list makes it the target of the send without going through the
        // chooser.
        long listId = api.addList("Send now", 2);
        app.setSessionList(list(listId, "Send now", 2));
        // Both images are served by the API: the photo goes in as a plain link and pagePicture as
        // the picture of a page preview.
        String photo = api.addImage(png(), "image/png");
        String pagePicture = api.addImage(png(), "image/png");
        MessageRepository messages = AppSingletons.getMessages();
        // The message repository is shared across tests, so it is reset before this test's subject
        // and content are added.
        messages.resetMessage(false);
        messages.setSubject("Weekly notes");
        messages.addContent(new ConcreteDestination("Hello readers", "Our weekly notes"));
        messages.addAttachment(null, new PreviewMediaItem(new Preview(new java.util.ArrayList<>(Arrays.asList(pagePicture)),
                "A linked page", "http://localhost:8765/page", "About the page", "localhost", null)));
        messages.addLink(null, new SimpleDestination(photo));
        // The new broadcast will be the first one after this count, so its index is sentBefore.
        int sentBefore = api.getBroadcasts().size();

        ActivityController<CurateViewActivity> main = Robolectric.buildActivity(CurateViewActivity.class).setup();
        // The send menu item starts the review screen, and that started intent is used to build it
        // below.
        shadowOf(main.get()).clickMenuItem(R.id.action_send);
        ActivityController<ReviewAndSendActivity> review =
                Robolectric.buildActivity(ReviewAndSendActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // The send button is enabled only after the review screen has loaded, so the test waits
        // for it.
        runMainLooperUntil(() -> review.get().findViewById(R.id.review_action_send).isEnabled());
        assertEquals("Weekly notes", ((TextView) review.get().findViewById(R.id.review_subject_line)).getText().toString());
        // With no session date the schedule row reads as send now.
        assertEquals(app.getString(R.string.send_now), ((TextView) review.get().findViewById(R.id.review_schedule)).getText().toString());

        // Sending asks for confirmation first; the positive button of the latest dialog confirms.
        review.get().findViewById(R.id.review_action_send).performClick();
        runMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a resume while the send is on its way does not offer a second send
        runMainLooperUntil(() -> !review.get().findViewById(R.id.review_action_send).isEnabled());
        // A pause and resume while the send is in flight must leave the button disabled, so a
        // second send cannot start.
        review.pause().resume();
        assertFalse(review.get().findViewById(R.id.review_action_send).isEnabled());
        // The review screen finishes once the server has accepted the broadcast.
        runMainLooperUntil(() -> review.get().isFinishing());

        // The broadcast this send created, found by its index.
        ApiStandIn.HeldBroadcast sent = api.getBroadcasts().get(sentBefore);
        assertEquals(listId, sent.getListId());
        assertEquals("Weekly notes", sent.getSubject());
        assertTrue(sent.getBodyHtml().contains("Our weekly notes"));
        // The photo's own URL is gone from the body, replaced by a transformed copy; pagePicture
        // stays as it was.
        assertFalse(sent.getBodyHtml().contains(photo));
        assertTrue(sent.getBodyHtml().contains(pagePicture));
        // Matches every image URL the API serves under BASE_URL/images/.
        java.util.regex.Matcher image = java.util.regex.Pattern.compile(ApiStandIn.BASE_URL + "/images/[0-9a-f-]+").matcher(sent.getBodyHtml());
        String transformed = null;
        // Keeps the last match that is not pagePicture; for a body holding pagePicture and then X,
        // transformed ends as X.
        while (image.find()) {
            transformed = image.group().equals(pagePicture) ? transformed : image.group();
        }
        // The source PNG is 40 pixels wide, so a width of 600 shows the body points at the
        // transformed image.
        assertEquals(600, ImageIO.read(new java.net.URL(transformed)).getWidth());
        assertTrue(sent.getBodyHtml().contains("A linked page"));
        // Even a send-now broadcast carries a scheduled time.
        assertTrue(sent.getScheduledFor() != null);
        Intent success = shadowOf(review.get()).getNextStartedActivity();
        assertEquals(SendSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The archive link reaches the success screen in the "archive_link_text" extra.
        assertEquals(sent.getArchiveUrl(), success.getStringExtra("archive_link_text"));
    }

    @Test
    public void scheduleSendsNowOrReturnsThePickedDateAndTime() throws Exception {
        api.addList("B schedule " + System.nanoTime(), 1);
        ActivityController<ReviewAndSendActivity> review = Robolectric.buildActivity(ReviewAndSendActivity.class).setup();
        review.get().findViewById(R.id.review_edit_schedule).performClick();
        ShadowActivity.IntentForResult request = shadowOf(review.get()).getNextStartedActivityForResult();
        // Request code 2 is the one the review screen uses to ask for a schedule.
        assertEquals(2, request.requestCode);

        ScheduleActivity now = Robolectric.buildActivity(ScheduleActivity.class, request.intent).setup().get();
        // Choosing send now ends the schedule screen at once with RESULT_OK and no EXTRA_SCHEDULE,
        // which means no date.
        now.findViewById(R.id.sendNowSelector).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(now).getResultCode());
        assertFalse(shadowOf(now).getResultIntent().hasExtra(ScheduleActivity.EXTRA_SCHEDULE));

        ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class, request.intent).setup();
        // Tapping the container opens the date picker first; the time picker follows once a date
        // is confirmed.
        schedule.get().findViewById(R.id.schedule_container).performClick();
        runMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // the device turns while the date picker is open
        schedule.recreate();
        // recreate replaces the activity, so later is the new instance that must show the date
        // picker again.
        ScheduleActivity later = schedule.get();
        // The picker must both exist and be showing again after the recreate before the test can
        // use it.
        runMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming 14:30 finishes the schedule screen with the combined date and time.
        timePicker.updateTime(14, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMainLooperUntil(later::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
        Date picked = (Date) shadowOf(later).getResultIntent().getSerializableExtra(ScheduleActivity.EXTRA_SCHEDULE);
        // The expected time is tomorrow at 14:30:00; its milliseconds keep the value from
        // Calendar.getInstance.
        Calendar expected = (Calendar) tomorrow.clone();
        expected.set(Calendar.HOUR_OF_DAY, 14);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        // Dividing by 1000 drops those milliseconds, so for example 1234567890123 and
        // 1234567890000 both compare as 1234567890.
        assertEquals(expected.getTimeInMillis() / 1000, picked.getTime() / 1000);

        // Hands the picked date back to the review screen as the system would.
        shadowOf(review.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(later).getResultIntent());
        // The review screen stores the picked date as the session date and shows it through
        // ScheduleDateFormatter.
        assertEquals(picked, app.getSessionDate());
        assertEquals(ScheduleDateFormatter.format(picked), ((TextView) review.get().findViewById(R.id.review_schedule)).getText().toString());
    }

    @Test
    public void successScreensOpenCopyAndLeave() throws Exception {
        // The archive link the success screen is given to show, open and copy.
        String archive = ApiStandIn.BASE_URL + "/archive/1";
        SendSuccessActivity sent = Robolectric.buildActivity(SendSuccessActivity.class,
                new Intent(app, SendSuccessActivity.class).putExtra("archive_link_text", archive)).setup().get();
        assertEquals(archive, ((TextView) sent.findViewById(R.id.archive_link)).getText().toString());
        // Following the link starts an ACTION_VIEW intent whose data is the archive URL.
        sent.findViewById(R.id.view_link_follow_action).performClick();
        Intent open = shadowOf(sent).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(archive, open.getDataString());
        sent.findViewById(R.id.view_link_copy_action).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action puts the link on the clipboard as a URI item, not as text.
        assertEquals(archive, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        // The stats line holds exactly one clickable span, and clicking it opens a view intent.
        clickLink(sent.findViewById(R.id.view_in_stats));
        assertEquals(Intent.ACTION_VIEW, shadowOf(sent).getNextStartedActivity().getAction());
        // The done menu item finishes the success screen.
        shadowOf(sent).clickMenuItem(R.id.action_done);
        assertTrue(sent.isFinishing());

        // Started without the extra, the screen shows the unavailable text instead of a link.
        SendSuccessActivity noLink = Robolectric.buildActivity(SendSuccessActivity.class).setup().get();
        assertEquals(app.getString(R.string.archive_link_unavailable), ((TextView) noLink.findViewById(R.id.archive_link)).getText().toString());

        ScheduleSuccessActivity scheduled = Robolectric.buildActivity(ScheduleSuccessActivity.class).setup().get();
        clickLink(scheduled.findViewById(R.id.viewInStats));
        assertEquals(Intent.ACTION_VIEW, shadowOf(scheduled).getNextStartedActivity().getAction());
        // Back leaves the schedule success screen.
        scheduled.onBackPressed();
        assertTrue(scheduled.isFinishing());
    }

    @Test
    public void collectSubscribersEditsSharesAndViewsTheLink() throws Exception {
        CollectSubscribersActivity screen = Robolectric.buildActivity(CollectSubscribersActivity.class).setup().get();
        TextView url = screen.findViewById(R.id.collect_subscribers_url);
        // With no stored URL the screen shows the placeholder text.
        runMainLooperUntil(() -> url.getText().toString().equals(app.getString(R.string.collect_subscribers_placeholder)));

        // Editing opens a dialog fragment, which is reached by its tag through urlDialog.
        screen.findViewById(R.id.action_edit).performClick();
        runMainLooperUntil(() -> urlDialog(screen) != null && urlDialog(screen).isShowing());
        ((EditText) urlDialog(screen).findViewById(R.id.editURL)).setText("signup.example/join");
        urlDialog(screen).findViewById(R.id.actionOK).performClick();
        runMainLooperUntil(() -> url.getText().toString().equals("https://signup.example/join"));
        assertEquals("https://signup.example/join", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(CollectSubscribersUrlStore.PREFERENCE_COLLECT_SUBSCRIBERS_URL, null));

        // Sharing wraps a text intent in ACTION_CHOOSER; the URL is the EXTRA_TEXT of the inner
        // intent.
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://signup.example/join",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Viewing the link starts an intent whose data is the stored URL.
        shadowOf(screen).clickMenuItem(R.id.action_view_link);
        assertEquals("https://signup.example/join", shadowOf(screen).getNextStartedActivity().getDataString());

        // an edit cancelled before the screen closes leaves no listener for links entered elsewhere
        ActivityController<CollectSubscribersActivity> cancelled = Robolectric.buildActivity(CollectSubscribersActivity.class).setup();
        cancelled.get().findViewById(R.id.action_edit).performClick();
        runMainLooperUntil(() -> urlDialog(cancelled.get()) != null && urlDialog(cancelled.get()).isShowing());
        urlDialog(cancelled.get()).findViewById(R.id.actionCancel).performClick();
        cancelled.pause().stop().destroy();
        // Sends the dialog's accept broadcast directly; a receiver still registered by the
        // destroyed screen would store this other URL.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("UrlInputDialogFragment.LinkInsertOK")
                .putExtra("com.brivolor.url_input_dialog.url_content", "https://elsewhere.example"));
        // Lets any such receiver run before the stored URL is checked.
        ComposeJobsTest.idle();
        assertEquals("https://signup.example/join", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(CollectSubscribersUrlStore.PREFERENCE_COLLECT_SUBSCRIBERS_URL, null));

        // The first screen is still open and is used again for the clearing edit.
        screen.findViewById(R.id.action_edit).performClick();
        runMainLooperUntil(() -> urlDialog(screen) != null && urlDialog(screen).isShowing());
        ((EditText) urlDialog(screen).findViewById(R.id.editURL)).setText("");
        urlDialog(screen).findViewById(R.id.actionOK).performClick();
        runMainLooperUntil(() -> url.getText().toString().equals(app.getString(R.string.collect_subscribers_placeholder)));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(CollectSubscribersUrlStore.PREFERENCE_COLLECT_SUBSCRIBERS_URL));
    }

    @Test
    public void imageUploadAnswersEachBlockWithAServedImage() throws Exception {
        // The upload reads its data from a file, so the PNG is written to a temporary one first.
        File file = File.createTempFile("upload", ".png");
        byte[] data = png();
        Files.write(file.toPath(), data);
        // The block UUID keys the upload part and is passed to the callback that reports its
        // result.
        UUID block = UUID.randomUUID();
        String[] uploaded = new String[1];
        Map<String, TypedFile> parts = new HashMap<>();
        // The map key is the block id as a string, matching the UUID given to the callback.
        parts.put(block.toString(), new TypedFile("image/png", file));
        app.getCurateClient().uploadImages(app.getAuthenticatedUsersAIDString(), parts,
                new ImageTransformCallback(block, new ImageTransformCallback.ImageTransformListener() {
                    @Override
                    public void onTransformSucceeded(UUID tag, String transformedUrl) {
                        uploaded[0] = transformedUrl;
                    }

                    @Override
                    public void onTransformFailed(UUID tag) {
                        throw new AssertionError("upload failed");
                    }
                }));
        // The callback arrives on the main looper; the test waits until it has stored the served
        // URL.
        runMainLooperUntil(() -> uploaded[0] != null);
        try (InputStream in = new URL(uploaded[0]).openStream()) {
            // The served bytes equal the uploaded bytes, so this upload is served unchanged.
            assertTrue(Arrays.equals(data, in.readAllBytes()));
        }
    }

    /** Scheduled sends go to the schedule success screen; a time already past is refused and reset to now. */
    @Test
    public void scheduledSendSucceedsInAnyLocaleAndAPastTimeIsResetToNow() throws Exception {
        // Three subscribers; setting the session list makes this list the send target.
        long listId = api.addList("Scheduled", 3);
        app.setSessionList(list(listId, "Scheduled", 3));
        // The current default locale is saved so the finally block can restore it for later tests.
        Locale locale = Locale.getDefault();
        // Runs the scheduled send under a non-English default locale.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            Calendar future = Calendar.getInstance();
            future.add(Calendar.DAY_OF_MONTH, 2);
            // Two days ahead, so the server accepts the scheduled time.
            ActivityController<ReviewAndSendActivity> review = sendFromReview(future.getTime(), "Scheduled notes");
            // The newest broadcast on the server is the one this send created.
            ApiStandIn.HeldBroadcast held = api.getBroadcasts().get(api.getBroadcasts().size() - 1);
            assertEquals(listId, held.getListId());
            // The time must be sent in UTC, in the form yyyy-MM-ddTHH:mm+0000; Java's \d matches
            // only ASCII digits, so digits from another locale would fail.
            assertTrue(held.getScheduledFor().matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}\\+0000"));
            assertEquals(ScheduleSuccessActivity.class.getName(),
                    shadowOf(review.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Locale.setDefault(locale);
        }

        // Three hours in the past (3 × 3,600,000 ms), which the send is expected to refuse.
        ActivityController<ReviewAndSendActivity> review = sendFromReview(new Date(System.currentTimeMillis() - 3 * 3600_000L), "Scheduled notes");
        // A refused send keeps the review screen open, clears the session date and shows send now
        // again.
        assertFalse(review.get().isFinishing());
        assertNull(app.getSessionDate());
        assertEquals(app.getString(R.string.send_now), ((TextView) review.get().findViewById(R.id.review_schedule)).getText().toString());
        // The refusal is reported in an alert dialog whose message text is the past-time error.
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.schedule_error_in_past),
                ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
    }

    /** A broadcast the server refuses to create is reported once: one failure broadcast, one dialog. */
    @Test
    public void aRefusedBroadcastIsReportedOnce() throws Exception {
        long listId = api.addList("Refused", 1);
        app.setSessionList(list(listId, "Refused", 1));
        // A one-element array lets the anonymous receiver increment a count the test can read.
        int[] failures = {0};
        // Counts every finished-create broadcast, whatever its result, so a second report would
        // raise the count.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failures[0]++;
            }
        }, new IntentFilter("com.brivolor.acomposer.action.CREATE_BROADCAST_FINISHED"));
        int sentBefore = api.getBroadcasts().size();

        // Sends with no date and a subject of a single space, the send this test expects the
        // server to refuse.
        ActivityController<ReviewAndSendActivity> review = sendFromReview(null, " ");
        // Drains the looper so any second report would already be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures[0]);
        // The server holds no new broadcast.
        assertEquals(sentBefore, api.getBroadcasts().size());
        assertFalse(review.get().isFinishing());
        assertEquals(app.getString(R.string.error_send_failure),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Starts the review screen with the session date set, sends, and waits for the server's answer. */
    private ActivityController<ReviewAndSendActivity> sendFromReview(Date when, String subject) throws Exception {
        MessageRepository messages = AppSingletons.getMessages();
        messages.resetMessage(false);
        messages.setSubject(subject);
        messages.addContent(new ConcreteDestination("Later", "Notes for later"));
        // A null date means send now; a date in the future asks for a scheduled send.
        app.setSessionDate(when);
        ActivityController<ReviewAndSendActivity> review = Robolectric.buildActivity(ReviewAndSendActivity.class).setup();
        // The send button becomes enabled only once the review screen has loaded.
        runMainLooperUntil(() -> review.get().findViewById(R.id.review_action_send).isEnabled());
        review.get().findViewById(R.id.review_action_send).performClick();
        // Waits for the confirm dialog to be showing before its positive button is clicked.
        runMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A send either finishes the review screen or shows the "create_broadcast_failure"
        // fragment, so the caller checks which one happened.
        runMainLooperUntil(() -> review.get().isFinishing()
                || review.get().getSupportFragmentManager().findFragmentByTag("create_broadcast_failure") != null);
        return review;
    }

    private static android.app.Dialog urlDialog(CollectSubscribersActivity screen) {
        // The fragment is absent until the edit action runs, which is why this returns null
        // instead of failing.
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("com.brivolor.share.add_web_content_dialog_fragment.tag");
        // A null result lets the wait conditions keep polling until the dialog exists.
        return fragment == null ? null : fragment.getDialog();
    }

    /** The list as the app holds it after the lists call (the same Parcel layout). */
    private static List list(long id, String name, int subscribers) {
        // The fields are written in the order List.CREATOR reads them: id, name, then subscriber
        // count.
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeInt(subscribers);
        // Rewinds to the start so CREATOR reads from the first field written.
        parcel.setDataPosition(0);
        List list = List.CREATOR.createFromParcel(parcel);
        // The List has been built by now, so the parcel can be returned to the pool.
        parcel.recycle();
        return list;
    }

    private static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Collects every clickable span in the text; the view must hold exactly one.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
    }

    private static byte[] png() throws Exception {
        // A 40×30 RGB image, all black because a new BufferedImage starts zeroed; its width lets a
        // resize to 600 be detected.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
