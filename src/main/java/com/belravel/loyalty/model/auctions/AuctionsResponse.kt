/*
 * The Gson-mapped auction list: rewards, a nullable refresh interval and a sponsor image URL.
 */
package com.belravel.loyalty.model.auctions

import com.google.gson.annotations.SerializedName
import com.belravel.loyalty.model.rewards.Reward

import java.io.Serializable
import java.util.ArrayList

class AuctionsResponse : Serializable {

    /**
     * This is a read-only reference, so callers change the list in place rather than replace it.
     */
    @SerializedName("Reward")
    val rewards: MutableList<Reward> = ArrayList()

    @SerializedName("RefreshInterval")
    val refreshInterval: Long? = 0

    @SerializedName("SponsorImageUrl")
    var sponsorImageUrl: String? = ""
}
