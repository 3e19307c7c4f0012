package com.brivolor.common.oauth2

import com.google.c.l
import com.google.c.q
import com.google.c.s
import com.google.c.t
import net.openid.appauth.d_2

import java.lang.reflect.Type

/**
 * Registered by AuthStateRepository.persist for d_2 values; a null src passes null on to q().a.
 */
class AuthStateSerializer: t<d_2> {
    override fun a(src: d_2?,
                   type: Type?,
                   context: s?): l {
        return q().a(src?.g())
    }
}
