/*
 * Holds one received invite, whose acceptance state stays mutable and starts at IDLE.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.domain.model

data class Invite(
    val sender: String,
    val inviteId: String,
    val eventId: String,
    var acceptedStatus: AcceptedStatus = AcceptedStatus.IDLE
) {
    enum class AcceptedStatus {
        IDLE,
        LOADING,
        DONE
    }
}
