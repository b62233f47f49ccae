/*
 * Builds analytics events, each with a random id, the stored anonymous and user ids, a UTC
 * timestamp and a device context, and posts each alone as a one-item batch to the ingest endpoint.
 * Posting runs on the IO dispatcher in the environment scope and returns its Job; a network or
 * status failure is only logged, so events are never retried or queued.
 */
package app.judo.sdk.core.implementations

import android.util.Log
import app.judo.sdk.api.analytics.AnalyticsEvent
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Screen
import app.judo.sdk.core.environment.Environment
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Sends the SDK's analytics events to the ingest endpoint, one batch per event.
 */
class IngestServiceImpl(private val environment: Environment) {

    /**
     * The ingest body, {"batch": [event]}; each event carries its TYPE_LABEL name from the
     * polymorphic adapter.
     */
    @JsonClass(generateAdapter = true)
    data class BatchBody(val batch: List<AnalyticsEvent>)

    fun screen(screen: Screen, experience: Experience) = send(
        AnalyticsEvent.Screen(
            id = UUID.randomUUID().toString(),
            anonymousID = environment.userStore.anonymousID,
            userID = environment.userStore.userID,
            timestamp = now(),
            context = context(),
            properties = AnalyticsEvent.Screen.Properties(
                experienceID = experience.id,
                experienceName = experience.name,
                experienceRevisionID = experience.revisionID,
                screenID = screen.id,
                screenName = screen.name,
            ),
        )
    )

    fun identify(traits: Map<String, Any>) = send(
        AnalyticsEvent.Identify(
            id = UUID.randomUUID().toString(),
            anonymousID = environment.userStore.anonymousID,
            userID = environment.userStore.userID,
            timestamp = now(),
            context = context(),
            traits = traits,
        )
    )

    fun register() = send(
        AnalyticsEvent.Register(
            id = UUID.randomUUID().toString(),
            anonymousID = environment.userStore.anonymousID,
            userID = environment.userStore.userID,
            timestamp = now(),
            context = context(),
        )
    )

    /**
     * The ids and context were read when the event was built, on the caller's thread, before this
     * coroutine starts.
     */
    private fun send(event: AnalyticsEvent): Job = environment.scope.launch(Dispatchers.IO) {
        val body = environment.moshi.adapter(BatchBody::class.java).toJson(BatchBody(listOf(event)))
        try {
            environment.call("${environment.baseURL}/ingest", "POST", body)
        } catch (e: IOException) {
            Log.e("Judo", "Analytics event not sent: ${e.message}")
        }
    }

    /**
     * The push token is null until one is stored.
     */
    private fun context() = AnalyticsEvent.Context(
        device = AnalyticsEvent.Context.Device(id = environment.userStore.deviceID, token = environment.userStore.pushToken),
        locale = Locale.getDefault().toLanguageTag(),
    )

    /**
     * A new formatter each call, as SimpleDateFormat keeps mutable state; output is UTC with
     * milliseconds and a literal Z.
     */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
}
