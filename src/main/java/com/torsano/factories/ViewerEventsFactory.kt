/*
 * A stateless factory shared through InstanceHolder.INSTANCE; each get() still returns a new
 * ViewerEventEmitter, typed as ViewerEvents.
 */
package com.torsano.factories

import com.torsano.callbacks.ViewerEventEmitter
import com.torsano.callbacks.ViewerEvents
import dagger.internal.Factory

/**
 * Builds the data source's viewer event emitter; the scope wraps it in a DoubleCheck.
 */
class ViewerEventsFactory : Factory<ViewerEvents> {
  override fun get(): ViewerEvents = ViewerEventEmitter()

  class InstanceHolder {
      companion object {
        @JvmField
        val INSTANCE = ViewerEventsFactory()
      }
  }
}
