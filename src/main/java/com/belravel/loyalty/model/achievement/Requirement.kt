/*
 * Describes one condition of an achievement as mapped by Gson: its action name, the repetitions it
 * needs, its parameters, and its own interval and cooldown values. Each field defaults to empty or
 * zero when its key is absent.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Requirement : Serializable {

    @SerializedName("ActionName")
    val actionName: String = ""

    @SerializedName("Repetitions")
    val repetitions: Long = 0

    @SerializedName("Parameter")
    val parameter: List<RequirementParameter> = emptyList()

    @SerializedName("CompletionsPerInterval")
    val completionsPerInterval: Long = 0

    @SerializedName("CooldownDuration")
    val cooldownDuration: Long = 0

    @SerializedName("IntervalDuration")
    val intervalDuration: Long = 0

    @SerializedName("LastUpdateTime")
    val lastUpdatedTime: Long = 0
}
