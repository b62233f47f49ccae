/*
 * A stateless factory shared through InstanceHolder.INSTANCE; each get() still returns a new
 * StoryFeedEventEmitter, typed as StoryFeedEvents.
 */
package com.torsano.factories

import com.torsano.callbacks.StoryFeedEventEmitter
import com.torsano.callbacks.StoryFeedEvents
import dagger.internal.Factory

/**
 * Builds the data source's story feed event emitter; the scope wraps it in a DoubleCheck.
 */
class StoryFeedEventsFactory : Factory<StoryFeedEvents> {
  override fun get(): StoryFeedEvents = StoryFeedEventEmitter()

  class InstanceHolder {
      companion object {
        @JvmField
        val INSTANCE = StoryFeedEventsFactory()
      }
  }
}
