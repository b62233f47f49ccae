/*
 * Turns Picasso's callback-based loading into a suspending call. The request built from the uri is
 * sent into a CoroutineTarget, which resumes the suspended coroutine with the bitmap or with null.
 * Cancelling the coroutine cancels that Picasso request on the main thread.
 */
package com.torsano.picasso

import com.torsano.callbacks.runOnMainThread

import android.graphics.Bitmap
import android.net.Uri
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object BitmapLoader {
    suspend fun loadBitmap(
        picasso: Picasso,
        uri: Uri?,
        function: (RequestCreator) -> RequestCreator,
    ): Bitmap? {
        return suspendCancellableCoroutine { continuation ->
            if (uri == null || uri == Uri.EMPTY)
                continuation.resume(null)
            else {
                val target = CoroutineTarget(continuation)
                function(picasso.load(uri)).into(target)
                continuation.invokeOnCancellation {
                    // Picasso's cancelRequest expects the main thread, while the cancellation
                    // handler may run on any thread.
                    runOnMainThread(CancelRequestAction(picasso, target))
                }
            }
        }
    }
}

/** picasso.loadBitmap(uri, options) as an extension call: the same as BitmapLoader.loadBitmap. */
suspend fun Picasso.loadBitmap(
    uri: Uri?,
    function: (RequestCreator) -> RequestCreator,
): Bitmap? = BitmapLoader.loadBitmap(this, uri, function)
