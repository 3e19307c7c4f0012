/*
 * Storage contract for AppAuth state: a Gson serializer and deserializer for AuthState, plus
 * saving and reading its JSON string.
 */
package com.brivolor.common.oauth2

import com.google.gson.JsonSerializer
import com.google.gson.JsonDeserializer
import net.openid.appauth.AuthState

interface AuthTokenStore {
    fun getAuthStateSerializer(): JsonSerializer<AuthState>
    fun getAuthStateDeserializer(): JsonDeserializer<AuthState>
    fun saveAuthState(json: String)
    fun getSavedAuthState(): String?

    companion object
}
