package com.brivolor.common.oauth2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.network.CurateOAuthConfig;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Signs in as the app does: a call answered 401 by the API stand-in makes the app's AuthAuthenticator
 * start AppAuthActivity, and AppAuth hands the authorization request to a browser. The test plays
 * only the browser (it loads the page, the OAuth stand-in redirects, the redirect intent is
 * delivered) and, as Android would, delivers each intent the app starts to its activity.
 */
public final class SignInDriver {

    private SignInDriver() {
    }

    /**
     * Signs in from a call to GET /1.0/accounts, made with the app's authenticator installed. The
     * app's sign-in state is reset first (it is a static singleton, which outlives a test).
     */
    public static void signIn() throws Exception {
        AppSingletons.getOauth().reset();
        FutureTask<Response> call = new FutureTask<>(() -> {
            OkHttpClient http = new OkHttpClient();
            http.setAuthenticator(new AuthAuthenticator(new CurateOAuthConfig(), AppSingletons.getOauth()));
            return http.newCall(new Request.Builder()
                    .url(new CurateOAuthConfig().getApiBaseUrl() + "/1.0/accounts").build()).execute();
        });
        StandIn.start();
        new Thread(call).start();
        completeSignIn(true);
        runMainLooperUntil(call::isDone);
        Response response = call.get();
        response.body().close();
        assertEquals(200, response.code());
    }

    /**
     * Finishes a sign-in that the app has started: the browser approves it (the OAuth stand-in
     * redirects with a code) or is closed without an answer (approve false).
     */
    public static void completeSignIn(boolean approve) throws Exception {
        installBrowser();
        ActivityController<AppAuthActivity> appAuth =
                Robolectric.buildActivity(AppAuthActivity.class, nextStarted(AppAuthActivity.class.getName())).setup();
        ActivityController<AuthorizationManagementActivity> management = Robolectric.buildActivity(
                AuthorizationManagementActivity.class, nextStarted(AuthorizationManagementActivity.class.getName())).setup();
        Intent browser = nextStarted(null);
        management.pause();
        if (approve) {
            HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
            page.setInstanceFollowRedirects(false);
            String redirect = page.getHeaderField("Location");
            Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();
            management.newIntent(nextStarted(AuthorizationManagementActivity.class.getName()));
        }
        management.resume();
        appAuth.newIntent(nextStarted(AppAuthActivity.class.getName()));
        runMainLooperUntil(() -> appAuth.get().isFinishing());
    }

    /** Runs the main looper until the condition holds (other threads do the network work). */
    public static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The next activity intent started for the class (null: the browser's VIEW); others are dropped. */
    private static Intent nextStarted(String className) throws InterruptedException {
        Intent[] found = new Intent[1];
        runMainLooperUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            boolean match = next != null && (className == null ? Intent.ACTION_VIEW.equals(next.getAction())
                    : next.getComponent() != null && className.equals(next.getComponent().getClassName()));
            found[0] = match ? next : null;
            return match;
        });
        return found[0];
    }

    /** A browser that AppAuth's BrowserSelector accepts, as a device would have. */
    private static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        info.versionName = "1.0";
        info.signatures = new Signature[] {new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
