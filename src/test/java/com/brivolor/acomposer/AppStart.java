package com.brivolor.acomposer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivolor.acomposer.onboarding.ComposerOnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The app's start on its host, Robolectric (see the README): the launcher intent opens LaunchActivity,
 * and each screen it reaches is created from the intent that started it and printed, until the main
 * screen. On the first run onboarding comes first; its "Get started" goes on.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StandIn.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.brivolor.acomposer", LaunchActivity.class.getName());
        Activity screen = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        while (true) {
            System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            if (screen instanceof CurateViewActivity) {
                return;
            }
            if (screen instanceof ComposerOnboardingActivity) {
                screen.findViewById(R.id.get_started_button).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("the app stopped at " + screen.getClass().getName());
            }
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
