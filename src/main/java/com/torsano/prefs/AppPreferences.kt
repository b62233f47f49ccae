/*
 * Persists the SDK's state in a private SharedPreferences file. User input, settings and status
 * are stored as JSON strings through the injected Json, while the login flag, debug flag, token
 * and environment are stored as plain values. Writes use apply, so they reach memory at once and
 * disk in the background. A read that fails to decode is logged through the LoggingService given
 * to initialize and is treated as absent.
 */
package com.torsano.prefs

import android.content.Context
import android.content.SharedPreferences
import com.torsano.config.LoggingService
import com.torsano.data.settings.Settings
import com.torsano.domain.entities.Environment
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.UserStatusStore
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The SDK's stored state: user, API key, environment, settings and read/answer status, all kept in
 * one SharedPreferences file. Every read goes to the file, so the several instances the graph
 * makes (as UserState, UserStatusHolder and SettingsStore) always agree.
 */
internal class AppPreferences(context: Context, private val json: Json) : UserState, UserStatusHolder, SettingsStore {

    /**
     * applicationContext keeps an activity out of the preferences, and MODE_PRIVATE limits the
     * file to this app.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Stays null until initialize runs, so decode failures before then go unlogged.
     */
    private var loggingService: LoggingService? = null

    override fun initialize(context: Context, loggingService: LoggingService) {
        this.loggingService = loggingService
    }

    // Debug overlays are drawn only while debug mode is on.
    override fun isReady(): Boolean = isDebugEnabled()

    override fun isActive(): Boolean = isDebugEnabled()

    /**
     * Forgets the current user and everything stored for them; the key, environment and last user
     * input stay.
     */
    override fun reset() {
        // One editor batches the four removals into a single apply, so readers never see only some
        // of them removed.
        prefs.edit()
            .remove(KEY_USER_INPUT)
            .remove(KEY_LOGGED_IN)
            .remove(KEY_USER_STATUS)
            .remove(KEY_SETTINGS)
            .apply()
    }

    /**
     * Unlike reset, this wipes every key, including the token, environment, debug flag and last
     * user input.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

    override fun setEnvironment(environment: Environment?) {
        // A null environment stores null, which removes the key, so getEnvironment falls back to
        // PRODUCTION.
        prefs.edit().putString(KEY_ENVIRONMENT, environment?.name).apply()
    }

    /**
     * A stored name with no matching constant makes valueOf throw IllegalArgumentException to the
     * caller.
     */
    override fun getEnvironment(): Environment =
        prefs.getString(KEY_ENVIRONMENT, null)?.let { Environment.valueOf(it) } ?: Environment.PRODUCTION

    override fun getDefaultEnvironment(): Environment = Environment.PRODUCTION

    override fun getLastUserInput(): UserInput? = read(KEY_LAST_USER_INPUT)

    override fun saveUserInput(userInput: UserInput) {
        // reset leaves this key in place, so the last input outlives a reset.
        write(KEY_LAST_USER_INPUT, json.encodeToString(userInput))
    }

    override fun getUserInput(): UserInput? = read(KEY_USER_INPUT)

    override fun setUserInput(userInput: UserInput?) {
        // A null userInput clears the stored user.
        write(KEY_USER_INPUT, userInput?.let { json.encodeToString(it) })
    }

    override fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_LOGGED_IN, false)

    override fun setLoggedIn(loggedIn: Boolean) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply()
    }

    /**
     * Decodes the whole stored UserInput on each call and returns null when no user is stored.
     */
    override fun getUserId(): String? = getUserInput()?.externalId

    /**
     * The token is stored raw rather than as JSON, so it skips read and comes back exactly as
     * saved.
     */
    override fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    override fun setToken(token: String) {
        write(KEY_TOKEN, token)
    }

    /**
     * Never returns null: a missing or undecodable status falls back to UserStatusStore.EMPTY.
     */
    override fun getUserStatus(): UserStatusStore = read(KEY_USER_STATUS) ?: UserStatusStore.EMPTY

    override fun setUserStatus(userStatus: UserStatusStore) {
        write(KEY_USER_STATUS, json.encodeToString(userStatus))
    }

    override fun setSettings(settings: Settings) {
        write(KEY_SETTINGS, json.encodeToString(settings))
    }

    override fun getSettings(): Settings? = read(KEY_SETTINGS)

    override fun setDebugMode(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_DEBUG, enabled).apply()
    }

    override fun isDebugEnabled(): Boolean = prefs.getBoolean(KEY_DEBUG, false)

    /**
     * T is reified so decodeFromString finds its serializer at each call site. Example: a settings
     * string that no longer fits Settings throws, is logged with its key and yields null.
     */
    private inline fun <reified T> read(key: String): T? =
        prefs.getString(key, null)?.let {
            try {
                json.decodeFromString<T>(it)
            } catch (e: Exception) {
                loggingService?.warn("Stored $key could not be read", e)
                null
            }
        }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString documents.
     */
    private fun write(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    private companion object {
        /**
         * Renaming the file or any key leaves the data stored under the old name unread.
         */
        const val PREFS_NAME = "storyteller_prefs"
        const val KEY_USER_INPUT = "userInput"
        const val KEY_LAST_USER_INPUT = "lastUserInput"
        const val KEY_LOGGED_IN = "loggedIn"
        const val KEY_TOKEN = "token"
        const val KEY_ENVIRONMENT = "environment"
        const val KEY_USER_STATUS = "userStatus"
        const val KEY_SETTINGS = "settings"
        const val KEY_DEBUG = "debugMode"
    }
}
