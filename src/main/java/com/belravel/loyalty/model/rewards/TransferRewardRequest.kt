/*
 * Gson-serialized body naming the recipient of a reward transfer by name and email, both empty
 * until set.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TransferRewardRequest : Serializable {
    @SerializedName("RecipientName")
    var recipientName: String = ""

    @SerializedName("RecipientEmail")
    var recipientEmail: String = ""
}
