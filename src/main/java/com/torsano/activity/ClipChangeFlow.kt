/*
 * Wraps the pair flow so that each collector gets its own ClipChangeCollector. Nothing runs until
 * collect is called, and each collection collects the source again.
 */
package com.torsano.activity

import com.torsano.clip2.Clip
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ClipChangeFlow(
    private val source: Flow<Pair<Clip?, Clip?>>,
    private val tracker: ClipSessionTracker
) : Flow<ClipChange?> {
    override suspend fun collect(collector: FlowCollector<ClipChange?>) {
        source.collect(ClipChangeCollector(collector, tracker))
    }
}
