/*
 * Defines the analytics event payloads that Moshi turns into JSON. The sealed base class fixes the
 * fields every event carries: an id, an anonymous id, an optional user id, a timestamp and a
 * shared Context. The Identify, Register and Screen subclasses each add their own payload, if any.
 */
package app.judo.sdk.api.analytics

import com.squareup.moshi.JsonClass

/**
 * An event of the SDK's own analytics, sent in batches to the ingest endpoint.
 */
sealed class AnalyticsEvent {
    abstract val id: String
    abstract val anonymousID: String
    /**
     * This is the only common field that may be null, and no subclass gives it a default.
     */
    abstract val userID: String?
    abstract val timestamp: String
    abstract val context: Context

    @JsonClass(generateAdapter = true)
    data class Context(
        val device: Device,
        val locale: String,
        val os: OS = OS(),
    ) {
        @JsonClass(generateAdapter = true)
        data class Device(
            val id: String,
            val token: String? = null,
        )

        /**
         * The defaults are evaluated on each construction. Omitting os from Context therefore
         * reports the running device, and a null release becomes an empty string.
         */
        @JsonClass(generateAdapter = true)
        data class OS(
            val name: String = "Android",
            val version: String = android.os.Build.VERSION.RELEASE ?: "",
        )
    }

    /**
     * Traits hold arbitrary values, which Moshi writes according to each value's runtime type.
     */
    @JsonClass(generateAdapter = true)
    data class Identify(
        override val id: String,
        override val anonymousID: String,
        override val userID: String?,
        override val timestamp: String,
        override val context: Context,
        val traits: Map<String, Any>,
    ) : AnalyticsEvent()

    @JsonClass(generateAdapter = true)
    data class Register(
        override val id: String,
        override val anonymousID: String,
        override val userID: String?,
        override val timestamp: String,
        override val context: Context,
    ) : AnalyticsEvent()

    /**
     * Only the experience and screen ids are required in properties. The names and the revision id
     * may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Screen(
        override val id: String,
        override val anonymousID: String,
        override val userID: String?,
        override val timestamp: String,
        override val context: Context,
        val properties: Properties,
    ) : AnalyticsEvent() {
        /**
         * Has no generated adapter: Moshi reads it by reflection.
         */
        data class Properties(
            val experienceID: String,
            val experienceName: String?,
            val experienceRevisionID: String?,
            val screenID: String,
            val screenName: String?,
        )
    }
}
