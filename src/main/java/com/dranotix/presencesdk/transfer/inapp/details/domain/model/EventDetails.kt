package com.dranotix.presencesdk.transfer.inapp.details.domain.model

/**
 * Model that represents the details of an event
 * @property eventName Event Name
 * @property eventImageLink Url to the image of this event
 * @property streamingEvent Whether this event is at a virtual location/venue
 * @property ticketCount Number of tickets attached to this event
 * @property transferCount Total number of transfers attached to this event
 * @property transferCompleteCount Total number of transfers attached to this event that has been completed
 * @property resaleCount Total number of resales attached to this event
 * @property resaleSoldCount Total number of resales attached to this event that has been sold
 * @property eventDate Date of this event
 * @property eventVenue Location of this event
 */
data class EventDetails(
    val eventName: String?,
    val eventImageLink: String?,
    val streamingEvent: Boolean,
    val ticketCount: Int,
    val transferCount: Int,
    val transferCompleteCount: Int,
    val resaleCount: Int,
    val resaleSoldCount: Int,
    val eventDate: String,
    val eventVenue: String?
)
