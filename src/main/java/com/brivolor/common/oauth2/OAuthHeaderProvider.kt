package com.brivolor.common.oauth2

import com.brivolor.common.AwApplication
import com.brivolor.common.network.HeaderProvider
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService

public class OAuthHeaderProvider(private val authStateRepository: AuthStateRepository) : HeaderProvider {

    override fun getAuthHeader(): Pair<String, String>? {
        val appAuthAuthState: AuthState = this.authStateRepository.getCurrentEntry().appAuthAuthState
        // The header carries the bearer value from the current state; when isAuthorized is false no header
        // is returned.
        return when (appAuthAuthState.isAuthorized) {
            true -> {
                Pair("Authorization", "Bearer ${appAuthAuthState.accessToken}")
            }
            false -> {
                null
            }
        }
    }

    /**
     * Each call creates a new AuthorizationService, which the caller must dispose.
     */
    public fun getAuthorizationService(): AuthorizationService {
        return AuthorizationService(AwApplication.instance)
    }
}
