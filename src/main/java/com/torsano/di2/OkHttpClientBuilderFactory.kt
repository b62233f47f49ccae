package com.torsano.di2

import dagger.internal.Factory
import dagger.internal.Preconditions
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import okhttp3.Cache
import okhttp3.OkHttpClient

internal class OkHttpClientBuilderFactory(
    private val cacheProvider: Provider<Cache>
) : Factory<OkHttpClient.Builder> {
    override fun get(): OkHttpClient.Builder {
        val cache = cacheProvider.get()

        // Connect and read operations time out after 30 seconds, writes after 15.
        return Preconditions.checkNotNullFromProvides(
            OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .cache(cache)
        )
    }
}
