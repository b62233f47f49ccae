package com.torsano.di2

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import dagger.internal.Factory
import dagger.internal.Preconditions
import java.io.File
import javax.inject.Provider

internal class VideoCacheFactory(
    private val contextProvider: Provider<Context>
) : Factory<SimpleCache> {

    override fun get(): SimpleCache {
        val context = contextProvider.get()
        // The limit is 20 × 1,024 × 1,024 = 20,971,520 bytes, and StandaloneDatabaseProvider keeps
        // the cache index in a database opened from the context. Only one SimpleCache may use a
        // given directory at a time, so a second get call needs the earlier instance released
        // first.
        return Preconditions.checkNotNullFromProvides(
            SimpleCache(
                /*cacheDir*/ File(context.cacheDir, "storyteller_video_cache"),
                /*evictor*/
                LeastRecentlyUsedCacheEvictor(
                    /*maxBytes*/ 20L * 1_024 * 1_024
                ),
                /*databaseProvider*/ StandaloneDatabaseProvider(context)
            )
        )
    }
}
