/*
 * Cached invite record whose status alone can change after creation.
 */
package com.dranotix.presencesdk.transfer.inapp.common.cache.model

/**
 * Equality includes acceptedStatus, so entries that differ only in status are not equal.
 */
data class InviteEntity(
    val sender: String,
    val eventId: String,
    val inviteId: String,
    var acceptedStatus: AcceptedStatus = AcceptedStatus.IDLE
) {
    enum class AcceptedStatus {
        IDLE,
        LOADING,
        DONE
    }
}
