/*
 * Tells DiffUtil how two story lists differ by matching stories on their id, which DiffUtil uses
 * to compute moves, insertions and removals.
 */
package com.torsano.pager

import androidx.recyclerview.widget.DiffUtil
import com.torsano.domain.entities.stories.Story

internal class StoryDiffCallback(
    private val oldList: List<Story>,
    private val newList: List<Story>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    /**
     * Contents are compared by id as well, so a story that keeps its id never yields a change
     * update, even if its other fields differ.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }
}
