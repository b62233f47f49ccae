/*
 * Shows the poll selection for each true value collected; false does nothing.
 */
package com.torsano.videopage

import com.torsano.poll.PollView

class StopCollector(private val pollView: PollView) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        if (value) pollView.showSelection()
    }
}
