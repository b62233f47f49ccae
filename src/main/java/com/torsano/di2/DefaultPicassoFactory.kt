package com.torsano.di2

import android.content.Context
import android.graphics.Bitmap
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class DefaultPicassoFactory(
    private val contextProvider: Provider<Context>,
    private val lruCacheProvider: Provider<LruCache>,
    private val downloaderProvider: Provider<OkHttp3Downloader>,
) : Factory<Picasso> {

    override fun get(): Picasso {
        val context = contextProvider.get()
        val cache = lruCacheProvider.get()
        val downloader = downloaderProvider.get()

        // RGB_565 stores each decoded pixel in two bytes instead of four, which halves bitmap
        // memory but drops alpha; debug indicators and logging are turned off.
        val picasso = Picasso
            .Builder(context)
            .defaultBitmapConfig(Bitmap.Config.RGB_565)
            .memoryCache(cache)
            .downloader(downloader)
            .indicatorsEnabled(false)
            .loggingEnabled(false)
            .build()

        return Preconditions.checkNotNullFromProvides(picasso)
    }
}
