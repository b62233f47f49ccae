/*
 * A layer for the audio at sourceURL; autoPlay and looping default to false, and every styling and
 * layout field is optional.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.Json

/**
 * Has no generated adapter: Moshi reads it by reflection.
 */
class Audio(
    override val id: String,
    override val name: String? = null,
    override val metadata: Metadata? = null,
    val sourceURL: String,
    val autoPlay: Boolean = false,
    val looping: Boolean = false,
    val padding: Padding? = null,
    @Json(name = "frame") val frameOrNull: Frame? = null,
    val layoutPriority: Float? = null,
    val offset: Point? = null,
    val shadow: Shadow? = null,
    val opacity: Float? = null,
    val background: Background? = null,
    val overlay: Overlay? = null,
    val mask: Node? = null,
    val action: Action? = null,
    val accessibility: Accessibility? = null,
) : Layer {
    override val frame: Frame get() = frameOrNull ?: Frame()

    /**
     * Transient, so Moshi neither reads nor writes it; it holds an all-zero MaskPath until
     * assigned.
     */
    @Transient
    override var maskPath: MaskPath = MaskPath()

    /**
     * Not transient and outside the constructor, starting as a default SizeAndCoordinates.
     */
    override var sizeAndCoordinates: SizeAndCoordinates = SizeAndCoordinates()

    /**
     * A missing layoutPriority counts as 0.
     */
    override fun determineLayoutPriority(): Float = layoutPriority ?: 0.0f

    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)
}
