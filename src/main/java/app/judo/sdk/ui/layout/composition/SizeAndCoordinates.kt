package app.judo.sdk.ui.layout.composition

import com.squareup.moshi.JsonClass

/**
 * A laid-out node's size and position in pixels.
 */
@JsonClass(generateAdapter = true)
data class SizeAndCoordinates(
    var width: Float = 0.0f,
    var height: Float = 0.0f,
    var x: Float = 0.0f,
    var y: Float = 0.0f,
    var contentWidth: Float = 0.0f,
    var contentHeight: Float = 0.0f,
)
