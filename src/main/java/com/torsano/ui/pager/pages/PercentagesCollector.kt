/*
 * Converts each list of vote counts into whole percentages that add up to 100 and keep the input
 * order. Each share is floored, the points lost to flooring are handed out one at a time in the
 * order DescendingBySecondComparator gives, and the list is re-sorted before it is emitted.
 */
package com.torsano.ui.pager.pages

import com.torsano.home2.AscendingByFirstComparator
import com.torsano.home2.DescendingBySecondComparator
import com.torsano.home2.RoundedIndex
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.floor

internal class PercentagesCollector(
    private val collector: FlowCollector<List<Int>>,
    private val pollViewModel: PollViewModel
) : FlowCollector<List<Int>> {
    override suspend fun emit(value: List<Int>) {
        val sessionTimer = pollViewModel.sessionTimer
        val totalCount = value.sum()
        // For example, votes [1,1,1] give 33.33 each, which floors to 33 with a remainder of 0.33
        // and a total of 99.
        val roundedPercentages = value.mapIndexed { index, votes ->
            val percentage = (votes / totalCount.toFloat()) * 100f
            val floored = floor(percentage)
            RoundedIndex(index, percentage - floored, floored.toInt())
        }

        // Hand out the points lost by flooring to the largest remainders so the total is 100
        val descendingByRemainder = roundedPercentages.sortedWith(DescendingBySecondComparator<RoundedIndex>())
        val totalAfterTriples = descendingByRemainder.sumOf { it.output }

        // The accumulator is the number of points still to hand out; in the example, 1 point goes
        // to the first entry, giving 34,33,33.
        descendingByRemainder.fold(100f - totalAfterTriples) { i, t ->
            if (i > 0) {
                t.output += 1
                i - 1
            } else {
                i
            }
        }

        // The fold changed output on the same RoundedIndex objects, so this re-sort by original
        // index sees the increments.
        val ascendingByIndex = descendingByRemainder.sortedWith(AscendingByFirstComparator<RoundedIndex>())

        val updatedPercentages = ascendingByIndex.map { it.output }
        collector.emit(updatedPercentages)
    }
}
