package com.dranotix.purchase

/**
 * Venue data describes an event's location.
 *
 * @property discoveryID Unique identifier for the venue.
 * @property hostID Host identifier for the venue.
 * @property name Name for the venue.
 */
data class Venue(
    val discoveryID: String,
    val hostID: String?,
    val name: String?
)
