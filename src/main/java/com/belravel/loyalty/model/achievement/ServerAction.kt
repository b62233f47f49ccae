package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Object representing a pre-defined action that can be logged to the Loyalty API to mark an action complete
 */
class ServerAction : Serializable {
    /**
     * This holds the action name that is sent as "Name" to mark a requirement complete.
     */
    @SerializedName("Name")
    var requirementAction = ""
}
