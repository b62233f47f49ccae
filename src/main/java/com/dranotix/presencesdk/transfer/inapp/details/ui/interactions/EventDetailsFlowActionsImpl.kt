/*
 * Handles a ticket acceptance by finishing the given activity, closing the details screen.
 */
package com.dranotix.presencesdk.transfer.inapp.details.ui.interactions

import android.app.Activity

internal class EventDetailsFlowActionsImpl(private val activity: Activity) :
    EventDetailsFlowActions {

    override fun onTicketAccepted() = activity.finish()
}
