/*
 * Supplies DismissEvents backed by a shared flow: dismiss() emits a DismissTriggered event with
 * both fields null to every current collector of events. The factory holds no state and is shared
 * through InstanceHolder.INSTANCE, but each get() builds a new emitter.
 */
package com.torsano.factories

import com.torsano.callbacks.DismissEvents
import dagger.internal.Factory
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Builds the data source's dismiss event emitter (the story pager collects its events).
 */
class DismissEventsFactory : Factory<DismissEvents> {
  override fun get(): DismissEvents = DismissEventEmitter()

  class InstanceHolder {
      companion object {
        @JvmField
        val INSTANCE = DismissEventsFactory()
      }
  }
}

internal class DismissEventEmitter : DismissEvents {
  /**
   * With no replay, a dismiss emitted while nothing collects is lost; with collectors, up to 16
   * pending events are buffered and the oldest is dropped, so tryEmit never fails.
   */
  private val _events = MutableSharedFlow<DismissEvents.DismissEvent>(
      replay = 0,
      extraBufferCapacity = 16,
      onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  override val events: Flow<DismissEvents.DismissEvent>
    get() = _events

  override fun dismiss() {
    _events.tryEmit(DismissEvents.DismissEvent.DismissTriggered(null, null))
  }
}
