/*
 * The Gson-mapped bid result: an optional Reward, left null if the JSON omits it, plus a redeemed
 * flag and a message.
 */
package com.belravel.loyalty.model.auctions

import com.google.gson.annotations.SerializedName
import com.belravel.loyalty.model.rewards.Reward

import java.io.Serializable

class AuctionBidResponse : Serializable {

    @SerializedName("Reward")
    var reward: Reward? = null

    @SerializedName("Redeemed")
    var redeemed: Boolean = false

    @SerializedName("Message")
    var message: String = ""
}
