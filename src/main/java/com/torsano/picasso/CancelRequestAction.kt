/*
 * A no-argument action that cancels the Picasso request bound to target.
 */
package com.torsano.picasso

import com.squareup.picasso.Picasso

class CancelRequestAction(val picasso: Picasso, val target: CoroutineTarget) : Function0<Unit> {
    override fun invoke() {
        picasso.cancelRequest(target)
    }
}
