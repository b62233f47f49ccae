/*
 * Singleton carrying one shared flow of screen events; without replay, events emitted while nobody
 * collects are lost.
 */
package com.torsano.events

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class ScreenEventBus @Inject constructor() {
    private val mutableEvents = MutableSharedFlow<ScreenEvent>()
    /**
     * The mutable flow itself is exposed, so any holder can emit as well as collect.
     */
    val events = mutableEvents
}
