package com.brivolor.common.oauth2

import com.brivolor.common.AwApplication
import com.brivolor.common.network.HeaderProvider
import com.brivolor.common.oauth2.AuthState
import net.openid.appauth.AuthorizationService

public class OAuthHeaderProvider(private val authStateRepository: AuthStateRepository) : HeaderProvider {

    override fun getAuthHeader(): Pair<String, String>? {
        val appAuthAuthState: AuthState = this.authStateRepository.getCurrentEntry().appAuthAuthState
        // The header carries the bearer value from the current state; when e() is false no header
        // is returned.
        return when (appAuthAuthState.e()) {
            true -> {
                Pair("Authorization", "Bearer ${appAuthAuthState.a()}")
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
        val cApplication: AwApplication = AwApplication.instance
        return AuthorizationService(cApplication)
    }
}
