package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

/**
 * from and to are unit points [x, y].
 */
@JsonClass(generateAdapter = true)
data class Gradient(
    val from: List<Float>,
    val to: List<Float>,
    val stops: List<GradientStop>,
)
