/*
 * Immutable record of one attraction: a required discovery ID with optional host ID and name.
 */
package com.dranotix.purchase

internal data class Attraction(
    val discoveryID: String,
    val hostID: String?,
    val name: String?
)
