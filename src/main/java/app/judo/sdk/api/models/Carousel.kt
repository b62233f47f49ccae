/*
 * A layer whose children are the nodes named by childIDs, with an isLoopEnabled flag and an
 * optional aspectRatio; its JSON is read by a generated Moshi adapter.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Carousel(
    val childIDs: List<String>,
    override val id: String,
    override val name: String? = null,
    override val metadata: Metadata? = null,
    val isLoopEnabled: Boolean,
    val background: Background? = null,
    val overlay: Overlay? = null,
    val opacity: Float? = null,
    val offset: Point? = null,
    val shadow: Shadow? = null,
    val padding: Padding? = null,
    frame: Frame? = null,
    val layoutPriority: Float? = null,
    val aspectRatio: Float? = null,
    val mask: Node? = null,
    val accessibility: Accessibility? = null,
) : Layer {
    /**
     * Resolved once at construction from the frame argument, unlike Audio and HStack, which
     * compute it on every read; a null argument becomes a default Frame.
     */
    override val frame: Frame = frame ?: Frame()

    /**
     * Transient, so it is kept out of JSON; it starts as an all-zero MaskPath.
     */
    @Transient
    override var maskPath: MaskPath = MaskPath()

    override var sizeAndCoordinates: SizeAndCoordinates = SizeAndCoordinates()

    /**
     * A missing layoutPriority counts as 0.
     */
    override fun determineLayoutPriority(): Float = layoutPriority ?: 0.0f

    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)
}
