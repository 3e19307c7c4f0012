package com.brivolor.common.oauth2

import com.brivolor.common.logging.AwLogger
import net.openid.appauth.AuthState
import java.util.UUID

/**
 * Keeps a manifest of auth states, tracks which one is current, and saves it through the
 * AuthTokenStore.
 */
class AuthStateRepository constructor(private val persister: AuthTokenStore) {
    private lateinit var currentEntry : BrivoLorAuthState
    private lateinit var manifest : BrivoLorAuthManifest

    /**
     * Starts with one fresh entry that is also the selected one, so getCurrentEntry works before
     * restore is called.
     */
    init {
        val id = UUID.randomUUID()
        val state = AuthState()
        this.currentEntry = BrivoLorAuthState(id, state)
        this.manifest = BrivoLorAuthManifest(arrayListOf(currentEntry), currentEntry.identity)
    }

    fun getCurrentEntry() : BrivoLorAuthState {
        // Re-resolves the current entry lazily, so a manifest swapped in by restore takes effect
        // on the next call.
        if (manifest.selectedState != currentEntry.identity) {
            val selectedEntry = manifest
                    .states
                    .firstOrNull { it.identity == manifest.selectedState }
            if (selectedEntry == null) {
                // no selected state matching that of the manifest was found, so reset to the current state.
                manifest.selectedState = currentEntry.identity
            } else {
                currentEntry = selectedEntry
            }
        }

        return currentEntry
    }

    fun restore() {
        val savedState = persister.getSavedAuthState()
        var manifestRead : BrivoLorAuthManifest? = null

        // With no stored state there is nothing to read, and the in-memory manifest is written
        // out below.
        if (savedState != null) {
            try {
                val gson = com.google.gson.GsonBuilder()
                        .registerTypeAdapter(AuthState::class.java, persister.getAuthStateDeserializer())
                        .create()

                manifestRead = gson.fromJson(savedState, BrivoLorAuthManifest::class.java)
            } catch (ex: Exception) {
                // something went wrong reading the manifest, but we aren't going to kill the application.
                AwLogger.logException("AuthStateRepository", "Unable to read previous auth state manifest.", ex)
            }
        }

        // On a missing or failed read, the current manifest overwrites whatever was stored.
        if (manifestRead != null) {
            manifest = manifestRead
        } else {
            persist()
        }
    }

    /**
     * Only the current entry's state is replaced; the other entries and the selection stay as they
     * are.
     */
    fun reset() {
        // set the state back to its default
        getCurrentEntry().appAuthAuthState = AuthState()

        // save the manifest
        persist()
    }

    fun persist() {
        // Must stay compatible with persister.getAuthStateDeserializer(), which restore registers to read
        // AuthState values back.
        val gson = com.google.gson.GsonBuilder()
                .registerTypeAdapter(AuthState::class.java, persister.getAuthStateSerializer())
                .create()

        val store = gson.toJson(manifest)
        persister.saveAuthState(store)
    }
}
