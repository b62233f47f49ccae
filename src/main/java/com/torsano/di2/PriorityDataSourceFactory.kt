package com.torsano.di2

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.PriorityDataSource
import com.google.android.exoplayer2.util.PriorityTaskManager
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class PriorityDataSourceFactory(
    private val httpFactoryProvider: Provider<DefaultHttpDataSource.Factory>,
    private val taskManagerProvider: Provider<PriorityTaskManager>
) : Factory<PriorityDataSource.Factory> {
    override fun get(): PriorityDataSource.Factory {
        val httpFactory = httpFactoryProvider.get()
        val taskManager = taskManagerProvider.get()
        // The source runs at priority -1000; while any task with a higher priority, such as 0, is
        // registered, its open and read calls throw PriorityTooLowException.
        return Preconditions.checkNotNullFromProvides(
            PriorityDataSource.Factory(
                httpFactory, taskManager, -1000
            )
        )
    }
}
