package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

/**
 * Insets in dp.
 */
@JsonClass(generateAdapter = true)
data class Padding(
    val top: Float = 0.0f,
    val leading: Float = 0.0f,
    val bottom: Float = 0.0f,
    val trailing: Float = 0.0f,
)
