/*
 * Turns each (previous, new) clip pair into a ClipChange, reading both positions from the
 * tracker's current list. It forwards the result downstream; a pair with either side null is
 * forwarded as null.
 */
package com.torsano.activity

import com.torsano.clip2.Clip
import kotlinx.coroutines.flow.FlowCollector

class ClipChangeCollector(
    private val collector: FlowCollector<ClipChange?>,
    private val tracker: ClipSessionTracker
) : FlowCollector<Pair<Clip?, Clip?>> {
    override suspend fun emit(value: Pair<Clip?, Clip?>) {
        collector.emit(
            value.let { (previous, new) ->
                if (previous != null && new != null) {
                    // Positions are list index plus one, so a clip missing from the list gets 0.
                    ClipChange(
                        previous,
                        new,
                        tracker.getClipPosition(previous),
                        tracker.getClipPosition(new)
                    )
                } else null
            }
        )
    }
}
