/*
 * Finite wraps a number; Infinite is a single shared object.
 */
package app.judo.sdk.api.models

/**
 * In JSON a number, or the string "inf".
 */
sealed class MaxHeight {
    data class Finite(val value: Float) : MaxHeight()
    object Infinite : MaxHeight()
}
