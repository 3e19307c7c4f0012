package com.brivolor.acomposer;

import static com.brivolor.common.oauth2.SignInDriver.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.brivolor.acomposer.review.ReviewAndSendActivity;
import com.brivolor.common.html.preview.Preview;
import com.brivolor.common.oauth2.DeviceIdShadow;
import com.brivolor.common.oauth2.SignInDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.ApiStandIn;
import standin.StandIn;

/**
 * The sending jobs, each from its own start through the app's classes against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceIdShadow.class)
public class SendingJobsTest {

    private ComposerApplication app;
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        app = (ComposerApplication) RuntimeEnvironment.getApplication();
        api = StandIn.start().getApi();
        SignInDriver.signIn();
    }

    @Test
    public void accountLookupStoresTheFirstAccountEncrypted() throws Exception {
        assertEquals("-1", app.getAuthenticatedUsersAIDString());
        final java.util.List<Lists> loaded = new java.util.ArrayList<>();
        app.getCurateClient().fetchLists(app.getAuthenticatedUsersAIDString(), new ListsRequest(new ListsRequest.ListsCallback() {
            @Override
            public void onLoaded(Lists lists) {
                loaded.add(lists);
            }

            @Override
            public void onFailure() {
                throw new AssertionError("lists failed");
            }
        }));
        runMainLooperUntil(() -> !loaded.isEmpty());

        assertEquals(api.getAccountId(), app.getAuthenticatedUsersAccountId());
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("current_user_aid", null);
        assertNotEquals(Long.toString(api.getAccountId()), stored);
    }

    @Test
    public void chooseListFromReviewReturnsTheTappedList() throws Exception {
        String full = "Readers " + System.nanoTime();
        String empty = "Empty " + System.nanoTime();
        api.addList(full, 1);
        api.addList(empty, 0);
        ActivityController<ReviewAndSendActivity> review = Robolectric.buildActivity(ReviewAndSendActivity.class).setup();
        review.get().findViewById(R.id.review_edit_to_list).performClick();
        ShadowActivity.IntentForResult request = shadowOf(review.get()).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);

        ActivityController<ChooseListActivity> chooser = Robolectric.buildActivity(ChooseListActivity.class, request.intent).setup();
        RecyclerView rows = chooser.get().findViewById(R.id.lists_recycler_view);
        runMainLooperUntil(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        TextView fullName = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name_view);
            TextView count = rows.getChildAt(i).findViewById(R.id.subscriber_count_view);
            if (name.getText().toString().equals(full)) {
                fullName = name;
                assertEquals("1 subscriber", count.getText().toString());
            } else if (name.getText().toString().equals(empty)) {
                assertEquals("0 subscribers", count.getText().toString());
                assertFalse(rows.getChildAt(i).isEnabled());
            }
        }
        ((android.view.View) fullName.getParent()).performClick();
        runMainLooperUntil(() -> chooser.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser.get()).getResultCode());
        Intent result = shadowOf(chooser.get()).getResultIntent();
        List chosen = result.getParcelableExtra("EXTRA_LIST");
        assertEquals(full, chosen.getName());

        shadowOf(review.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        runMainLooperUntil(() -> full.equals(((TextView) review.get().findViewById(R.id.review_sending_to_name)).getText().toString()));
    }

    @Test
    public void sendNowFromTheMainScreenTransformsImagesAndShowsTheArchiveLink() throws Exception {
        long listId = api.addList("A send " + System.nanoTime(), 2);
        String photo = api.addImage(png(), "image/png");
        String pagePicture = api.addImage(png(), "image/png");
        MessageRepository messages = AppSingletons.getMessages();
        messages.resetMessage(false);
        messages.setSubject("Weekly notes");
        messages.addContent(new ConcreteDestination("Hello readers", "Our weekly notes"));
        messages.addAttachment(null, new PreviewMediaItem(new Preview(new java.util.ArrayList<>(Arrays.asList(pagePicture)),
                "A linked page", "http://localhost:8765/page", "About the page", "localhost", null)));
        messages.addLink(null, new SimpleDestination(photo));
        int sentBefore = api.getBroadcasts().size();

        ActivityController<CurateViewActivity> main = Robolectric.buildActivity(CurateViewActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_send);
        ActivityController<ReviewAndSendActivity> review =
                Robolectric.buildActivity(ReviewAndSendActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        TextView listName = review.get().findViewById(R.id.review_sending_to_name);
        runMainLooperUntil(() -> review.get().findViewById(R.id.review_action_send).isEnabled());
        assertEquals("Weekly notes", ((TextView) review.get().findViewById(R.id.review_subject_line)).getText().toString());
        assertEquals(app.getString(R.string.send_now), ((TextView) review.get().findViewById(R.id.review_schedule)).getText().toString());

        review.get().findViewById(R.id.review_action_send).performClick();
        runMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMainLooperUntil(() -> review.get().isFinishing());

        ApiStandIn.HeldBroadcast sent = api.getBroadcasts().get(sentBefore);
        assertEquals(listId, sent.getListId());
        assertEquals(listName.getText().toString().length() > 0, true);
        assertEquals("Weekly notes", sent.getSubject());
        assertTrue(sent.getBodyHtml().contains("Our weekly notes"));
        assertFalse(sent.getBodyHtml().contains(photo));
        assertFalse(sent.getBodyHtml().contains(pagePicture));
        assertTrue(sent.getBodyHtml().contains(ApiStandIn.BASE_URL + "/images/"));
        assertTrue(sent.getScheduledFor() != null);
        Intent success = shadowOf(review.get()).getNextStartedActivity();
        assertEquals(SendSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(sent.getArchiveUrl(), success.getStringExtra("archive_link_text"));
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
