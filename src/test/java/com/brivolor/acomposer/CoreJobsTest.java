/*
 * Robolectric tests drive the app's core flows through real activities and layouts: the cold start
 * through LaunchActivity, the onboarding pager, the base screen layout, the navigation drawer, the
 * about screen, the app-level dialogs and the logger. Each test builds activities with Robolectric
 * and then clicks views, runs menu actions or calls the application directly. The test then reads
 * the intent the activity asked to start from its shadow, or searches the view tree for expected
 * text. Every test reads and changes the one ComposerApplication taken in setUp, so stored values
 * persist between launches within a test. For example, the onboarding marker written by the first
 * launch changes where the second launch goes.
 */
package com.brivolor.acomposer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.Preference;
import androidx.viewpager.widget.ViewPager;

import com.brivolor.acomposer.onboarding.ComposerOnboardingActivity;
import com.brivolor.acomposer.settings.SettingsActivity;
import com.brivolor.acomposer.settings.SettingsFragment;
import com.brivolor.acomposer.subscribers.CollectSubscribersActivity;
import com.brivolor.common.logging.CrashlyticsLogger;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app-core jobs, each from its own start through the manifest's ComposerApplication, its Dagger
 * component and the real layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * The application Robolectric builds from the manifest; setters called on it, such as the
     * access token, affect every later call in the same test.
     */
    private ComposerApplication app;

    @Before
    public void setUp() {
        // The cast only succeeds if the manifest declares ComposerApplication, otherwise every
        // test fails here with a ClassCastException.
        app = (ComposerApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Starts LaunchActivity the way the home screen would, with a deep-link data URI, and returns
     * the intent it forwarded, so callers can check where a cold start is routed.
     */
    private Intent launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setData(Uri.parse("acomposer://launch?campaign=test"));
        // setup() runs create, start and resume, so the launcher has made its routing decision and
        // asked to finish before its shadow is read.
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertTrue(launcher.isFinishing());
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch sees
        // only its own forwarded intent.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Runs every task posted to the main looper; needed after actions whose visible effect (a
     * dialog, a page-change callback, a message bar) is posted instead of done inline.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only for explicit intents: an implicit intent has no component and would throw a
     * NullPointerException here.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void start_firstRunOnboardingThenMainScreen() {
        // Non-null injector and client show that the application built its dependency graph while
        // the manifest's application was created.
        assertNotNull(app.activityInjector());
        assertNotNull(app.getCurateClient());

        // On the first launch no onboarding marker is stored, so the launcher routes to onboarding
        // and records "1.0" as the version for which onboarding was shown.
        Intent first = launch();
        assertEquals(ComposerOnboardingActivity.class.getName(), target(first));
        assertEquals("1.0", app.getOnboardingShown());

        // The second launch in the same test finds the stored marker and goes straight to the main
        // screen; the -99 default makes a missing extra fail against the app's own Play services
        // status.
        Intent second = launch();
        assertEquals(CurateViewActivity.class.getName(), target(second));
        assertEquals(app.isGooglePlayServicesAvailable(), second.getIntExtra("googlePlayServicesStatus", -99));
        CurateViewActivity main = Robolectric.buildActivity(CurateViewActivity.class, second).setup().get();
        assertEquals(app.getString(R.string.app_name), main.getSupportActionBar().getTitle());
    }

    @Test
    public void onboarding_swipesPagesAndGetStartedOpensMainScreen() {
        ComposerOnboardingActivity onboarding =
                Robolectric.buildActivity(ComposerOnboardingActivity.class).setup().get();
        String[] texts = app.getResources().getStringArray(R.array.onboarding_text);
        ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
        LinearLayout dots = onboarding.findViewById(R.id.indicatorContainer);
        TextView text = onboarding.findViewById(R.id.pageText);
        // Two pages and one indicator dot per page, with the first page's text shown before any
        // swipe.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(texts[0], text.getText().toString());

        pager.setCurrentItem(1);
        // The page-change work is posted, so idling is required before the text, the dot selection
        // and the analytics screen name reflect page index 1, reported as "Onboarding Page 2".
        idle();
        assertEquals(texts[1], text.getText().toString());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        assertEquals("Onboarding Page 2", FirebaseAnalytics.getInstance(app).currentScreen);

        // Get started opens the main screen and finishes onboarding, so Back does not return to
        // it.
        onboarding.findViewById(R.id.get_started_button).performClick();
        assertEquals(CurateViewActivity.class.getName(), target(shadowOf(onboarding).getNextStartedActivity()));
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void baseScreen_rootLayoutToolbarAndSnackbarError() {
        // SettingsActivity stands in for any screen built on the shared base: a drawer-layout root
        // with a toolbar, but no navigation drawer view of its own.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DrawerLayout root = settings.findViewById(R.id.drawerlayout);
        assertNotNull(root);
        assertNotNull(root.findViewById(R.id.toolbar));
        assertNull(settings.findViewById(R.id.navigation_drawer));
        ActionBar bar = settings.getSupportActionBar();
        assertEquals(app.getString(R.string.about_title), bar.getTitle());
        // DISPLAY_HOME_AS_UP is one bit in the display options, so a nonzero masked value means
        // the up arrow is enabled.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The application raises the error against whichever activity is current, and its text
        // appears inside that activity's content view once the posted work runs.
        app.showErrorDialog(R.string.error_network);
        idle();
        assertTrue(hasText(settings.findViewById(android.R.id.content), app.getString(R.string.error_network)));
    }

    @Test
    public void drawer_itemsOpenTheirTargets() {
        // The status extra is given directly because this activity is started without going
        // through LaunchActivity.
        Intent intent = new Intent(app, CurateViewActivity.class).putExtra("googlePlayServicesStatus", 0);
        CurateViewActivity main = Robolectric.buildActivity(CurateViewActivity.class, intent).setup().get();
        NavigationView drawer = main.findViewById(R.id.navigation_drawer);
        // Sign-up starts hidden before the drawer has ever been opened.
        assertFalse(drawer.getMenu().findItem(R.id.action_signup).isVisible());

        assertEquals(SettingsActivity.class.getName(), target(select(main, drawer, R.id.action_about)));
        assertEquals(ComposerOnboardingActivity.class.getName(), target(select(main, drawer, R.id.action_getting_started)));
        assertEquals(Intent.ACTION_VIEW, select(main, drawer, R.id.action_help).getAction());

        // Contact wraps an ACTION_SENDTO mailto intent in a chooser with its own title; the
        // wrapped intent is read back through EXTRA_INTENT.
        Intent chooser = select(main, drawer, R.id.action_contact);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.title_email_chooser), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("curate@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent stats = select(main, drawer, R.id.action_view_in_stats);
        assertEquals(Intent.ACTION_VIEW, stats.getAction());
        assertEquals("market", stats.getData().getScheme());
        // getQueryParameter decodes only once, so the %20 left in the expected value means the
        // referrer is encoded twice inside the market URI.
        assertEquals("utm_source=Curate&utm_content=Navigation%20Menu",
                stats.getData().getQueryParameter("referrer"));

        // Logout starts no activity, so select returns null; instead a confirmation dialog shows
        // once the looper is idled.
        assertNull(select(main, drawer, R.id.action_logout));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), app.getString(R.string.logout_message)));
        dialog.dismiss();

        // Opening the drawer refreshes the items: flags and sign-in state.
        ((DrawerLayout) main.findViewById(R.id.drawerlayout)).openDrawer(GravityCompat.START);
        idle();
        // With no user signed in, the refreshed menu disables logout, keeps sign-up hidden and
        // shows collect subscribers.
        assertFalse(drawer.getMenu().findItem(R.id.action_logout).isEnabled());
        assertFalse(drawer.getMenu().findItem(R.id.action_signup).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.action_collect_subscribers).isVisible());
        assertEquals(CollectSubscribersActivity.class.getName(),
                target(select(main, drawer, R.id.action_collect_subscribers)));
    }

    /**
     * performIdentifierAction calls the drawer's item listener as a tap would; the result is the
     * next started intent, or null when the item shows other UI instead.
     */
    private static Intent select(Activity activity, NavigationView drawer, int itemId) {
        drawer.getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void about_versionLineAndLinksOpenBrowser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
        Preference version = fragment.findPreference(app.getString(R.string.setting_key_version));
        // The expected title pairs the version name 1.0 with build 1.
        assertEquals("Version 1.0 (build 1)", version.getTitle().toString());

        // Each row pairs a preference key with the exact address its click should open.
        String[][] links = {
                {app.getString(R.string.setting_key_terms), "https://www.mailer.example/m-service-agreement.htm"},
                {app.getString(R.string.setting_key_privacy), "https://www.mailer.example/m-privacy.htm"},
                {app.getString(R.string.setting_key_status), "https://status.mailer.example"}};
        for (String[] link : links) {
            fragment.findPreference(link[0]).performClick();
            // The intent is taken from the queue on every pass, so each check sees only the intent
            // from that row's click.
            Intent opened = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
    }

    @Test
    public void dialogs_killSwitchLogsOutAndImageErrorRelaunchesMainScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A token and an account id are stored first, so the sign-out done by the kill switch can
        // be observed afterwards.
        app.setAccessToken("token");
        app.setAuthenticatedUsersAccountId(42);

        app.showKillSwitchDialog("Please update the app.");
        idle();
        AlertDialog killSwitch = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(killSwitch.getWindow().getDecorView(), app.getString(R.string.error_killswitch_title)));
        // The neutral button dismisses the dialog, clears the token and resets the account id to
        // -1, then restarts the main screen and finishes the current activity.
        killSwitch.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(killSwitch.isShowing());
        assertNull(app.getAccessTokenOrPromptForLogin());
        assertEquals(-1, app.getAuthenticatedUsersAccountId());
        assertEquals(CurateViewActivity.class.getName(), target(shadowOf(settings).getNextStartedActivity()));
        assertTrue(settings.isFinishing());

        // A fresh activity hosts the next dialog because the first one is already finishing.
        SettingsActivity other = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        app.showImageErrorDialog();
        idle();
        AlertDialog imageError = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button relaunches the main screen with the flag to show the keyboard on
        // launch, and finishes the current activity.
        imageError.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent relaunch = shadowOf(other).getNextStartedActivity();
        assertEquals(CurateViewActivity.class.getName(), target(relaunch));
        assertTrue(relaunch.getBooleanExtra("com.brivolor.acomposer.should_show_kb_on_launch", false));
        assertTrue(other.isFinishing());
    }

    @Test
    public void logging_nullExceptionMessageIsAccepted() {
        // Java callers (AesCipher, AwApplication) pass e.getMessage(), which may be null.
        new CrashlyticsLogger(true).log(Log.ERROR, "tag", null);
        // Both logger modes must accept a null message; the test passes only if neither call
        // throws.
        new CrashlyticsLogger(false).log(Log.ERROR, "tag", null);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string
     * (not a substring match); it stops at the first match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
