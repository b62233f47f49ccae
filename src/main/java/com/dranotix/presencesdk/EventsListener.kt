/*
 * Callback pair that receives either the converted event list or an error message.
 */
package com.dranotix.presencesdk

import com.dranotix.presencesdk.eventlist.PSDKEvent

interface EventsListener {
    fun onEventsSuccess(events: List<PSDKEvent?>)
    fun onEventsFailure(error: String?)
}
