package com.cynetor.vnwebsdk.models

import kotlinx.serialization.Serializable

/**
 * Holds the list of venue maps.
 */
@Serializable
data class VenueMapping(
    /**
     * List of venues.
     */
    var venues: List<VenueMap>? = listOf()
)
