/*
 * Collects the event, order id and listener for a ticket lookup through a chained builder; every
 * field stays nullable, so build() succeeds even when nothing was set.
 */
package com.dranotix.presencesdk

import com.dranotix.presencesdk.eventlist.PSDKEvent

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class EventTicketsConfiguration private constructor(var psdkEvent: PSDKEvent?, var orderId: String?, var eventTicketsListener: EventTicketsListener?) {
    data class Builder (
        var psdkEvent: PSDKEvent? = null
        , var orderId: String? = null
        , var eventTicketsListener: EventTicketsListener? = null)
    {
        fun psdkEvent(psdkEvent: PSDKEvent) = apply { this.psdkEvent = psdkEvent }
        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun eventTicketsListener(eventTicketsListener: EventTicketsListener) = apply { this.eventTicketsListener = eventTicketsListener }
        fun build() = EventTicketsConfiguration(psdkEvent, orderId, eventTicketsListener)
    }
}
