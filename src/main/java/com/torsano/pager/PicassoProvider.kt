/*
 * A singleton supplier that fetches the Picasso instance from the app's Dagger component on every
 * call.
 */
package com.torsano.pager

import com.squareup.picasso.Picasso
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent

// kotlin.jvm.functions.Function0 -> return () -> Picasso
internal object PicassoProvider : () -> Picasso {
    /**
     * The cast throws ClassCastException if the held component is not a DaggerAppComponent.
     */
    override fun invoke(): Picasso =
        (ComponentHolder.getComponent() as DaggerAppComponent).picassoProvider.get()
}
