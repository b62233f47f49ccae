/*
 * A border's color variants and width, with a generated Moshi JSON adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Border(
    val color: ColorVariants,
    val width: Float,
)
