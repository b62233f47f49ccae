/*
 * Holds event details as returned by the remote source; name, image link and venue may be null,
 * while the date cannot be.
 */
package com.dranotix.presencesdk.transfer.inapp.details.data.model

internal data class EventDetailsDataModel(
    val eventName: String?,
    val eventImageLink: String?,
    val streamingEvent: Boolean,
    val ticketCount: Int,
    val transferCount: Int,
    val transferCompleteCount: Int,
    val resaleCount: Int,
    val resaleSoldCount: Int,
    val eventDate: String,
    val eventVenue: String?,
)
