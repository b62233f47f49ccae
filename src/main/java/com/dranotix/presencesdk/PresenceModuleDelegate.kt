/*
 * Contract for supplying custom modules as LiveData, keyed by the event and venue ids in a
 * PresenceOrder.
 */
package com.dranotix.presencesdk

import androidx.lifecycle.LiveData
import com.dranotix.presencesdk.event_tickets.ModuleBase

interface PresenceModuleDelegate {
    class PresenceOrder(val eventId: String, val venueId: String)

    fun getCustomModulesLiveData(presenceOrder: PresenceOrder): LiveData<List<ModuleBase>>
}
