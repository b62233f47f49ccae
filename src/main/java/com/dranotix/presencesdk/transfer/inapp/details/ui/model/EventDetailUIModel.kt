/*
 * Holds what the details screen shows about one invited event, plus identifiers and counts; being
 * Serializable lets it be passed in Intent or Bundle extras.
 */
package com.dranotix.presencesdk.transfer.inapp.details.ui.model

import java.io.Serializable

data class EventDetailUIModel(
    val eventId: String,
    val inviteId: String,
    val senderName: String,
    val eventName: String?,
    val eventImageLink: String?,
    val streamingEvent: Boolean,
    val ticketCount: Int,
    val transferCount: Int,
    val transferCompleteCount: Int,
    val resaleCount: Int,
    val resaleSoldCount: Int,
    val eventDate: String?,
    val eventVenue: String?
) : Serializable
