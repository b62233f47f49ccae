/*
 * Lets DiffUtil compare two RollingClip lists using equals for both identity and contents. A clip
 * that differs by equals is reported as a removal plus an insertion, never as a change.
 */
package com.torsano.pager

import androidx.recyclerview.widget.DiffUtil

class StoryItemDiffCallback(
    private val old: List<RollingClip>,
    private val new: List<RollingClip>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        old[oldItemPosition] == new[newItemPosition]

    override fun getOldListSize(): Int = old.size

    override fun getNewListSize() = new.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        old[oldItemPosition] == new[newItemPosition]
}
