package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody

/**
 * A tickets body with its additional info, and the order it was fetched for.
 */
data class AdditionalInfoWithOrderId(
    val eventResponseBody: TmxEventTicketsResponseBody,
    val orderId: String
)
