/*
 * Defines the exceptions for loading an experience; each builds its message from its fields, and
 * the wrapping ones fall back to fixed text when the cause has no message.
 */
package app.judo.sdk.api.errors

sealed class ExperienceError(message: String, cause: Throwable? = null) : Exception(message, cause) {
    /** The experience was made for another API version than this SDK's. */
    class UnsupportedVersion(val version: Int?) : ExperienceError("Unsupported experience version: $version")

    class NetworkError(cause: Throwable) : ExperienceError(cause.message ?: "Network error", cause)

    class NotFound(val url: String) : ExperienceError("Experience not found: $url")

    class MalformedExperienceError(cause: Throwable) : ExperienceError(cause.message ?: "Malformed experience", cause)
}
