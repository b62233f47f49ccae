/*
 * A sealed hierarchy of Exception types, so a when over Error can cover every case without an else
 * branch. The wrapping variants take the cause's message as their own, so a cause with a null
 * message leaves the message null.
 */
package com.torsano.domain.entities

/**
 * Errors the SDK hands to its callers' onError / onFailure callbacks.
 */
sealed class Error(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    object ContentNotFoundError : Error("Content not found")

    class LocalSettingsNotFoundError(cause: Throwable? = null) : Error("Local settings not found", cause)

    class InvalidDeepLinkError(val deepLink: String) : Error("Invalid deep link: $deepLink")

    class OperationNotOnMainThreadError : Error("Operation must be called on the main thread")

    class NetworkTimeoutError(cause: Throwable) : Error(cause.message, cause)

    class VideoInitializationError(cause: Throwable) : Error(cause.message, cause)

    class StorytellerError(cause: Throwable) : Error(cause.message, cause)
}
