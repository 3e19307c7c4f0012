/*
 * Assigns a repository to an AppAuthActivity's authRepository field from outside that activity.
 */
package com.brivolor.common.oauth2;

public final class AuthStateUtils {
    public static void setAuthStateRepository(AppAuthActivity activity, AuthStateRepository authStateRepository) {
        activity.authRepository = authStateRepository;
    }
}
