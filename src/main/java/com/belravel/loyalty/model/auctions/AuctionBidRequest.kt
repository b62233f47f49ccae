/*
 * The Gson-mapped bid body: a Long bid amount, a reward id sent as "RewardID", and a quantity.
 */
package com.belravel.loyalty.model.auctions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Used for placing an auction bid.
 */
class AuctionBidRequest : Serializable {

    @SerializedName("Bid")
    var bidAmount: Long = 0

    @SerializedName("RewardID")
    var id: String = ""

    @SerializedName("Quantity")
    var quantity: Int = 0
}
