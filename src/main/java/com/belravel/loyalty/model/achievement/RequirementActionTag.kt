/*
 * A Gson-mapped key-value pair whose JSON "Value" lands in the field named action.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RequirementActionTag : Serializable {
    @SerializedName("Key")
    var key = ""

    @SerializedName("Value")
    var action = ""
}
