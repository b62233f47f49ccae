/*
 * Backs one RecyclerView whose single list mixes invite items and event items; each row's viewType
 * picks its layout, and the row binds itself. The owning fragment replaces events with setEvents
 * and invites with setInvites. It updates or removes a single invite after finding it with
 * findInvite.
 */
package com.dranotix.presencesdk.eventlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.transfer.EventItemUI
import com.dranotix.presencesdk.transfer.EventListItemUI
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem
import com.dranotix.presencesdk.util.DateUtil

/**
 * Rows of the event list: the pending transfer invites first, then the member's events.
 */
class TmxEventListAdapter internal constructor(
    private val inviteViewHolderFactory: (View) -> RecyclerView.ViewHolder,
    private val onEventClicked: (TmxEventListModel.EventInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A mixed list whose indices are adapter positions, so every change here must be followed by a
     * notify call.
     */
    private val items: MutableList<EventListItemUI> = ArrayList()

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 0 means an invite row, built by the injected factory; any other view type gets
        // the event row ViewHolder.
        return if (viewType == INVITE_VIEW_TYPE) {
            inviteViewHolderFactory(inflater.inflate(R.layout.presence_sdk_view_transfer_invite, parent, false))
        } else {
            ViewHolder(inflater.inflate(R.layout.presence_sdk_view_event_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item binds itself into whatever holder its viewType produced.
        items[position].bind(holder, items[position])
    }

    fun setEvents(events: List<TmxEventListModel.EventInfo>) {
        EventItemUI.clear(items)
        items.addAll(EventItemUI.mapToEventItemUI(events))
        notifyDataSetChanged()
    }

    internal fun setInvites(invites: List<InviteItem>) {
        items.removeAll { it is InviteItem }
        // Old invites are removed first and the new ones go in at position 0, so invites always
        // come before the other rows.
        items.addAll(0, invites)
        notifyDataSetChanged()
    }

    internal fun findInvite(inviteId: String): InviteItem? =
        items.firstOrNull { it is InviteItem && it.inviteId == inviteId } as InviteItem?

    internal fun updateInviteStatus(invite: InviteItem) {
        // indexOf compares with equals; an invite no longer in the list is ignored.
        val index = items.indexOf(invite)
        if (index >= 0) notifyItemChanged(index)
    }

    internal fun removeInvite(invite: InviteItem) {
        val index = items.indexOf(invite)
        if (index >= 0) {
            items.removeAt(index)
            // Notifies only the removed position rather than the whole list.
            notifyItemRemoved(index)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name = view.findViewById<TextView>(R.id.presence_sdk_tv_event_name)
        private val date = view.findViewById<TextView>(R.id.presence_sdk_tv_event_row_date)
        private val venue = view.findViewById<TextView>(R.id.presence_sdk_tv_event_row_venue)

        fun bindItems(eventInfo: TmxEventListModel.EventInfo) {
            name.text = eventInfo.mEventName
            date.text = DateUtil.getFormattedDate(itemView.context, eventInfo.mEventDate)
            venue.text = eventInfo.mEventVenue
            // Replaces any listener from an earlier bind, so a recycled row opens its current
            // event.
            itemView.setOnClickListener { onEventClicked(eventInfo) }
        }
    }

    private companion object {
        const val INVITE_VIEW_TYPE = 0
    }
}
