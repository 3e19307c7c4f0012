package com.brivolor.common.oauth2

import com.google.gson.JsonSerializer
import com.google.gson.JsonDeserializer
import net.openid.appauth.AuthState

interface AuthTokenStore {
    fun getTokenResult(): JsonSerializer<AuthState>
    fun getTokenStream(): JsonDeserializer<AuthState>
    fun saveToken(key: String)
    fun getTokenEndpoint(): String?

    /**
     * Empty companion object so extension members can be declared on AuthTokenStore itself.
     */
    companion object
}
