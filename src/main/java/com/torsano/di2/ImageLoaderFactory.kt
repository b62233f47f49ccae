/*
 * Dagger factory that constructs a fresh ImageLoader from the Context the provider returns at each
 * get() call.
 */
package com.torsano.di2

import android.content.Context
import com.torsano.callbacks.ImageLoader
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds a new ImageLoader (the link opener) over the application context on every get().
 */
class ImageLoaderFactory(private val contextProvider: Provider<Context>) : Factory<ImageLoader> {
    override fun get(): ImageLoader = ImageLoader(contextProvider.get())
}
