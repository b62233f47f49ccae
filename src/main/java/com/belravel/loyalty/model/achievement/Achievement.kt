/*
 * Holds one achievement as read with Gson. Each field is filled from the JSON key named in its
 * annotation, and keeps its default when that key is absent. Extra display data arrives as a
 * nested JSON string, and it becomes an AchievementExtraData only when getExtraData is called.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Achievement : Serializable {

    @SerializedName("AchievementID")
    var id: String = ""

    @SerializedName("AppID")
    var appID: String = ""

    @SerializedName("Activated")
    var isActive: Boolean = false

    @SerializedName("CompletionsPerInterval")
    var completionsPerInterval: Long = 0

    @SerializedName("Requirement")
    var requirements: List<Requirement> = emptyList()

    @SerializedName("PointValue")
    var points: Long = 0

    @SerializedName("CooldownDuration")
    var cooldownDuration: Long = 0

    @SerializedName("EndTime")
    var endTime: Long = 0

    @SerializedName("StartTime")
    var startTime: Long = 0

    @SerializedName("IntervalDuration")
    var intervalDuration: Long = 0

    @SerializedName("LifetimeCompletions")
    var lifetimeCompletions: Long = 0

    @SerializedName("OnCooldown")
    var onCooldown: Boolean = false

    @SerializedName("CooldownTimeRemaining")
    var cooldownTimeRemaining: Long = 0

    @SerializedName("AtRateLimit")
    var atRateLimit: Boolean = false

    @SerializedName("IntervalCompletions")
    var intervalCompletions: Long = 0

    @SerializedName("IntervalTimeRemaining")
    var intervalTimeRemaining: Long = 0

    @SerializedName("AtIntervalLimit")
    var atIntervalLimit: Boolean = false

    @SerializedName("LastUpdateTime")
    var lastUpdatedTime: Long = 0

    @SerializedName("ExtraData")
    var extraDataJSONString: String? = ""

    /**
     * Stays null until getExtraData parses extraDataJSONString into it; after that, calls made
     * while the string is null or empty return this stored value.
     */
    var extraData: AchievementExtraData? = null

    /*
    * Extracts and returns the achievement's extraData.
    * */
    fun getExtraData(jsonString: String?): AchievementExtraData? {
        if(!extraDataJSONString.isNullOrEmpty()) {
            // Each call with a non-empty string parses again and replaces the stored object, and
            // malformed JSON makes Gson throw here.
            extraData = Gson().fromJson(extraDataJSONString, AchievementExtraData::class.java)
        }

        return extraData
    }
}
