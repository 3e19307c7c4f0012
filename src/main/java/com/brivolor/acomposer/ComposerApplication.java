/*
 * Android Application subclass that builds the Dagger graph, restores OAuth state, turns on
 * Firebase performance and analytics collection only for production builds, and creates the
 * CurateApiClient returned by getApiClient. onCreate runs its steps in order: injection and OAuth
 * restore, then feature flag init, then performance setup, then the client. getApiClient returns
 * null until that last step has run. It stores encrypted auth-state JSON and plain preference
 * values, and keeps a session-scoped list and date that logout clears. UI actions such as the
 * login screen, the loading indicator and the image error dialog go through the current
 * ActivityHost, and each one checks whether an activity is in front.
 */
package com.brivolor.acomposer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivolor.acomposer.di3.ComposerBaseModule;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.di.DaggerApplicationComponent;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.features.FeatureFlags;
import com.brivolor.acomposer.network.CurateApiClient;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.AwApplication;
import com.brivolor.common.analytics.FirebaseTracker;
import com.brivolor.common.dialog.ConfirmDialogFragment;
import com.brivolor.common.logging.CrashlyticsLogger;
import com.brivolor.common.logging.LogSink;
import com.brivolor.common.network.ApiClient;
import com.brivolor.common.oauth2.AuthStateDeserializer;
import com.brivolor.common.oauth2.AuthStateSerializer;
import com.brivolor.common.oauth2.AuthTokenStore;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;

import net.openid.appauth.AuthState;

import java.util.Date;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasBroadcastReceiverInjector;

public class ComposerApplication
    extends AwApplication
    implements HasActivityInjector, HasBroadcastReceiverInjector, AuthTokenStore
{
    /**
     * Fully qualified class name, used as the prefix of the image error dialog's fragment tag.
     */
    private static final String tag = ComposerApplication.class.getName();
    /**
     * Static, so one tracker is shared by the whole process; createAnalyticsTracker sets it up
     * only the first time it is called.
     */
    private static ComposerBaseModule analyticsTracker = new ComposerBaseModule();

    private CurateApiClient curateClient;
    private LogSink logger;
    /**
     * Package-private and assigned nowhere in this class, so only the component's inject(this)
     * call in initDependencies can fill these; the two injector methods return whatever they hold.
     */
    DispatchingAndroidInjector<Activity> activityInjector;
    DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector;
    /**
     * Mirrors the inherited current list through setSessionList; CurateViewActivity passes it to
     * the review screen as EXTRA_LIST.
     */
    private List sessionList;
    private Date sessionDate;

    @Override
    public ApiClient getApiClient()
    {
        // Goes through getCurateClient, so a client swapped in with setCurateClient is what
        // callers receive.
        return getCurateClient();
    }

    @Override
    protected void promptForLogin()
    {
        // intentional no-op
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Runs first so that injected fields and restored OAuth state are in place before feature
        // flags and the API client are set up.
        initDependencies();

        FeatureFlags.getProvider().init();

        initPerformanceMonitoring();
        curateClient = new CurateApiClient();
    }

    private void initDependencies()
    {
        DaggerApplicationComponent.builder().application(this)
                .build()
                .inject(this);

        // The OAuth store is restored only after injection, since it comes from AppSingletons
        // after the component is built.
        AppSingletons.getOauth().restore();
    }

    public void initPerformanceMonitoring()
    {
        boolean shouldCollectPerfMetrics = isProductionBuild();

        // In non-production builds the call is skipped and Firebase keeps its own default
        // collection setting.
        if (shouldCollectPerfMetrics)
        {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
        }
    }

    @Override
    protected LogSink createLogger()
    {
        // The field keeps the same logger that is returned; the production flag is passed to
        // CrashlyticsLogger.
        logger = new CrashlyticsLogger(isProductionBuild());
        return logger;
    }

    @Override
    protected synchronized ComposerBaseModule createAnalyticsTracker()
    {
        // Because the tracker is static and the method is synchronized, a second or concurrent
        // call gets the same instance and never adds a second Firebase tracker.
        if (!analyticsTracker.isStarted())
        {
            FirebaseAnalytics composerAnalytics = FirebaseAnalytics.getInstance(this);

            boolean shouldCollectAnalytics = isProductionBuild();
            // Collection is switched off at the Firebase level outside production, and setEnabled
            // below applies the same flag to the wrapping tracker.
            composerAnalytics.setAnalyticsCollectionEnabled(shouldCollectAnalytics);

            analyticsTracker.addTracker("Firebase", new FirebaseTracker(composerAnalytics))
                .markStarted();
            analyticsTracker.setEnabled(shouldCollectAnalytics);
        }
        
        return analyticsTracker;
    }
    
    @Override
    public String getGoogleAnalyticsId()
    {
        return null;
    }

    @Override
    public boolean isDebugBuild()
    {
        return false;
    }

    @Override
    public void logout()
    {
        super.logout();

        // Runs after super.logout. Clearing through setSessionList resets both this class's list
        // and the inherited one.
        AppSingletons.getOauth().reset();
        //reset any reference to the active
        //list or session date
        setSessionList(null);
        setSessionDate(null);

        // Cached lists are dropped last, after the OAuth entry and session values are gone.
        AppSingletons.getLists().clearLists();
    }

    @Override
    public void showLoginScreen()
    {
        // When an activity is in front, it is replaced in place; with none in front, the screen is
        // started from the application context.
        ActivityHost currentAwActivity = getCurrentAwActivity();
        if (currentAwActivity != null)
        {
            Activity activity = currentAwActivity.getActivity();
            if (activity != null)
            {
                // Relaunch only when the user is not already on CurateViewActivity.
                if (!(activity instanceof CurateViewActivity))
                {
                    // Starting the new screen before finishing the current one leaves
                    // CurateViewActivity on top, without the old activity underneath.
                    activity.startActivity(new Intent(activity, CurateViewActivity.class));
                    activity.finish();
                }
            }
        }
        else
        {
            ComposerApplication application = getInstance();
            Intent intent = new Intent(application, CurateViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on an application
            // context rather than on an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    @Override
    public boolean hasAccessToken()
    {
        // Reports the authorized state of the AppAuth AuthState held by the current OAuth entry.
        return AppSingletons.getOauth()
                .getCurrentEntry().getAppAuthAuthState()
                .isAuthorized();
    }

    public void setCurateClient(CurateApiClient curateClient)
    {
        this.curateClient = curateClient;
    }

    public CurateApiClient getCurateClient()
    {
        return this.curateClient;
    }

    @Override
    public JsonSerializer<AuthState> getAuthStateSerializer()
    {
        return new AuthStateSerializer();
    }

    @Override
    public JsonDeserializer<AuthState> getAuthStateDeserializer()
    {
        return new AuthStateDeserializer();
    }

    @Override
    public void saveAuthState(String json)
    {
        // Stored encrypted under "oauth2_auth_state". getSavedAuthState reads the same key and
        // returns null when nothing has been saved.
        addEncryptedStringToSharedPreferences("oauth2_auth_state", json);
    }

    @Override
    public String getSavedAuthState()
    {
        return getEncryptedStringFromSharedPreferences("oauth2_auth_state", null);
    }

    /**
     * Display the loading indicator in the component that is to represent
     * a background task.
     */
    public void showLoadingIndicator()
    {
        toggleLoadingIndicator(true);
    }

    /**
     * Hide the loading indicator in the component that represents a
     * background task.
     */
    public void hideLoadingIndicator()
    {
        toggleLoadingIndicator(false);
    }

    private void toggleLoadingIndicator(boolean shouldShow)
    {
        // Assumes the current activity is a ComposerBaseActivity, since it needs showView and
        // hideView; any other type would fail the cast.
        final ComposerBaseActivity currentAwActivity = (ComposerBaseActivity) getCurrentAwActivity();
        if (currentAwActivity != null)
        {
            final View progressbar = currentAwActivity.findViewById(R.id.loadingIndicator);
            if (shouldShow)
            {
                Log.d(this.getClass().getSimpleName(), "toggleLoadingIndicatorView to: " + shouldShow + " for progressbar: " + progressbar);
                currentAwActivity.showView(progressbar);
            }
            else
            {
                currentAwActivity.hideView(progressbar);
            }
        }
    }

    /**
     * Determines if local content should be kept after a send.
     *
     * @return Returns true if the content should be kept, otherwise false.
     */
    public boolean getKeepContentAfterSending()
    {
        // When the preference has never been written, getBoolean returns false, so content is not
        // kept by default.
        return getDefaultSharedPreferences().getBoolean("should_keep_content_after_sending", false);
    }

    /**
     * Sets whether to keep content locally after a send.
     *
     * @param shouldKeep true if the content should be kept locally, otherwise false.
     */
    public void setKeepContentAfterSending(boolean shouldKeep)
    {
        getDefaultSharedPreferences().edit().putBoolean("should_keep_content_after_sending", shouldKeep).apply();
    }

    public int getLoginResult()
    {
        // Returns 0 when no login result is stored; CurateViewActivity.showLoginFailure reads this
        // and calls clearLoginResult only after it has shown a message.
        return getDefaultSharedPreferences().getInt("com.brivolor.common.login.login_result_preference_key", 0);
    }

    public void clearLoginResult()
    {
        getDefaultSharedPreferences().edit().remove("com.brivolor.common.login.login_result_preference_key").apply();
    }

    /**
     * @return true if Composer has the ability to read files from the external storage, false
     * otherwise
     */
    public boolean hasStoragePermission()
    {
        // Only an explicit PERMISSION_GRANTED counts; a denied result gives false.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Display a dialog informing the user about image errors.
     */
    public void showImageErrorDialog()
    {
        final ComposerBaseActivity baseActivity = (ComposerBaseActivity) getCurrentAwActivity();
        if (baseActivity == null)
        {
            // With no activity in front, the dialog is not shown.
            return;
        }

        ConfirmDialogFragment fragment =
            ConfirmDialogFragment.newInstance(null,
                getResources().getString(R.string.image_error_message),
                getResources().getString(R.string.action_learn_more),
                getResources().getString(R.string.action_ok),
                new ConfirmDialogFragment.ConfirmListener()
                {
                    @Override
                    public void onPositive()
                    {
                        // The positive button relaunches with the knowledge base extra set; the
                        // negative one only relaunches.
                        relaunchCurateView(baseActivity, true);
                    }

                    @Override
                    public void onNegative()
                    {
                        relaunchCurateView(baseActivity, false);
                    }
                },
                R.style.ImageErrorAlertDialogStyle);

        // The tag becomes the class name followed by "_image_error", which identifies this dialog
        // in the fragment manager.
        baseActivity.showDialog(fragment, tag + "_image_error");
    }

    /**
     * Relaunch the Curate View to perform some additional action after closing.
     *
     * @param openKnowledgeBase When true, sets the extra that makes the relaunched activity open the
     *                     knowledge base page
     */
    private void relaunchCurateView(Activity activity, boolean openKnowledgeBase)
    {
        Intent launchIntent = new Intent(activity, CurateViewActivity.class);
        if (openKnowledgeBase)
        {
            // CurateViewActivity.openKbOnLaunch reads this extra in onCreate or onNewIntent and
            // opens the support URL.
            launchIntent.putExtra("com.brivolor.acomposer.should_show_kb_on_launch", true);
        }
        // The current activity finishes first, and the new CurateViewActivity is then started from
        // it.
        activity.finish();
        activity.startActivity(launchIntent);
    }

    /**
     * Sets the list scoped to the session for Composer.
     */
    public void setSessionList(List list)
    {
        this.sessionList = list;

        // Also sets the inherited current list, so both copies stay the same, including when null
        // is passed on logout.
        setCurrentList(list);
    }

    /**
     * Returns the current list.
     *
     */
    public List getSessionList()
    {
        return sessionList;
    }

    /**
     * The session-scoped date for composer, the initial value
     * for this is NULL.
     */
    public void setSessionDate(Date sessionDate)
    {
        this.sessionDate = sessionDate;
    }

    /**
     * Returns the current session date.
     */
    public Date getSessionDate()
    {
        return sessionDate;
    }

    @Override
    public AndroidInjector<Activity> activityInjector()
    {
        // Dagger's Android injection asks the application for these injectors; they are the
        // instances set by initDependencies.
        return activityInjector;
    }

    @Override
    public AndroidInjector<BroadcastReceiver> broadcastReceiverInjector()
    {
        return broadcastReceiverInjector;
    }
}
