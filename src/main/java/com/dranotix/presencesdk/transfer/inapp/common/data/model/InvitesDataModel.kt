/*
 * Holds one invite, whose acceptance status can change in place and starts at IDLE.
 */
package com.dranotix.presencesdk.transfer.inapp.common.data.model

data class InvitesDataModel(
        val sender: String,
        val eventId: String,
        val inviteId: String,
        var acceptedStatus: AcceptedStatus = AcceptedStatus.IDLE
) {
    enum class AcceptedStatus { IDLE, LOADING, DONE }
}
