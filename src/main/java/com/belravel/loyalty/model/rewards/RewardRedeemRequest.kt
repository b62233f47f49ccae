/*
 * Request body for redeeming a reward: which reward, how many, the user's contact info and a
 * chosen pickup location.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RewardRedeemRequest: Serializable {

    @SerializedName("RewardID")
    var id: String = ""
    @SerializedName("Quantity")
    var quantity: Int = 0
    @SerializedName("ContactInfo")
    var userInfo: UserInfo? = null
    @SerializedName("PickupLocation")
    var pickupLocation: String = ""
}
