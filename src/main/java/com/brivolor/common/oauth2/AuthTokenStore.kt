package com.brivolor.common.oauth2

import com.google.c.t
import com.google.gson.JsonDeserializer
import com.brivolor.common.oauth2.AuthState

interface AuthTokenStore {
    fun getTokenResult(): t<AuthState>
    fun getTokenStream(): JsonDeserializer<AuthState>
    fun saveToken(key: String)
    fun getTokenEndpoint(): String

    /**
     * Empty companion object so extension members can be declared on AuthTokenStore itself.
     */
    companion object
}
