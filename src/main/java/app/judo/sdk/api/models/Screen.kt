/*
 * A screen node whose childIDs name its top-level nodes; its colors and status bar style are
 * required in JSON. Unlike the layers, its frame stays nullable with no default, and it has no
 * mask.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Screen(
    override val id: String,
    override val metadata: Metadata? = null,
    val childIDs: List<String>,
    override val name: String? = null,
    val backgroundColor: ColorVariants,
    val androidStatusBarBackgroundColor: ColorVariants,
    val androidStatusBarStyle: StatusBarStyle,
    val frame: Frame? = null,
) : Node {
    var sizeAndCoordinates: SizeAndCoordinates = SizeAndCoordinates()

    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)
}
