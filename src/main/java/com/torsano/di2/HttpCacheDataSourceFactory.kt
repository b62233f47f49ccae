package com.torsano.di2

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class HttpCacheDataSourceFactory(
    private val cacheProvider: Provider<SimpleCache>,
    private val httpFactoryProvider: Provider<DefaultHttpDataSource.Factory>
) : Factory<CacheDataSource.Factory> {
    override fun get(): CacheDataSource.Factory {
        val cache = cacheProvider.get()
        val httpFactory = httpFactoryProvider.get()
        // Reads are served from the SimpleCache where it holds the data; anything it cannot serve
        // is fetched by the HTTP factory.
        return Preconditions.checkNotNullFromProvides(
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpFactory)
                // Bypass the cache after a cache read error.
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        )
    }
}
