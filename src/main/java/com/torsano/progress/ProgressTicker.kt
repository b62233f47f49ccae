/*
 * Advances a progress tracker's elapsed time in fixed steps while running. A ticker channel fires
 * every interval milliseconds; the loop launched at construction waits on a conflated state
 * channel while paused and, while running, adds the interval to elapsed and calls onFinished after
 * each tick. setRunning flips the flag and wakes the loop.
 */
package com.torsano.progress

import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.TickerMode
import kotlinx.coroutines.channels.ticker

class ProgressTicker(
    val coroutineScope: CoroutineScope,
    val interval: Long,
    val ticker: ReceiveChannel<Unit>
) :
    ProgressTracker() {

    @OptIn(ExperimentalCoroutinesApi::class)
    constructor(scope: CoroutineScope) : this(
        scope,
        20L,
        ticker(20L, 20L, scope.coroutineContext, TickerMode.FIXED_PERIOD)
    )

    // Conflated channel that keeps only the most recent value
    val stateChannel = Channel<Boolean>(Channel.CONFLATED)

    init {
        launchTicker()
    }

    /**
     * Change it only through setRunning, or a paused loop is never woken.
     */
    internal var running = false

    fun setRunning(running: Boolean) {
        this.running = running
        stateChannel.trySend(running)
    }

    /**
     * Rescales [elapsed] and [duration] so that [remaining] is the time left at the current progress.
     */
    fun updateRemainingTime(remaining: Long) {
        // Example: progress 0.75 and remaining 500 give newDuration 2000, elapsed 1500, duration
        // 2000; at progress 1 or more nothing changes, avoiding division by zero.
        val fraction = progress
        if (fraction < 1) {
            val remainingRatio = 1 - fraction
            val newDuration = remaining.toFloat() / remainingRatio
            elapsed = (newDuration - remaining).roundToLong()
            duration = newDuration.roundToLong()
        }
    }

    fun launchTicker(): Job = coroutineScope.launch {
        while (true) {
            if (!running) {
                // Conflation keeps only the latest state; a stale false just loops back to wait
                // again.
                stateChannel.receive()
                continue
            }
            ticker.receive()
            ensureActive()
            // Rechecked because a pause may arrive while waiting for the tick, so paused time
            // never adds to elapsed.
            if (running) {
                elapsed += interval
                onFinished?.invoke()
            }
        }
    }
}
