/*
 * Gson model for the optional extra JSON attached to a reward, giving a display title,
 * description, image, claim button label and location list.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RewardExtraData: Serializable {
    @SerializedName("Title")
    val title: String = ""

    @SerializedName("Description")
    val description: String = ""

    @SerializedName("ImageUrl")
    val imageUrl: String = ""

    @SerializedName("RewardClaimLabel")
    val claimLabel: String = ""

    @SerializedName("Locations")
    val locations: List<String> = emptyList()
}
