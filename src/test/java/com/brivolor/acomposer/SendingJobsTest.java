package com.brivolor.acomposer;

import static com.brivolor.common.oauth2.SignInDriver.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.acomposer.list.ChooseListActivity;
import com.brivolor.acomposer.list.ListsRequest;
import com.brivolor.acomposer.review.ReviewAndSendActivity;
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
}
