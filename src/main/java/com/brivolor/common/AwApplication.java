/*
 * A process-wide base class that publishes itself as a static instance in onCreate and keeps the
 * signed-in session in the default SharedPreferences. Account id, email and access token are
 * stored encrypted by an AesCipher whose key source is a PersistentIdSource. That source is itself
 * wrapped by a root cipher built on AndroidIdSource. Usernames and the current list are stored in
 * plain form. The access token and the current list are also cached in fields and loaded lazily.
 * Error and kill-switch dialogs go to the activity last registered through setCurrentAwActivity,
 * which is held weakly, so once that activity is collected no dialog appears.
 */
package com.brivolor.common;

import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.brivolor.common.analytics.KeyedAnalyticsTracker;
import com.brivolor.common.crypto.AesCipher;
import com.brivolor.common.crypto.AndroidIdSource;
import com.brivolor.common.crypto.PersistentIdSource;
import com.brivolor.common.dialog.DialogHelper;
import com.brivolor.common.dialog.MessageDialogFragment;
import com.brivolor.common.lists.ListIdHolder;
import com.brivolor.common.logging.AwLogger;
import com.brivolor.common.logging.LogSink;
import com.brivolor.common.network.ApiClientSpec;
import com.brivolor.common.result.LoginResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Base application class which sets up logging and provides analytics, cryptographic
 * operations and shared preferences support for the signed-in user's session.
 */
public abstract class AwApplication extends Application {
    @VisibleForTesting
    protected static final String CURRENT_USER_EMAIL = "current_email";

    @VisibleForTesting
    public static final String ACCESS_TOKEN = "access_token";
    /* Used to store every username that has been logged in to this application. */
    @VisibleForTesting
    protected static final String ALL_LOGGED_IN_USERS = "all_logged_in_users";
    @VisibleForTesting
    protected static final String CURRENT_USER_AID = "current_user_aid";
    @VisibleForTesting
    protected static final String CURRENT_USER_NAME = "current_username";
    /**
     * Sentinel account id for no signed-in user. It is stored and parsed like any other id.
     */
    public static final long NOT_LOGGED_IN_AID = -1;

    @VisibleForTesting
    public static final String CATEGORY_APPLICATION = "application";

    /**
     * This represents the id of the list that the user is currently working with.
     */
    @Deprecated
    protected long currentList = DEFAULT_CURRENT_LIST;

    @Deprecated
    public static final long DEFAULT_CURRENT_LIST = -1;

    @VisibleForTesting
    public static final String CURRENT_LIST = "current_list";

    @Deprecated
    @VisibleForTesting
    public static final String PREFERENCE_ONBOARDING_SHOWN = "onboardingShown";

    /**
     * Set at the start of onCreate; null before that.
     */
    public static AwApplication instance;

    /**
     * Held weakly, so the registered activity can still be collected, after which
     * getCurrentAwActivity returns null.
     */
    private WeakReference<ActivityHost> currentAwActivity;
    private int orientation;

    /**
     * Built on first use by getCrypto.
     */
    private AesCipher crypto;
    /**
     * The root cipher, keyed through AndroidIdSource. It is built during field initialization and
     * protects the PersistentIdSource used by the main cipher.
     */
    private final AesCipher keyCrypto = new AesCipher(new AndroidIdSource(this));

    /**
     * Unchecked cast: the type the caller picks is not checked here, so a mismatch fails at the
     * call site with ClassCastException.
     */
    public static <A extends AwApplication> A getInstance() {
        return (A) instance;
    }

    /**
     * @return true if this is a debug build
     */
    public abstract boolean isDebugBuild();

    /**
     * A production build is neither a debug build nor one whose version name contains DEVELOPMENT.
     */
    protected boolean isProductionBuild() {
        return !isDebugBuild()
                && !Version.isDevelopmentBuild(this);
    }

    @Override
    public void onCreate() {
        // Published before super.onCreate and logger setup, so code that runs during them can
        // already reach getInstance.
        instance = this;
        super.onCreate();

        setupLogger();
    }

    private void setupLogger() {
        final LogSink logger = createLogger();
        AwLogger.setLogger(logger);
    }

    protected abstract LogSink createLogger();

    /**
     * @return a {@link KeyedAnalyticsTracker}; called on every {@link #getAnalyticsTracker()}.
     */
    protected abstract KeyedAnalyticsTracker createAnalyticsTracker();

    public final KeyedAnalyticsTracker getAnalyticsTracker() {
        return createAnalyticsTracker();
    }

    /**
     * @return the Google Analytics tracking id
     */
    public abstract String getGoogleAnalyticsId();

    /**
     * The set read from preferences is copied before adding to it, because Android does not allow
     * the instance returned by getStringSet to be modified. The all-users set gets the name
     * lowercased with the default locale and is written back only when that entry is new. The
     * current name is stored as given, and a null name skips the set and removes the current name.
     * Example: "Alice" then "alice" leaves one set entry "alice", and the current name becomes
     * "alice".
     */
    public void setAuthenticatedUsersUsername(String user) {
        SharedPreferences prefs = getDefaultSharedPreferences();

        if (user != null) {
            Set<String> users = new HashSet<>(prefs
                    .getStringSet(ALL_LOGGED_IN_USERS, new HashSet<String>()));

            if (users.add(user.toLowerCase(Locale.getDefault()))) {
                addStringSetToSharedPreferences(ALL_LOGGED_IN_USERS, users);
            }
        }

        addStringToSharedPreferences(CURRENT_USER_NAME, user);
    }

    public String getAuthenticatedUsersUsername() {
        SharedPreferences prefs = getDefaultSharedPreferences();
        return prefs.getString(CURRENT_USER_NAME, null);
    }

    /**
     * -1 means both "no list" and "not loaded yet", so while the value is -1 every call reads
     * preferences again.
     */
    @Deprecated
    public long getCurrentList() {
        if (currentList == DEFAULT_CURRENT_LIST) {
            final SharedPreferences prefs = getDefaultSharedPreferences();
            currentList = prefs.getLong(CURRENT_LIST, DEFAULT_CURRENT_LIST);
        }

        return currentList;
    }

    @Deprecated
    public void setCurrentList(long currentList) {
        this.currentList = currentList;
        addLongToSharedPreferences(CURRENT_LIST, this.currentList);
    }

    protected abstract void promptForLogin();

    protected String accessToken = null;

    /**
     * The token is read after promptForLogin returns, so the result is null unless that call set
     * one.
     */
    public String getAccessTokenOrPromptForLogin() {
        if (!hasAccessToken()) {
            promptForLogin();
        }

        return accessToken;
    }

    public abstract void showLoginScreen();

    /**
     * The default "-1" parses to NOT_LOGGED_IN_AID. A stored value that does not decrypt to a
     * number is logged and also gives -1; this includes a null result, since parseLong(null)
     * throws NumberFormatException.
     */
    public long getAuthenticatedUsersAccountId() {
        String aidString = getAuthenticatedUsersAIDString();
        long aid;
        try {
            aid = Long.parseLong(aidString);
        } catch (NumberFormatException nfe) {
            final String logTag = AwApplication.class.getName();
            AwLogger.logException(logTag, "Error parsing AID: " + aidString, nfe);
            aid = NOT_LOGGED_IN_AID;
        }
        return aid;
    }

    public void setAuthenticatedUsersAccountId(long currentAid) {
        addEncryptedStringToSharedPreferences(CURRENT_USER_AID, Long.toString(currentAid));
    }

    protected SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * getAnalyticsTracker creates a new tracker for each write, and that tracker is passed to the
     * cipher.
     */
    protected void addEncryptedStringToSharedPreferences(String key, String value) {
        String encryptedValue = getCrypto().encrypt(value, getAnalyticsTracker());
        addStringToSharedPreferences(key, encryptedValue);
    }

    protected void addStringToSharedPreferences(String key, String value) {
        SharedPreferences prefs = getDefaultSharedPreferences();
        prefs.edit().putString(key, value).apply();
    }

    protected void addStringSetToSharedPreferences(String key, Set<String> values) {
        SharedPreferences prefs = getDefaultSharedPreferences();
        prefs.edit().putStringSet(key, values).apply();
    }

    protected void addLongToSharedPreferences(String key, long value) {
        SharedPreferences prefs = getDefaultSharedPreferences();
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * A stored value that is null or equal to the default is returned without decryption, so
     * defaults pass through in plain form. Example: with no account id stored, the default "-1"
     * comes back as "-1".
     */
    protected String getEncryptedStringFromSharedPreferences(String key, String defaultValue) {
        String encryptedValue = getStringFromSharedPreference(key, defaultValue);
        return encryptedValue == null || encryptedValue.equals(defaultValue)
                ? encryptedValue
                : getCrypto().decrypt(encryptedValue, getAnalyticsTracker());
    }

    protected String getStringFromSharedPreference(String key, String defaultValue) {
        SharedPreferences prefs = getDefaultSharedPreferences();
        return prefs.getString(key, defaultValue);
    }

    public void setAuthenticatedUsersEmail(String email) {
        addEncryptedStringToSharedPreferences(CURRENT_USER_EMAIL, email);
    }

    public String getAuthenticatedUsersEmail() {
        return getEncryptedStringFromSharedPreferences(CURRENT_USER_EMAIL, null);
    }

    public String getAuthenticatedUsersAIDString() {
        return getEncryptedStringFromSharedPreferences(
                CURRENT_USER_AID,
                Long.toString(NOT_LOGGED_IN_AID)
        );
    }


    /**
     * Caches the token in the field and stores it encrypted; logout passes null here.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        addEncryptedStringToSharedPreferences(ACCESS_TOKEN, this.accessToken);
    }

    /**
     * While the field is null, every call reads the token from preferences and decrypts it; this
     * stops once a non-null value is cached.
     */
    public boolean hasAccessToken() {
        if (accessToken == null) {
            final SharedPreferences sharedPreferences = getDefaultSharedPreferences();
            String encryptedAccessToken = sharedPreferences.getString(ACCESS_TOKEN, null);
            accessToken = getCrypto().decrypt(encryptedAccessToken, getAnalyticsTracker());
        }

        return accessToken != null;
    }

    public abstract <A extends ApiClientSpec> A getApiClient();

    public int isGooglePlayServicesAvailable() {
        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        int statusCode = gApi.isGooglePlayServicesAvailable(this);
        return statusCode;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    protected AesCipher getRootKeyCrypto() {
        return keyCrypto;
    }

    /**
     * Built lazily. Its key source is a PersistentIdSource that uses the root cipher, which
     * already exists because it is created during field initialization.
     */
    protected AesCipher getCrypto() {
        if (crypto == null) {
            crypto = new AesCipher(new PersistentIdSource(this, getRootKeyCrypto()));
        }

        return crypto;
    }

    /**
     * Set the user's google analytics tracking id.
     */
    public void initAnalyticsForUser() {
        // The account id becomes the client id, so a signed-out user is tracked as "-1".
        final String gaClientId = Long.toString(getAuthenticatedUsersAccountId());
        final KeyedAnalyticsTracker tracker = getAnalyticsTracker();
        tracker.setTrackingId(gaClientId);

        // The client id is written to the log only in production builds.
        if (isProductionBuild()) {
            AwLogger.logMessage(gaClientId);
        }
    }

    protected ActivityHost getCurrentAwActivity() {
        return currentAwActivity != null
                ? currentAwActivity.get()
                : null;
    }

    /**
     * Replaces the previous reference, so the last activity registered wins.
     */
    public void setCurrentAwActivity(ActivityHost activity) {
        currentAwActivity = new WeakReference<>(activity);
    }

    /**
     * The API client logs out first. Then the token, email and account id are cleared, with the id
     * set to NOT_LOGGED_IN_AID rather than removed.
     */
    public void logout() {
        getApiClient().logout();
        setAccessToken(null);
        setAuthenticatedUsersEmail(null);
        setAuthenticatedUsersAccountId(NOT_LOGGED_IN_AID);
    }

    /**
     * Show an error message on the current activity.
     *
     * @param message - resource id of the error message
     */
    public final void showErrorDialog(int message) {
        // Resolves the string resource and forwards it to the current activity if one is still
        // reachable. An IllegalStateException on this path is logged at debug level instead of
        // being thrown.
        try {
            ActivityHost activity = this.getCurrentAwActivity();
            if (activity != null) {
                activity.showErrorMessage(this.getString(message));
            }
        } catch (IllegalStateException e) {
            AwLogger.log(
                    Log.DEBUG,
                    AwApplication.class.getSimpleName(),
                    e.getMessage()
            );
        }
    }

    /**
     * When no activity is registered, or it has been collected, the request is dropped without
     * logging.
     */
    public final void showErrorDialog(String tag, ErrorDialogCallback dialog) {
        ActivityHost activity = this.getCurrentAwActivity();
        if (activity != null) {
            activity.showErrorDialog(tag, dialog);
        }
    }

    /**
     * Show a standard error dialog in the case of kill-switch responses. Confirming the dialog
     * logs the user out and shows the login screen.
     *
     * @param message the error message to show to the user
     */
    public final void showKillSwitchDialog(String message) {
        try {
            // Confirming dismisses the dialog first, then logs out and shows the login screen.
            DialogHelper.ClickListener okListener = new DialogHelper.ClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    logout();

                    showLoginScreen();
                }
            };
            showErrorDialog(
                    "KillSwitchDialog",
                    MessageDialogFragment.newInstance(
                            message,
                            getString(com.brivolor.common.retrofit.ResourceIds.Strings.error_killswitch_title),
                            okListener
                    )
            );
        } catch (IllegalStateException e) {
            AwLogger.log(
                    Log.DEBUG,
                    AwApplication.class.getSimpleName(),
                    e.getMessage()
            );
        }
    }

    /**
     * Stores the current version name, which can be null if the package lookup failed.
     */
    @Deprecated
    public void setOnboardingShown() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(
                        AwApplication.PREFERENCE_ONBOARDING_SHOWN,
                        Version.getVersionName(this)
                )
                .apply();
    }

    @Deprecated
    public String getOnboardingShown() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(AwApplication.PREFERENCE_ONBOARDING_SHOWN, null);
    }

    /**
     * Only non-success codes are stored, and they are written with commit, which is synchronous,
     * instead of apply. A success leaves any earlier failure code in place.
     */
    public void onLoginResult(int result) {
        if (result != LoginResult.SUCCESS.getCode()) {
            getDefaultSharedPreferences().edit()
                    .putInt("com.brivolor.common.login.login_result_preference_key", result)
                    .commit();
        }
    }

    /**
     * A null holder resets the list to DEFAULT_CURRENT_LIST.
     */
    public void setCurrentList(ListIdHolder listIdHolder) {
        if (listIdHolder == null) {
            setCurrentList(DEFAULT_CURRENT_LIST);
        } else {
            setCurrentList(listIdHolder.getListId());
        }
    }
}
