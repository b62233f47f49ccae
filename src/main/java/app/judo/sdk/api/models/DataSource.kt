/*
 * The request is described by url, httpMethod, headers and an optional httpBody; it is decoded by
 * a generated Moshi adapter and is a Node, not a Layer.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

/**
 * Fetches outside JSON for its children; fetched again every pollInterval seconds when set.
 */
@JsonClass(generateAdapter = true)
class DataSource(
    val url: String,
    val childIDs: List<String>,
    val headers: List<Header>,
    val httpBody: String? = null,
    val httpMethod: HttpMethod,
    val pollInterval: Int? = null,
    override val id: String,
    override val name: String? = null,
    override val metadata: Metadata? = null,
) : Node {
    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)
}
