/*
 * Turns flow actions into calls on the event list view, opening the invite detail screen through
 * TransferInAppDetailsActivity or refreshing the list.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions

import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel

class InvitesFlowActionsImpl(private val fragment: TmxEventListView) : InvitesFlowActions {

    override fun goToDetailsScreen(event: EventDetailUIModel) {
        TransferInAppDetailsActivity.newInstance(fragment, event)
    }

    override fun loadEvents() {
        // The flag is false here and true in loadEventsSkipCache.
        fragment.refreshEventList(false)
    }

    override fun loadEventsSkipCache() {
        fragment.refreshEventList(true)
    }
}
