/*
 * Bridges the activity's clips flow to its pager. Each emitted list is wrapped into RollingClips
 * and handed to the adapter, and the pager then jumps to the data model's current index. The class
 * is itself a suspend function of a CoroutineScope, so it can be passed straight to a launch.
 * Collection suspends until the flow completes.
 */
package com.torsano.pager

import com.torsano.clip2.Clip
import com.torsano.ui.pager.ClipPagerActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class ClipPagerCollector(private val activity: ClipPagerActivity) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = collectPagerList()

    suspend fun collectPagerList() {
        activity.clipsDataModel.clips
            .onEach(PagerListCollector(activity))
            .collect()
    }

    internal class PagerListCollector(private val activity: ClipPagerActivity) : suspend (List<Clip>) -> Unit {
        private val adapter get() = activity.clipPagerAdapter


        override suspend fun invoke(value: List<Clip>) {
            // The raw list is stored first because the index shift below checks its size.
            adapter.clips = value

            val mapped = if (value.size > 1) {
                val list = value.toMutableList()
                // For example, [A, B, C] becomes [C, A, B, C, A]: indices 0 and 4 are spacers, and
                // the real clips sit at 1 to 3.
                list.add(0, value.last())
                list.add(value.first())

                val fakeIds = setOf(0, list.lastIndex)

                list.mapIndexed { index, it ->
                    RollingClip(it, index, fakeIds.contains(index))
                }.also {
                    adapter.accept(it)
                }
            } else {
                // With zero or one clip nothing is wrapped, and no item is marked as a spacer.
                value.mapIndexed { index, it -> RollingClip(it, index, false) }.also {
                    adapter.accept(it)
                }
            }


            val pageIndex = activity
                .clipsDataModel
                .currentIndex
                .value

            // With more than one clip a spacer is prepended, so a valid index shifts by one

            val setTo = if (adapter.clips.size > 1 && pageIndex >= 0) pageIndex + 1 else pageIndex

            // smoothScroll is false, so the pager jumps straight to the page without animating
            // across the ones in between.
            activity.viewPager.setCurrentItem(
                setTo,
                false
            )
        }
    }
}
