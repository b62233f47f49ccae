/*
 * Gson-mapped reward transaction priced either in points or in currency, as chosen by
 * paymentMethod. Its millisecond timestamp is turned by historyFormattedDate into a month/day
 * label for history lists.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

class RewardTransaction : Serializable {
    val POINT_PAYMENT_METHOD = "POINT"
    val CURRENCY_PAYMENT_METHOD = "CURRENCY"

    @SerializedName("RewardID")
    var id: String = ""
    @SerializedName("Title")
    val title: String = ""
    @SerializedName("Description")
    val description: String = ""
    @SerializedName("Details")
    val extraDetail: String = ""

    // point based...
    @SerializedName("PointValue")
    var points: Long = 0
    // currency based...
    @SerializedName("PaymentMethod")
    var paymentMethod: String? = POINT_PAYMENT_METHOD // (POINT | CURRENCY)
    @SerializedName("Price")
    var price: Double = 0.toDouble()

    @SerializedName("Timestamp")
    var timestamp: Long = 0
        private set

    val historyFormattedDate: String
        get() {
            var formatted = ""
            // Any formatting failure prints a stack trace and the getter returns the empty string.
            try {
                val date = Date(timestamp)
                // Date reads timestamp as milliseconds since the epoch, and the quoted slash is a
                // literal. So a timestamp falling on 5 March in the default time zone gives
                // "03/05", and the year is dropped.
                val sdf = SimpleDateFormat("MM'/'dd")
                formatted = sdf.format(date)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return formatted
        }
}
