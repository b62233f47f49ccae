/*
 * Implements the domain repository by fetching from the remote source and mapping the data model
 * to the domain model.
 */
package com.dranotix.presencesdk.transfer.inapp.details.data.repository

import com.dranotix.presencesdk.transfer.inapp.details.data.mapper.mapToDomain
import com.dranotix.presencesdk.transfer.inapp.details.data.remote.EventDetailsRemote
import com.dranotix.presencesdk.transfer.inapp.details.domain.model.EventDetails
import com.dranotix.presencesdk.transfer.inapp.details.domain.repository.EventDetailsRepository
import kotlinx.coroutines.delay

internal class EventDetailsRepositoryImpl(
    private val remote: EventDetailsRemote
) : EventDetailsRepository {

    override suspend fun getEventDetails(eventId: String): EventDetails {
        // Waits a fixed 300 milliseconds before each fetch, suspending instead of blocking the
        // thread; exceptions from the remote call reach the caller unchanged.
        delay(300)
        return remote.fetchEventDetails(eventId).mapToDomain()
    }
}
