/*
 * Loads images asynchronously by URL; each result carries the requested URL and a drawable that
 * may be null.
 */
package app.judo.sdk.core.services

import android.graphics.drawable.Drawable
import kotlinx.coroutines.Deferred

interface ImageService {
    data class Request(val url: String)

    data class Result(val url: String, val drawable: Drawable?)

    fun getImageAsync(request: Request): Deferred<Result>
}
