/*
 * Immutable event record: required discovery ID and name, plus an optional host ID, date,
 * attraction list and venue list.
 */
package com.dranotix.purchase

import java.util.Date

internal data class Event (
    val discoveryID: String,
    val hostID: String?,
    val name: String,
    val date: Date?,
    val attractions: List<Attraction>?,
    val venues: List<Venue>?
)
