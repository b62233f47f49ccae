/*
 * Compares the adapter's current items with a new list for DiffUtil, matching rows by collection
 * id and treating contents as unchanged only when the elements are equal.
 */
package com.torsano.list

import androidx.recyclerview.widget.DiffUtil
import com.torsano.home.HomeCellElement

internal class DiffCallback(
    private val newList: List<HomeCellElement>,
    private val adapter: HomeAdapter
) : DiffUtil.Callback() {

    /**
     * Reads the adapter's live list as the old list, so the diff must run before the adapter
     * stores the new items.
     */
    override fun getOldListSize(): Int = adapter.items.count()

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList[newItemPosition].collectionId == adapter.items[oldItemPosition].collectionId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList[newItemPosition] == adapter.items[oldItemPosition]
    }
}
