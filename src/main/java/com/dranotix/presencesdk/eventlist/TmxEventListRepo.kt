/*
 * Callers get the raw response or the error through the listener they pass.
 */
package com.dranotix.presencesdk.eventlist

import com.dranotix.presencesdk.network.TmxNetworkRequestListener

/**
 * The member's event list.
 */
interface TmxEventListRepo {
    fun getEventList(listener: TmxNetworkRequestListener)
}
