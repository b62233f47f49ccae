package com.torsano.di2

import com.google.android.exoplayer2.upstream.PriorityDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class PriorityCacheDataSourceFactory(
    private val cacheProvider: Provider<SimpleCache>,
    private val priorityFactoryProvider: Provider<PriorityDataSource.Factory>,
) : Factory<CacheDataSource.Factory> {

    override fun get(): CacheDataSource.Factory {
        val cache = cacheProvider.get()
        val priorityFactory = priorityFactoryProvider.get()
        // Only the upstream differs from HttpCacheDataSourceFactory, which hands misses straight
        // to the HTTP factory.
        return Preconditions.checkNotNullFromProvides(
            CacheDataSource
                .Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(priorityFactory)
                // Bypass the cache after a cache read error.
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        )
    }
}
