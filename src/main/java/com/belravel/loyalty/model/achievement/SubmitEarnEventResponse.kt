/*
 * Wraps one Achievement under the JSON key "Achievement", defaulting to a fresh instance.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SubmitEarnEventResponse : Serializable {
    @SerializedName("Achievement")
    var achievement = Achievement()
}
