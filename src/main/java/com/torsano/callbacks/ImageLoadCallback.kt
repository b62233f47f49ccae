/*
 * Adds one hook to Picasso's Callback; implementers invoke it themselves from onSuccess and
 * onError.
 */
package com.torsano.callbacks

import com.squareup.picasso.Callback

/** A Picasso load callback that also ends every load, success or not, in [onComplete]. */
interface ImageLoadCallback : Callback {
    fun onComplete()
}
