package com.torsano.di2

import dagger.internal.Factory
import dagger.internal.Preconditions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class IoCoroutineScopeFactory : Factory<CoroutineScope> {
    /**
     * Each get call creates a new, independent scope.
     */
    override fun get(): CoroutineScope =
        Preconditions.checkNotNullFromProvides(CoroutineScope(SupervisorJob() + Dispatchers.IO))

    /**
     * Holds one shared factory instance, since the factory keeps no state.
     */
    class IoCoroutineScopeHolder {
        companion object {
            @JvmField
            val INSTANCE = IoCoroutineScopeFactory()
        }
    }
}
