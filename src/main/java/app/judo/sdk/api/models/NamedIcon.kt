/*
 * Holds an icon's material name, and @JsonClass requests a generated Moshi adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NamedIcon(val materialName: String)
