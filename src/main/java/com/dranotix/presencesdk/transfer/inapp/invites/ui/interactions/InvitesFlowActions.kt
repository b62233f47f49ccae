package com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions

import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel

/**
 * Interface to mutate or trigger events to modify the Fragment or Activity.
 */

interface InvitesFlowActions {

    fun loadEvents()

    /**
     * Refreshes the event list and bypasses any cached copy. It is used after an invite is
     * accepted.
     */
    fun loadEventsSkipCache()

    fun goToDetailsScreen(event: EventDetailUIModel)
}
