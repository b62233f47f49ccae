/*
 * Pairs a key path string with an ascending flag for Moshi serialization.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SortDescriptor(
  val keyPath: String,
  val ascending: Boolean,
)
