package com.brivolor.common.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.TextView;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.CurateViewActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.api.model.Lists;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.list.ListsRequest;
import com.brivolor.common.crypto.AesCipher;
import com.brivolor.common.crypto.AndroidIdSource;
import com.brivolor.common.crypto.PersistentIdSource;
import com.brivolor.common.result.LoginResult;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private ComposerApplication app;
    /** What the lists call delivered: the loaded lists' names, or null on failure. */
    private final java.util.List<java.util.List<String>> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = (ComposerApplication) RuntimeEnvironment.getApplication();
        // The sign-in state is a static singleton, which outlives a test's application.
        AppSingletons.getOauth().reset();
        // Every test expects this list; the second argument is its subscriber count.
        StandIn.start().getApi().addList("Weekly", 3);
    }

    /** Fetches the lists through the app's API client; the result lands in {@link #results}. */
    private void fetchLists() {
        // The request returns at once; the outcome comes later on the callback, which adds the
        // list names on success or null on failure.
        app.getCurateClient().fetchLists(app.getAuthenticatedUsersAIDString(), new ListsRequest(new ListsRequest.ListsCallback() {
            @Override
            public void onLoaded(Lists lists) {
                java.util.List<String> names = new ArrayList<>();
                for (List list : lists.getLists()) {
                    names.add(list.getName());
                }
                results.add(names);
            }

            @Override
            public void onFailure() {
                results.add(null);
            }
        }));
    }

    private String accessToken() {
        // Reads the token from the live static repository, so after a refresh it returns the new
        // token.
        return AppSingletons.getOauth().getCurrentEntry().getAppAuthAuthState().getAccessToken();
    }

    @Test
    public void firstCallSignsInAndIsRetriedWithTheToken() throws Exception {
        assertFalse(app.hasAccessToken());
        fetchLists();
        SignInDriver.completeSignIn(true);
        SignInDriver.runMainLooperUntil(() -> !results.isEmpty());

        assertTrue(results.get(0).contains("Weekly"));
        assertTrue(app.hasAccessToken());
        assertEquals(Long.toString(StandIn.start().getApi().getAccountId()), app.getAuthenticatedUsersAIDString());
        assertEquals(0, app.getLoginResult());
    }

    @Test
    public void signInIsKeptEncryptedAndRestoredAfterARestart() throws Exception {
        SignInDriver.signIn();
        // The application the static repository was built on (under Robolectric, maybe an earlier
        // test's): the state is kept in its preferences.
        Field persister = AuthStateRepository.class.getDeclaredField("persister");
        persister.setAccessible(true);
        ComposerApplication store = (ComposerApplication) persister.get(AppSingletons.getOauth());
        String stored = PreferenceManager.getDefaultSharedPreferences(store).getString("oauth2_auth_state", null);
        assertNotNull(stored);
        // The stored state must not hold the access token as plain text.
        assertFalse(stored.contains(accessToken()));

        // A new process builds its repository on the application and restores it at start.
        AuthStateRepository restarted = new AuthStateRepository(store);
        restarted.restore();
        assertTrue(restarted.getCurrentEntry().getAppAuthAuthState().isAuthorized());
        // getSecond is the header value: the restored repository must give the same token as the
        // live one.
        assertEquals("Bearer " + accessToken(), new OAuthHeaderProvider(restarted).getAuthHeader().getSecond());

        // preferences restored from another device hold a key that this one cannot decrypt: a new
        // key, kept under this device's key, replaces it
        AesCipher device = new AesCipher(new AndroidIdSource(app));
        // Imitates preferences from another device: a freshly generated key, wrapped by a cipher
        // keyed from a fixed id instead of this device's id source.
        String foreign = new AesCipher(() -> "0123456789abcdef".getBytes())
                .encrypt(Base64.encodeToString(AesCipher.generateKey(), Base64.DEFAULT), null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("crypto_preference", foreign).commit();
        // Called only for its effect: finding the stored key undecryptable, it stores a
        // replacement.
        new PersistentIdSource(app, device).getId();
        String kept = PreferenceManager.getDefaultSharedPreferences(app).getString("crypto_preference", null);
        // The kept value must decrypt under this device's key to something other than itself, so
        // it is stored encrypted with this device's key.
        assertNotEquals(kept, device.decrypt(kept, null));
    }

    @Test
    public void rejectedTokenIsRefreshedAndTheCallRetried() throws Exception {
        SignInDriver.signIn();
        String before = accessToken();
        // The held token is now refused with 401, so the app has to refresh it.
        StandIn.start().getOAuth().revokeAccessTokens();

        fetchLists();
        SignInDriver.runMainLooperUntil(() -> !results.isEmpty());

        assertTrue(results.get(0).contains("Weekly"));
        assertNotEquals(before, accessToken());
        // No activity was started, so the refresh needed no browser sign-in.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSession() throws Exception {
        SignInDriver.signIn();
        fetchLists();
        SignInDriver.runMainLooperUntil(() -> !results.isEmpty());
        // Counted before logout and compared once the next sign-in is done.
        int cacheDirs = app.getCacheDir().listFiles(File::isDirectory).length;
        // Gives the logout a session date to clear.
        app.setSessionDate(new Date());
        ActivityController<CurateViewActivity> main = Robolectric.buildActivity(CurateViewActivity.class).setup();
        NavigationView drawer = main.get().findViewById(R.id.navigation_drawer);
        drawer.getMenu().performIdentifierAction(R.id.action_logout, 0);

        assertFalse(app.hasAccessToken());
        assertNull(app.getSessionList());
        assertNull(app.getSessionDate());
        // The next call needs a new sign-in; its client reuses the HTTP cache.
        fetchLists();
        SignInDriver.completeSignIn(true);
        // The first fetch's names are already in results, so the second fetch makes the size 2.
        SignInDriver.runMainLooperUntil(() -> results.size() == 2);
        assertTrue(app.hasAccessToken());
        assertEquals(cacheDirs, app.getCacheDir().listFiles(File::isDirectory).length);
    }

    @Test
    public void cancelledSignInShowsItsSnackbarOnTheMainScreen() throws Exception {
        ActivityController<CurateViewActivity> main = Robolectric.buildActivity(CurateViewActivity.class).setup();
        fetchLists();
        // Paused as it would be behind the sign-in activities; its snackbar only shows once it
        // resumes.
        main.pause();
        // The browser is closed without an answer, so no redirect is delivered and the sign-in
        // ends as cancelled.
        SignInDriver.completeSignIn(false);
        SignInDriver.runMainLooperUntil(() -> !results.isEmpty());
        assertNull(results.get(0));
        assertEquals(LoginResult.CANCELLED.getCode(), app.getLoginResult());

        main.resume();
        // The snackbar is added after the resume, so the looper runs until its text view exists.
        SignInDriver.runMainLooperUntil(() -> main.get().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView snackbar = main.get().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.login_flow_cancelled), snackbar.getText().toString());
        assertFalse(app.hasAccessToken());
    }
}
