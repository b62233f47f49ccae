/*
 * Turns a flow of pages into a flow of their timestamp strings. Collecting it collects the source
 * pages through a wrapping collector that forwards one timestamp per page, in source order.
 */
package com.torsano.pager

import com.torsano.domain.entities.pages.Page
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PageTimestampFlow(private val pages: Flow<Page>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        pages.collect(
            PageTimestampCollector(
                collector = collector,
            )
        )
    }

    /**
     * Adapter collector that receives pages from the source and emits into the downstream
     * collector.
     */
    class PageTimestampCollector(
        private val collector: FlowCollector<String>,
    ) : FlowCollector<Page> {

        override suspend fun emit(value: Page) {
            // Emitting suspends until the downstream collector has handled the timestamp, so the
            // source is paced by the consumer.
            collector.emit(value.timestamp)
        }

    }

}
