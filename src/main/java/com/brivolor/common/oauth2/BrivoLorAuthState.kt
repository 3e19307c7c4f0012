/*
 * Pairs a replaceable AppAuth AuthState with a fixed UUID identity.
 */
package com.brivolor.common.oauth2

import net.openid.appauth.AuthState
import java.util.UUID

public data class BrivoLorAuthState(
        public val identity: UUID,
        public var appAuthAuthState: AuthState
)
