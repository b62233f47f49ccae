/*
 * Holds an integer count per clip id in insertion order, handing out copies on read and clearing
 * all entries on reset.
 */
package com.torsano.ads

import javax.inject.Inject

class ClipProgressCache @Inject constructor() : CounterStore {
    private val positions: MutableMap<String, Int> = linkedMapOf()

    override fun getCounts(): Map<String, Int> = positions.toMap()
    override fun setCount(clipId: String, count: Int) {
        positions[clipId] = count
    }

    override fun reset() {
        positions.clear()
    }
}
