/*
 * Gson-mapped result of redeeming a voucher: a success flag, the points granted and a server
 * message, with the flag and points settable only during deserialization.
 */
package com.belravel.loyalty.model.voucher

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VoucherRedeemResponse : Serializable {
    @SerializedName("SuccessFlag")
    var isSuccessful: Boolean = false
        private set

    @SerializedName("PointValue")
    var points: Long = 0
        private set

    @SerializedName("Message")
    val message: String = ""
}
