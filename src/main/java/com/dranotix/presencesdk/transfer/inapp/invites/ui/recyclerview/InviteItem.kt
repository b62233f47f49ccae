/*
 * Describes one invite row: the sender name, the identifiers and a mutable accept state that
 * InvitesViewHolder reads to choose what the row shows.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview

import androidx.recyclerview.widget.RecyclerView

import com.dranotix.presencesdk.transfer.EventListItemUI

data class InviteItem(
    val senderName: String,
    val inviteId: String,
    val eventId: String,
    var acceptingState: State = State.NORMAL
) : EventListItemUI {
    override val viewType = 0
    enum class State { NORMAL, ACCEPTING, ACCEPTED }

    /**
     * Both casts throw ClassCastException unless the adapter pairs this item with an
     * InvitesViewHolder.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder, item: EventListItemUI) {
        (viewHolder as InvitesViewHolder).bindItems(item as InviteItem)
    }
}
