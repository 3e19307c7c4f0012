/*
 * Holds one environment's OAuth settings, which AuthAuthenticator copies into the login intent's
 * extras.
 */
package com.brivolor.common.oauth2

import com.brivolor.common.network.ApiEntity

interface EnvironmentSpec: ApiEntity {
    val authorizationEndpoint : String

    val tokenEndpoint : String

    val clientId : String

    val redirectUri : String

    val scopes : List<String>

    val customTabColor : Int

    companion object
}
