/*
 * One profile entry: a key-value pair tagged with a segment. The program response holds a list of
 * these.
 */
package com.belravel.loyalty.model.profile

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Represents profile data about authed user.
 */
class LoyaltyProfile : Serializable {
    @SerializedName("Segment")
    var segment = ""

    @SerializedName("Key")
    var key = ""

    @SerializedName("Value")
    var value = ""
}
