/*
 * Supplies OkHttp with a retry request after a 401 by attaching a fresh bearer token from the
 * AuthState held by AuthStateRepository. When that state is authorized, a token refresh is forced.
 * Otherwise AppAuthActivity is started for login, and the calling thread blocks on a shared
 * companion latch until releaseLatch is called; the token step runs after that. The repository is
 * persisted on success and reset on failure.
 */
package com.brivolor.common.oauth2

import android.content.Intent
import com.brivolor.common.AwApplication
import com.squareup.okhttp.Authenticator
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import java.net.Proxy
import java.util.concurrent.CountDownLatch

open class AuthAuthenticator(private val environmentSpec: EnvironmentSpec, private val authStateRepository: AuthStateRepository) : Authenticator {

    companion object {
        /**
         * Shared by every instance and null between login rounds, so the next openLatch starts a
         * fresh count of one.
         */
        private var latch : CountDownLatch? = null

        /**
         * With a count of one, a single call frees every waiting thread and clears the field; with
         * no latch open it does nothing.
         */
        @Synchronized
        fun releaseLatch() {
            latch?.countDown()
            if (latch?.count == 0.toLong()) {
                latch = null
            }
        }

        fun awaitLatch() {
            openLatch().await()
        }

        /**
         * Threads that meet a 401 together share one latch, so one release frees them all.
         */
        @Synchronized
        private fun openLatch(): CountDownLatch {
            if (latch == null) {
                latch = CountDownLatch(1)
            }

            return latch!!
        }
    }

    /**
     * Proxy challenges go through the same token flow as server challenges.
     */
    override fun authenticateProxy(proxy: Proxy?, response: Response?): Request? {
        return authenticate(proxy, response)
    }

    override fun authenticate(proxy: Proxy?, response: Response?): Request? {
        // Without a rejected request there is nothing to rebuild, so null is returned and OkHttp
        // does not retry.
        if (response?.request() != null) {
            val authEntry = authStateRepository.getCurrentEntry()
            val authState = authEntry.appAuthAuthState

            val context = AwApplication.instance
            val requestBuilder = response.request().newBuilder()
            val service = AuthorizationService(context)

            fun authorize() {
                // Turns the token callback into a blocking step, so the header is settled before
                // the request is built below.
                val authLatch = CountDownLatch(1)
                authState.performActionWithFreshTokens(service, object : AuthState.AuthStateAction {
                    override fun execute(accessToken: String?, idToken: String?, ex: AuthorizationException?) {
                        if (ex == null) {
                            requestBuilder.header("Authorization", "Bearer " + accessToken)
                            authStateRepository.persist()
                        } else {
                            // The header of the rejected request must not go out again.
                            requestBuilder.removeHeader("Authorization")
                            authStateRepository.reset()
                        }

                        authLatch.countDown()
                    }
                })

                authLatch.await()
            }

            fun launch() {
                val intent = Intent(context, AppAuthActivity::class.java)
                intent.putExtra("extra_authorization_endpoint", environmentSpec.authorizationEndpoint)
                intent.putExtra("extra_client_id", environmentSpec.clientId)
                intent.putExtra("extra_token_endpoint", environmentSpec.tokenEndpoint)
                intent.putExtra("extra_custom_tab_color", environmentSpec.customTabColor)
                intent.putExtra("extra_redirect_uri", environmentSpec.redirectUri)
                intent.putStringArrayListExtra("extra_scopes", ArrayList(environmentSpec.scopes))
                // NEW_TASK lets the activity start from the application context; SINGLE_TOP with
                // CLEAR_TOP reuses an open login screen instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK)

                // Opened before the login flow starts, so a release that comes before the wait
                // still counts.
                val loginLatch = openLatch()
                context.startActivity(intent)

                // block until the login flow releases the latch
                loginLatch.await()

                authorize()
            }

            // When isAuthorized is false, the login flow runs first and authorize follows once the latch is
            // released.
            if (authState.isAuthorized) {
                // Makes the token step go to the token endpoint even if the stored access token
                // still looks valid, since the server just rejected it.
                authState.needsTokenRefresh = true

                authorize()
            } else {
                launch()
            }

            // Disposed only after the blocking token step has returned, since the service carries
            // that request until then.
            service.dispose()

            // The header is set after a successful token step and removed after a failed one, so a
            // failure returns null and OkHttp stops retrying.
            return with(requestBuilder.build()) {
                if (this.header("Authorization") != null) {
                    return this
                }

                return null
            }
        }

        return null
    }
}
