/*
 * Fetches Picasso from the global Dagger component on each invocation, so callers can hold it as a
 * plain function.
 */
package com.torsano.ui.link

import com.squareup.picasso.Picasso
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent

internal object AppComponentLookup : () -> Picasso {
  override fun invoke(): Picasso {
    return (ComponentHolder.getComponent() as DaggerAppComponent).getPicasso()
  }
}
