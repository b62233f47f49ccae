package app.judo.sdk.api.models

/**
 * The displayable area of a masked layer, in pixels relative to the layer.
 */
data class MaskPath(
    val x: Float = 0.0f,
    val y: Float = 0.0f,
    val width: Float = 0.0f,
    val height: Float = 0.0f,
    val cornerRadius: Float = 0.0f,
    val opacity: Float? = null,
)
