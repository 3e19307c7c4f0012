/*
 * Gson deserializer that rebuilds an AppAuth AuthState by passing the element's JSON text to
 * AuthState.jsonDeserialize.
 */
package com.brivolor.common.oauth2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import net.openid.appauth.AuthState
import java.lang.reflect.Type

public class AuthStateDeserializer : JsonDeserializer<AuthState> {

    /**
     * A null element gives a null state; typeOfT and context are unused.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AuthState? =
            when (json) {
                null -> null
                else -> AuthState.jsonDeserialize(json.toString())
            }
}
