/*
 * Serializable Gson model of a reward the user has redeemed, holding the reward itself, a message,
 * permission flags, and pickup and transfer details.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RedeemedReward: Serializable {

    @SerializedName("Reward")
    var reward: Reward? = null
        /**
         * The private setters mean code outside this class cannot change reward or isRedeemed;
         * Gson sets their fields by reflection.
         */
        private set

    @SerializedName("Message")
    var message: String = ""

    @SerializedName("Redeemed")
    var isRedeemed: Boolean? = null
        private set

    @SerializedName("Acceptable")
    var isAcceptable: Boolean? = null

    @SerializedName("Claimable")
    var isClaimable: Boolean? = null

    @SerializedName("Retractable")
    var isRetractable: Boolean? = null

    @SerializedName("Transferable")
    var isTransferable: Boolean? = null

    /**
     * Stays 1 when the JSON omits Quantity.
     */
    @SerializedName("Quantity")
    var quantity = 1

    @SerializedName("PickupLocation")
    var pickupLocation: String = ""

    @SerializedName("TransferUuid")
    var transferID: String = ""

    @SerializedName("RedemptionTimestamp")
    var redemptionTimestamp: Long = 0
}
