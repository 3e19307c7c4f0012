package com.brivolor.common.oauth2;

public final class AuthStateUtils {
    public static void setAuthState(AppAuthActivity activity, AuthStateRepository authState) {
        // Overwrites whatever repository the activity held; no null check is done.
        activity.authRepository = authState;
    }
}
