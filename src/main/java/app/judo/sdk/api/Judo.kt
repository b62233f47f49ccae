/*
 * Holds the SDK's global entry points. initialize builds a JudoEnvironment and stores it as
 * currentEnvironment, and every other method except setLogLevel reads Environment.current to reach
 * its repository, user store, services, Moshi instance and coroutine scope, so those calls depend
 * on initialize having run. Sync and push-token registration do their network work on
 * Dispatchers.IO inside the environment's scope and report failures only to the log, never to the
 * caller. Verbose messages go through log, which prints only at LogLevel.Verbose.
 */
package app.judo.sdk.api

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import app.judo.sdk.api.events.ScreenViewedCallback
import app.judo.sdk.api.logs.LogLevel
import app.judo.sdk.core.controllers.current
import app.judo.sdk.core.controllers.currentEnvironment
import app.judo.sdk.core.data.JudoMessage
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.core.environment.JudoEnvironment
import app.judo.sdk.ui.ExperienceActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The entry point of the experiences SDK.
 */
object Judo {
    /**
     * Null until setLogLevel runs, so log prints nothing by default; only setLogLevel can write
     * it.
     */
    internal var logLevel: LogLevel? = null
        private set

    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }

    /**
     * Sets up the SDK for the account of accessToken on the API at apiDomain.
     */
    fun initialize(application: Application, accessToken: String, apiDomain: String) {
        currentEnvironment = JudoEnvironment(application, accessToken, apiDomain)
        log("Judo initialized for ${Environment.current.baseURL}")
    }

    fun addScreenViewedCallback(callback: ScreenViewedCallback) {
        Environment.current.screenViewedCallbacks.add(callback)
    }

    /**
     * Refreshes the cached copies of the account's experiences, then runs completion on the main
     * thread, whether the sync succeeded or not.
     */
    @JvmStatic
    @JvmOverloads
    fun performSync(prefetchAssets: Boolean = false, completion: () -> Unit = {}) {
        // Captured in a local before launching, so the coroutine keeps using this environment even
        // if initialize replaces the current one meanwhile.
        val environment = Environment.current
        environment.scope.launch {
            try {
                // Only the repository call moves to Dispatchers.IO; the log call and completion
                // run on the scope's own dispatcher.
                val synced = withContext(Dispatchers.IO) { environment.experienceRepository.sync(prefetchAssets) }
                log("Synced ${synced.size} experiences")
            } catch (e: Exception) {
                Log.e(TAG, "Sync failed: ${e.message}")
            }
            // Placed after the try and catch, so it runs once on both paths; an exception thrown
            // by completion itself is not caught here.
            completion()
        }
    }

    /** Names the user for analytics and sends the traits. */
    @JvmOverloads
    fun identify(userId: String?, traits: Map<String, Any> = emptyMap()) {
        val environment = Environment.current
        environment.userStore.userID = userId
        environment.ingestService.identify(traits)
    }

    /** Forgets the user: later events carry no user id and a new anonymous id. */
    fun reset() {
        Environment.current.userStore.reset()
    }

    /**
     * An intent of [ExperienceActivity] showing the experience at url; with ignoreCache the
     * experience is fetched again even if a copy is cached.
     */
    @JvmStatic
    @JvmOverloads
    fun makeIntent(context: Context, url: String, ignoreCache: Boolean = false): Intent =
        ExperienceActivity.makeIntent(context, url, ignoreCache)

    /** Registers the device's push token with the API. */
    fun setPushToken(token: String) {
        val environment = Environment.current
        // Stored before the request and whatever its outcome, so the token stays in the user store
        // even when registration below fails.
        environment.userStore.pushToken = token
        environment.scope.launch {
            try {
                val response = withContext(Dispatchers.IO) { environment.pushService.register(token) }
                log("Push token registered: $response")
                // Reached only when the push service call returned without throwing; a failure in
                // either call lands in the catch and is only logged.
                environment.ingestService.register()
            } catch (e: Exception) {
                Log.e(TAG, "Push token not registered: ${e.message}")
            }
        }
    }

    /** Handles a push whose data holds a "judo" message; a SYNC message runs a sync. */
    fun onFirebaseRemoteMessageReceived(data: Map<String, String>) {
        // A push without a "judo" entry is ignored.
        val json = data["judo"] ?: return
        val message = try {
            Environment.current.moshi.adapter(JudoMessage::class.java).fromJson(json)
        } catch (e: Exception) {
            Log.e(TAG, "Malformed Judo message: ${e.message}")
            // A parse failure becomes null and shares the return below with a JSON null, which
            // fromJson also yields as null.
            null
        } ?: return
        // Only SYNC is acted on, and it calls performSync with its defaults: no asset prefetch and
        // an empty completion.
        when (message.action) {
            "SYNC" -> performSync()
            else -> log("Unknown Judo message action: ${message.action}")
        }
    }

    internal fun log(message: String) {
        // Any other level, or no level set, drops the message.
        if (logLevel == LogLevel.Verbose) Log.v(TAG, message)
    }

    private const val TAG = "Judo"
}
