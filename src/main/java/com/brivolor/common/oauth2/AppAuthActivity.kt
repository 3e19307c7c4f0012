/*
 * Runs the AppAuth authorization-code login in a Custom Tab and handles its result. onCreate reads
 * endpoints, client id, redirect URI, scopes and tab color from intent extras. It builds the
 * request and launches it with PendingIntents that point back at this activity, so the redirect
 * returns through onNewIntent to handleAuthResponse. A returned authorization response is
 * exchanged for tokens, and the AuthState of the repository's current entry is updated and
 * persisted. The missing-extras branch and each non-throwing outcome of handleAuthResponse end
 * with AuthAuthenticator.releaseLatch and finish, and onDestroy disposes the AuthorizationService.
 */
package com.brivolor.common.oauth2

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.graphics.drawable.toBitmap
import com.brivolor.common.AwApplication
import com.brivolor.common.analytics.AnalyticsRegistry
import com.brivolor.common.logging.AwLogger
import com.brivolor.common.result.LoginResult
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenResponse

/**
 *
 * Oauth2 Login Activity
 *
 * The Oauth2 Login activity is launched by the user when they
 * want to log in. It also receives the AppAuth call backs
 * that complete the oauth2 process. The AppAuth library takes
 * in information about the authentication server, prepares the
 * login intent, and includes an Intent call back.
 *
 */
class AppAuthActivity: Activity() {

    /**
     * Built in onCreate from the two endpoint extras, and only on the path where all required
     * extras are present.
     */
    private lateinit var serviceConfiguration: AuthorizationServiceConfiguration
    /**
     * Set before the extras are read, so onCreate launches the flow at most once per instance and
     * onNewIntent handles nothing before a start.
     */
    private var authStarted: Boolean = false
    /**
     * Created in onCreate and used for both the authorization and the token requests. It stays
     * null when extras are missing, which is why onDestroy checks it.
     */
    private var authorizationService: AuthorizationService? = null
    /**
     * Nothing here assigns it; it must be set before handleAuthResponse reads it.
     */
    lateinit var authRepository: AuthStateRepository

    companion object {
        private val TAG: String = AppAuthActivity::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?): Unit {
        // Injection runs before super.onCreate, so injected fields are ready before any lifecycle
        // work.
        dagger.android.AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        val tracker = AwApplication.instance.analyticsTracker
        if (!authStarted) {
            authStarted = true
            val authorizationEndpointUri: String? = this.intent.getStringExtra("extra_authorization_endpoint")
            val tokenEndpointUri: String? = this.intent.getStringExtra("extra_token_endpoint")
            val clientId: String? = this.intent.getStringExtra("extra_client_id")
            val redirectUri: String? = this.intent.getStringExtra("extra_redirect_uri")
            // Defaults to 0 when the extra is absent and becomes the Custom Tab toolbar color.
            val tabsColor: Int = this.intent.getIntExtra("extra_custom_tab_color", 0)
            val scopes: ArrayList<String>? = this.intent.getStringArrayListExtra("extra_scopes")
            // Missing values end the flow without throwing; releaseLatch still runs so
            // AuthAuthenticator knows the attempt is over.
            if (authorizationEndpointUri == null || tokenEndpointUri == null || clientId == null || redirectUri == null || scopes == null) {
                val format = "Authorization URL, Token URL, Client Id, and Client Secret must be provided."
                val error: Exception = IllegalArgumentException(format)
                AwLogger.logException("AppAuthActivity", "Invalid configuration", error)
                AuthAuthenticator.releaseLatch()
                this.finish()
            } else {
                val authorizationEndpoint: Uri = Uri.parse(authorizationEndpointUri)
                val tokenEndpoint: Uri = Uri.parse(tokenEndpointUri)
                this.serviceConfiguration = AuthorizationServiceConfiguration(authorizationEndpoint, tokenEndpoint)
                val context: Context = this
                this.authorizationService = AuthorizationService(context)
                // Uses the authorization-code response type "code" with the redirect URI taken
                // from the extras.
                val loginRequest: AuthorizationRequest = AuthorizationRequest.Builder(this.serviceConfiguration, clientId, "code", Uri.parse(redirectUri))
                        .setScopes(scopes)
                        .build()
                val authservice = this.authorizationService
                if (authservice == null) {
                    throw IllegalStateException("Authorization Service has not been created.")
                } else {
                    // The builder is given the authorization endpoint URI, and the tab shows the
                    // page title with its toolbar in tabsColor.
                    val customTabsIntentBuilder: CustomTabsIntent.Builder = authservice.createCustomTabsIntentBuilder(Uri.parse(authorizationEndpointUri))
                            .setShowTitle(true)
                            .setToolbarColor(tabsColor)
                    val drawable: Drawable? = AppCompatResources.getDrawable(context, AppResources.Drawable.ic_arrow_back)
                    val drawableBitmap: Bitmap = drawable?.toBitmap()!!
                    val closeButtonBuilder = customTabsIntentBuilder.setCloseButtonIcon(drawableBitmap)
                    tracker.trackEventFor("Firebase", AnalyticsRegistry.createEventMap("authentication_prompt"))
                    val callBackReceiverIntent = Intent(context, AppAuthActivity::class.java)
                    // SINGLE_TOP together with CLEAR_TOP delivers the redirect to this existing
                    // instance through onNewIntent instead of starting a new activity.
                    callBackReceiverIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Completion and cancel share one target and request code, so both outcomes
                    // arrive in onNewIntent and are told apart by the extras AppAuth attaches.
                    val completionIntent = PendingIntent.getActivity(context, loginRequest.hashCode(), callBackReceiverIntent, 0)
                    val cancelIntent = PendingIntent.getActivity(context, loginRequest.hashCode(), callBackReceiverIntent, 0)
                    authservice.performAuthorizationRequest(loginRequest, completionIntent, cancelIntent, closeButtonBuilder.build())
                }
            }
        }
    }

    override fun onDestroy(): Unit {
        val authorizationService: AuthorizationService? = this.authorizationService
        if (authorizationService != null) {
            authorizationService.dispose()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?): Unit {
        // Intents that arrive before authStarted is set are ignored.
        if (intent != null && this.authStarted) {
            handleAuthResponse(intent)
        }
    }

    private fun handleAuthResponse(intent: Intent): Unit {
        // Either value may be null; the branches below act on whichever one is present.
        val response = AuthorizationResponse.fromIntent(intent)
        val exception = AuthorizationException.fromIntent(intent)
        // This is the current entry's state; the updates below mutate it, and persist saves it.
        val authState: AuthState = this.authRepository.getCurrentEntry().appAuthAuthState
        val tracker = AwApplication.instance.analyticsTracker

        // Records the authorization response, then exchanges the code for tokens asynchronously;
        // the activity stays open until the callback finishes it.
        if(response != null){
            authState.update(response, exception)
            val authservice: AuthorizationService? = this.authorizationService
            if (authservice == null) {
                throw IllegalStateException("Authorization Service has not been created.")
            } else {
                authservice.performTokenRequest(response.createTokenExchangeRequest(), AuthorizationService.TokenResponseCallback { tokenResponse: TokenResponse?, tokenException: AuthorizationException? ->
                    if (tokenException != null) {
                        AwLogger.logException(TAG,"Failure with token request", tokenException)
                        AwApplication.instance.onLoginResult(LoginResult.TOKEN_FAILURE.code)
                    } else {
                        val persistLoginEvent: MutableMap<Any?, Any?> = AnalyticsRegistry.createEventMap("login")
                        tracker.trackEventFor("Firebase", persistLoginEvent)
                        AwApplication.instance.onLoginResult(LoginResult.SUCCESS.code)
                    }
                    // Runs for both outcomes, so the state holds either the tokens or the token
                    // error before it is persisted.
                    authState.update(tokenResponse, tokenException)
                    authRepository.persist()
                    AuthAuthenticator.releaseLatch()
                    finish()
                })
                // Returning skips the shared releaseLatch and finish below; the callback does both
                // once the token request ends.
                return
            }
        } else if(exception != null){
            // User cancellation and access denial report CANCELLED. Any other authorization error
            // is only logged and reports no login result.
            if (exception.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code || exception.code == AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.code) {
                AwLogger.logException(TAG, "User cancelled OAuth Flow", exception)
                AwApplication.instance.onLoginResult(LoginResult.CANCELLED.code)
            } else {
                AwLogger.logException(TAG, "Request Failure", exception)
            }
            // The cast selects the AuthorizationResponse overload of update; the error is stored
            // in the state and persisted.
            authState.update(null as AuthorizationResponse?, exception)
            authRepository.persist()
        } else{
            // With neither a response nor an exception, the case is only logged: the state is
            // unchanged and no login result is reported.
            val error: Exception = java.lang.Exception("Unknown Exception in Login Flow Occurred")
            AwLogger.logException(TAG, "Unknown Error In OAuth Flow", error)
        }
        AuthAuthenticator.releaseLatch()
        finish()
    }

}
