package com.dranotix.presencesdk.transfer.inapp.details.domain.repository

import com.dranotix.presencesdk.transfer.inapp.details.domain.model.EventDetails

/**
 * An interface that defines contracts for accessing Event Details data
 */
interface EventDetailsRepository {
    /**
     * Return event details for the given event
     * @param eventId The event id to be fetched
     * @return Fetched Event Details data
     */
    suspend fun getEventDetails(eventId: String): EventDetails
}
