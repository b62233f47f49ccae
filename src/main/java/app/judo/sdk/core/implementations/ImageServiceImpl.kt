/*
 * Downloads an image on the IO dispatcher within the environment scope and returns a Deferred
 * result whose drawable is null when the download or decode fails. Decoded bitmaps are cached by
 * URL, so a repeated request skips the network.
 */
package app.judo.sdk.core.implementations

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.util.LruCache
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.core.services.ImageService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.Request
import java.io.IOException

/**
 * Downloads images and keeps the decoded bitmaps of recent ones.
 */
class ImageServiceImpl(private val environment: Environment) : ImageService {
    /**
     * Holds 32 bitmaps at most, counted by entry rather than bytes.
     */
    private val cache = LruCache<String, android.graphics.Bitmap>(32)

    override fun getImageAsync(request: ImageService.Request): Deferred<ImageService.Result> =
        environment.scope.async(Dispatchers.IO) {
            val bitmap = cache.get(request.url) ?: try {
                environment.httpClient.newCall(Request.Builder().url(request.url).build()).execute().use { response ->
                    response.body?.bytes()?.takeIf { response.isSuccessful }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
            } catch (e: IOException) {
                Log.e("Judo", "Image not loaded: ${request.url}: ${e.message}")
                null
            } catch (e: IllegalArgumentException) {
                null
            }
            bitmap?.let { cache.put(request.url, it) }
            ImageService.Result(request.url, bitmap?.let { BitmapDrawable(environment.context.resources, it) })
        }
}
