/*
 * Gson-mapped result of redeeming a reward: a success flag, a server message, and the redemption
 * and reward objects, whose setters are private so only deserialization fills them.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RewardRedeemResponse : Serializable {
    @SerializedName("Redeemed")
    var isRedeemed: Boolean = false
        private set

    @SerializedName("Message")
    val message: String = ""

    @SerializedName("RewardRedemption")
    var redeemedReward: RedeemedReward? = null
        private set

    @SerializedName("Reward")
    var reward: Reward? = null
        private set
}
