/*
 * Robolectric test checking that the ENABLE_FAB_SPEED_DIAL remote-config default chooses between
 * two add-button styles. Each style must add one text card to the shared message repository and
 * open the block editor.
 */
package com.brivolor.acomposer;

import static com.brivolor.acomposer.ComposeJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.edit.ContentBlockEditActivity;
import com.brivolor.acomposer.message.MessageRepository;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The add button follows the ENABLE_FAB_SPEED_DIAL flag: the material speed dial opens its items
 * (and closes once one is chosen); the plain button adds a text card at once.
 */
@RunWith(RobolectricTestRunner.class)
public class FabStylesTest {

    @After
    public void tearDown() {
        // Drains work still queued on the main looper before the test ends.
        idle();
    }

    @Test
    public void materialSpeedDialAndPlainButtonAddText() {
        MessageRepository messages = AppSingletons.getMessages();
        // The repository is shared by every activity the test builds, so it is reset to make the
        // card counts go 1 and then 2.
        messages.reset();

        // The default is set before the activity is built, so the new screen picks the material
        // speed dial.
        FirebaseRemoteConfig.getInstance().setDefaults(
                Collections.<String, Object>singletonMap("ENABLE_FAB_SPEED_DIAL", "SPEED_DIAL_MATERIAL"));
        CurateViewActivity material = Robolectric.buildActivity(CurateViewActivity.class).setup().get();
        // The add-text item of the speed dial has view id 1 and stays GONE until the dial is
        // opened.
        View addText = material.findViewById(1);
        assertEquals(View.GONE, addText.getVisibility());
        material.findViewById(R.id.mip_fab).performClick();
        assertEquals(View.VISIBLE, addText.getVisibility());
        addText.findViewById(R.id.fab_menu_item).performClick();
        assertEquals(View.GONE, addText.getVisibility());
        assertEquals(1, messages.getMessageLiveData().getValue().size());
        assertEquals(ContentBlockEditActivity.class.getName(),
                shadowOf(material).getNextStartedActivity().getComponent().getClassName());

        // An empty flag value selects the plain button, which adds the card on one click; the
        // count reaches 2 because the same repository still holds the first card.
        FirebaseRemoteConfig.getInstance().setDefaults(
                Collections.<String, Object>singletonMap("ENABLE_FAB_SPEED_DIAL", ""));
        CurateViewActivity plain = Robolectric.buildActivity(CurateViewActivity.class).setup().get();
        plain.findViewById(R.id.mip_fab).performClick();
        assertEquals(2, messages.getMessageLiveData().getValue().size());
        assertEquals(ContentBlockEditActivity.class.getName(),
                shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
    }
}
