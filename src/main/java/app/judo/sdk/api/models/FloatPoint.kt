package app.judo.sdk.api.models

/**
 * A position in pixels.
 */
data class FloatPoint(
    val x: Float,
    val y: Float,
)
