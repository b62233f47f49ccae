/*
 * A node read by a generated Moshi adapter; childIDs defaults to empty, so an app bar may have no
 * menu items. It is a Node, not a Layer, so it has no frame, mask or layout size.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

/**
 * The screen's toolbar; childIDs name its MenuItems.
 */
@JsonClass(generateAdapter = true)
class AppBar(
    override val id: String,
    override val name: String? = null,
    override val metadata: Metadata? = null,
    val hideUpIcon: Boolean,
    val buttonColor: ColorVariants,
    val title: String,
    val titleFont: Font,
    val titleColor: ColorVariants,
    val backgroundColor: ColorVariants,
    val childIDs: List<String> = emptyList(),
) : Node {
    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)
}
