package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Used to log an action for eligible achievement requirements.
 */
class SubmitEarnEventRequest : Serializable {
    /**
     * Starts empty and mutable so that segments can be appended before the request is sent.
     */
    @SerializedName("Segment")
    var logSegments: MutableList<RequirementActionSegment> = ArrayList()
}
