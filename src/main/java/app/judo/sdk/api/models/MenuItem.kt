/*
 * One menu entry with a title, an optional action, a Material icon name and a showAsAction
 * visibility; decoded by a generated Moshi adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MenuItem(
    override val id: String,
    override val name: String? = null,
    override val metadata: Metadata? = null,
    val title: String,
    val action: Action? = null,
    val showAsAction: MenuItemVisibility,
    val iconMaterialName: String,
    val contentDescription: String? = null,
    val actionDescription: String? = null,
) : Node {
    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)
}
