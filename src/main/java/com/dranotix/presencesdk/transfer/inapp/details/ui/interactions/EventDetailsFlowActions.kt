/*
 * Declares the single navigation callback fired once a ticket is accepted.
 */
package com.dranotix.presencesdk.transfer.inapp.details.ui.interactions

//navigation path
internal interface EventDetailsFlowActions {
    fun onTicketAccepted()

}
