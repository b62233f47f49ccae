/*
 * Carries an optional list of seat restrictions, each a label paired with a value.
 */
package com.dranotix.presencesdk.event_tickets

data class TMXSeatData(
    val seatRestrictions: List<SeatRestriction>?
) {
    data class SeatRestriction(
        val label: String,
        val value: String
    )
}
