/*
 * Wraps each event info as a list row of view type 1 and binds it onto the event list adapter's
 * view holder. Companion helpers turn a list of event infos into rows and strip event rows out of
 * a mixed row list.
 */
package com.dranotix.presencesdk.transfer

import androidx.recyclerview.widget.RecyclerView

import com.dranotix.presencesdk.eventlist.TmxEventListAdapter
import com.dranotix.presencesdk.eventlist.TmxEventListModel

import kotlin.jvm.JvmStatic

class EventItemUI constructor(val eventInfo: TmxEventListModel.EventInfo) : EventListItemUI {

    override fun bind(viewHolder: RecyclerView.ViewHolder, item: EventListItemUI) {
        // Both casts are unchecked, so this must only be called for rows whose viewType is 1;
        // another holder or item type throws ClassCastException. The event is read from item, not
        // from this instance.
        val eventViewHolder = viewHolder as TmxEventListAdapter.ViewHolder
        eventViewHolder.bindItems((item as EventItemUI).eventInfo)
    }

    override val viewType = 1

    companion object {

        @JvmStatic
        fun mapToEventItemUI(eventInfoList: List<TmxEventListModel.EventInfo>):
                List<EventListItemUI> {
            // Builds a new list in input order and leaves the argument untouched, so an empty
            // input gives an empty list.
            val eventItemUIList = ArrayList<EventListItemUI>()
            for (eventInfo in eventInfoList) {
                eventItemUIList.add(EventItemUI(eventInfo))
            }
            return eventItemUIList
        }

        @JvmStatic
        fun clear(items: MutableList<EventListItemUI>) {
            // Removing through the iterator avoids ConcurrentModificationException and keeps the
            // other rows in order; for example, [header, event, event] becomes [header].
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() is EventItemUI) {
                    iterator.remove()
                }
            }
        }
    }
}
