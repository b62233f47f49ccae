package com.torsano.di2

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import java.io.File
import javax.inject.Provider
import okhttp3.Cache

internal class DiskCacheFactory(
    private val contextProvider: Provider<Context>
) : Factory<Cache> {
    override fun get(): Cache {
        val context = contextProvider.get()
        // The size limit is 100 MiB: 100 × 1,024 × 1,024 = 104,857,600 bytes, computed as a Long.
        return Preconditions.checkNotNullFromProvides(
            Cache(
                File(context.cacheDir, "storyteller_net_cache"),
                100L * 1_024 * 1_024
            )
        )
    }
}
