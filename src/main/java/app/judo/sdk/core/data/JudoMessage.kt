package app.judo.sdk.core.data

import com.squareup.moshi.JsonClass

/**
 * The body of a push's "judo" data value; action "SYNC" runs a sync.
 */
@JsonClass(generateAdapter = true)
data class JudoMessage(val action: String)
