/*
 * Lets DiffUtil compare an old and a new page list, matching pages by id.
 */
package com.torsano.pager

import androidx.recyclerview.widget.DiffUtil
import com.torsano.domain.entities.pages.Page

class PageDiffCallback(old: List<Page>, new: List<Page>) :
    DiffUtil.Callback() {
    private val oldList: List<Page> = old
    private val newList: List<Page> = new

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Contents are compared by id alone, so a page whose id is unchanged counts as unchanged
        // and is not rebound, even if its other fields differ.
        return oldList[oldItemPosition].id == newList[newItemPosition].id

    }
}
