/*
 * A Picasso Target that ends a suspended load by resuming its continuation, with the loaded bitmap
 * on success and with null on failure.
 */
package com.torsano.picasso

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CoroutineTarget(val continuation: Continuation<Bitmap?>) : Target {

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        // Only a null error drawable is accepted; a request that sets one throws here instead of
        // resuming.
        if (errorDrawable != null) {
            throw IllegalStateException("Coroutined picasso target cannot handle side effects like setting error/preload drawables")
        } else {
            continuation.resume(null)
        }
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
        continuation.resume(bitmap)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // Same rule as for error drawables: a placeholder set on the request throws here, before
        // loading starts.
        if (placeHolderDrawable != null) {
            throw IllegalStateException("Coroutined picasso target cannot handle side effects like setting error/preload drawables")
        }
    }
}
