package com.torsano.di2

import com.squareup.picasso.OkHttp3Downloader
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import okhttp3.OkHttpClient

internal class DownloaderFactory(
    private val builderProvider: Provider<OkHttpClient.Builder>
) : Factory<OkHttp3Downloader> {
    override fun get(): OkHttp3Downloader {
        val builder = builderProvider.get()
        // Each get call builds a new client from the provided builder.
        return Preconditions.checkNotNullFromProvides(
            OkHttp3Downloader(builder.build())
        )
    }
}
