/*
 * Renders the poll view for each collected true value; false is ignored.
 */
package com.torsano.videopage

import com.torsano.poll.PollView

class StartCollector(private val pollView: PollView) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        if (value) pollView.render()
    }
}
