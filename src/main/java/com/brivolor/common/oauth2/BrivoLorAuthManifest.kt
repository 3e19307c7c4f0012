/*
 * Holds the stored auth states and the UUID of the selected one.
 */
package com.brivolor.common.oauth2

import java.util.UUID

public data class BrivoLorAuthManifest(
        public val states: ArrayList<BrivoLorAuthState>,
        public var selectedState: UUID
)
