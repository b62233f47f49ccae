package app.judo.sdk.api.models

/**
 * An offset in dp.
 */
data class Point(
    val x: Float,
    val y: Float,
)
