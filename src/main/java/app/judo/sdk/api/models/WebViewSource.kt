/*
 * Represents web view content as either a URL or inline HTML, each with a generated Moshi adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

/**
 * Sealed, so a when over URL and HTML is exhaustive.
 */
public sealed class WebViewSource {
    @JsonClass(generateAdapter = true)
    public data class URL(
        val value: String = "",
    ) : WebViewSource()

    @JsonClass(generateAdapter = true)
    public data class HTML(
        val value: String = "",
    ) : WebViewSource()
}
