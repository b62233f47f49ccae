/*
 * Gets a drawable for an image renderable by requesting its computed image URL from the image
 * service, then suspending until the load completes.
 */
package app.judo.sdk.ui.state

import android.graphics.drawable.Drawable
import app.judo.sdk.core.services.ImageService

internal suspend fun imageDrawableGetter(
    imageService: ImageService,
    renderable: ImageRenderable
): Drawable? =
    imageService.getImageAsync(
        request = ImageService.Request(
            url = renderable.computedImageURL,
        )
    ).await().drawable
