/*
 * Declares the suspending source that loads one event's details by its id.
 */
package com.dranotix.presencesdk.transfer.inapp.details.data.remote

import com.dranotix.presencesdk.transfer.inapp.details.data.model.EventDetailsDataModel

internal interface EventDetailsRemote {
    suspend fun fetchEventDetails(eventId: String): EventDetailsDataModel
}
