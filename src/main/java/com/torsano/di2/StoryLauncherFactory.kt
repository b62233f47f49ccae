/*
 * Dagger factory for StoryLauncher, with no dependencies; one shared factory lives in
 * InstanceHolder.INSTANCE.
 */
package com.torsano.di2

import com.torsano.launch.StoryLauncher
import dagger.internal.Factory

class StoryLauncherFactory : Factory<StoryLauncher> {
    override fun get(): StoryLauncher = StoryLauncher()

    class InstanceHolder {
        companion object {
            @JvmField
            val INSTANCE = StoryLauncherFactory()
        }
    }
}
