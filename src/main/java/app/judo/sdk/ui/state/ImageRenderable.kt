/*
 * Pairs an image node with its data and turns it into the view state that carries the final image
 * URL.
 */
package app.judo.sdk.ui.state

import app.judo.sdk.api.models.Image
import app.judo.sdk.core.data.emptyDataContext
import app.judo.sdk.core.lang.Interpolator
import app.judo.sdk.ui.layout.composition.SizeAndCoordinates

data class ImageRenderable(
    override val node: Image,
    override var dataContext: Map<String, Any> = emptyDataContext(),
) : Renderable() {

    /** The image URL with its {{…}} tokens filled from the data context. */
    val computedImageURL: String get() = Interpolator(dataContext).interpolate(node.imageURL)

    /**
     * The URL getter interpolates again on each access, so the view state reflects the data
     * context as it is at this call.
     */
    override fun toViewState(): ViewState = ImageViewState(id = node.id, imageURL = computedImageURL)
}

data class ImageViewState(
    val id: String,
    val imageURL: String,
    override var sizeAndCoordinates: SizeAndCoordinates = SizeAndCoordinates(),
) : ViewState()
