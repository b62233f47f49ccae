/*
 * Gson-mapped loyalty tier with an id, internal name, display label, badge image URL, sequence
 * number and hidden flag. Each field has a non-null default that applies when the JSON omits it.
 */
package com.belravel.loyalty.model.tiers

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Tier : Serializable {
    @SerializedName("TierID")
    var id: String = ""

    @SerializedName("Name")
    var name: String = ""

    // simply string to display...
    @SerializedName("DisplayName")
    var displayLabel: String = ""

    @SerializedName("BadgeImageUrl")
    var badgeImageURL: String = ""

    @SerializedName("SequenceNumber")
    var seqNum: Long = 0

    @SerializedName("IsHidden")
    var isHidden: Boolean = false
}
