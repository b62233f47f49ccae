/*
 * Shadow color with blur and x and y offsets, all whole numbers.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Shadow(
    val color: ColorVariants,
    val blur: Int,
    val x: Int,
    val y: Int,
)
