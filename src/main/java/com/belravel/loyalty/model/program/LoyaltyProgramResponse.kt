package com.belravel.loyalty.model.program

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Object containing Program data returned from the server
 */
class LoyaltyProgramResponse : Serializable {
    /**
     * Null when the response has no "Program" object.
     */
    @SerializedName("Program")
    var program: LoyaltyHubProgram? = null
}
