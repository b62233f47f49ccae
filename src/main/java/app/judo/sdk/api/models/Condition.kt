/*
 * Holds a key path, a Predicate and an optional untyped value.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Condition(
    val keyPath: String,
    val predicate: Predicate,
    val value: Any?,
)
