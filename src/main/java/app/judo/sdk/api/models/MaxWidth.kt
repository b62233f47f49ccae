/*
 * Finite wraps a number; Infinite is one shared object, so identity checks work.
 */
package app.judo.sdk.api.models

/**
 * In JSON a number, or the string "inf".
 */
sealed class MaxWidth {
    data class Finite(val value: Float) : MaxWidth()
    object Infinite : MaxWidth()
}
