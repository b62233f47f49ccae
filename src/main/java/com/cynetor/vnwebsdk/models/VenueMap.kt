package com.cynetor.vnwebsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the data used in a Venue map.
 *
 */
@Serializable
data class VenueMap(
    /**
     * Venue ID.
     */
    var id: String? = null,
    /**
     * External reference ID.
     */
    @SerialName("external_ref_id")
    var externalRefId: String? = null,
    /**
     * OrderNext URL.
     */
    @SerialName("ordernext_url")
    var instance: String? = null,
    /**
     * Organization name.
     */
    @SerialName("organization_name")
    var org: String? = null
)
