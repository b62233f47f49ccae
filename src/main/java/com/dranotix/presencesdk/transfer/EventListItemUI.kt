/*
 * Contract for list rows: a view type and binding onto a holder.
 */
package com.dranotix.presencesdk.transfer

import androidx.recyclerview.widget.RecyclerView

interface EventListItemUI {
    val viewType: Int
    fun bind(viewHolder: RecyclerView.ViewHolder, item: EventListItemUI)
}
