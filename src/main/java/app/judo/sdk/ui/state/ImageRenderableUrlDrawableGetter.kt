/*
 * Requests any given URL from the image service and suspends until its drawable, which may be
 * null, is returned.
 */
package app.judo.sdk.ui.state

import android.graphics.drawable.Drawable
import app.judo.sdk.core.services.ImageService

internal suspend fun imageUrlDrawableGetter(
    imageService: ImageService,
    url: String
): Drawable? =
    imageService.getImageAsync(
        request = ImageService.Request(
            url = url,
        )
    ).await().drawable
