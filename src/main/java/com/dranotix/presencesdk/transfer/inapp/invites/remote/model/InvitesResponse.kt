/*
 * Holds the invite shape that Gson fills from JSON, with nested event and sender records; the
 * mapper reads only id, events and sender email.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.remote.model

internal data class InvitesResponse(
    val creationDatetime: String,
    val events: List<EventResponse>,
    val expirationDatetime: String,
    val id: String,
    val note: String,
    val sender: SenderResponse,
    val status: String
) {

    data class EventResponse(
        val id: String
    )

    data class SenderResponse(
        val email: String,
        val memberType: String
    )
}
