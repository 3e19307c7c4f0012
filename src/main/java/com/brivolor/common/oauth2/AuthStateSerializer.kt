package com.brivolor.common.oauth2

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import net.openid.appauth.AuthState

import java.lang.reflect.Type

/**
 * Registered by AuthStateRepository.persist for AuthState values; a null src passes null on to JsonParser.parse.
 */
class AuthStateSerializer: JsonSerializer<AuthState> {
    override fun serialize(src: AuthState?,
                   type: Type?,
                   context: JsonSerializationContext?): JsonElement {
        return JsonParser().parse(src?.jsonSerializeString())
    }
}
