/*
 * Both refresh paths go through fetchSettings, which asks SessionState for settings. On success it
 * stores them before calling onSuccess, so code run from onSuccess already sees the new settings.
 * isLoggedIn and getSettings only read the store.
 */
package com.torsano.core

import com.torsano.data.settings.Settings
import com.torsano.domain.entities.Error
import com.torsano.prefs.SettingsStore
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The session: refreshing fetches the settings from the backend and keeps them in the settings
 * store, where the SDK reads them (ads mode, share method, sharing texts).
 */
class SessionManager(
    private val state: SessionState,
    private val settingsStore: SettingsStore,
) : Session {

    override fun refresh(onSuccess: () -> Unit, onError: (Error) -> Unit) {
        fetchSettings(onSuccess, onError)
    }

    override suspend fun refreshSuspend(onSuccess: () -> Unit, onError: (Error) -> Unit) {
        // Resumes once after either callback has returned, so a failure never throws here; it
        // reaches the caller only through onError.
        suspendCoroutine { continuation ->
            fetchSettings(
                { onSuccess(); continuation.resume(Unit) },
                { onError(it); continuation.resume(Unit) },
            )
        }
    }

    fun fetchSettings(onSuccess: () -> Unit, onFailure: (Error) -> Unit) {
        state.fetchSettings(
            { settings ->
                settingsStore.setSettings(settings)
                onSuccess()
            },
            onFailure,
        )
    }

    /** A session exists once settings have been fetched. */
    override fun isLoggedIn(): Boolean = settingsStore.settings != null

    override fun getSettings(): Settings? = settingsStore.settings
}
