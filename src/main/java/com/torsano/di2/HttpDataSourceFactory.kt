package com.torsano.di2

import android.content.Context
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class HttpDataSourceFactory(
    private val contextProvider: Provider<Context>
) : Factory<DefaultHttpDataSource.Factory> {
    override fun get(): DefaultHttpDataSource.Factory {
        val context = contextProvider.get()
        // Util.getUserAgent combines "StorytellerSDK" with the app's version name and the Android
        // release.
        return Preconditions.checkNotNullFromProvides(
            DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, "StorytellerSDK"))
        )
    }
}
