/*
 * Gson-mapped voucher history entry holding a title, the point code used, points earned and a
 * millisecond timestamp. historyFormattedDate formats that timestamp as month/day in the same way
 * as in RewardTransaction.
 */
package com.belravel.loyalty.model.voucher

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

class VoucherHistory : Serializable {
    @SerializedName("Title")
    val title: String = ""

    @SerializedName("PointCode")
    val pointCode: String = ""

    @SerializedName("PointValue")
    var pointsEarned: Long = 0
        private set

    @SerializedName("Timestamp")
    var timestamp: Long = 0
        private set

    val historyFormattedDate: String
        get() {
            var formatted = ""
            try {
                val date = Date(timestamp)
                // A new formatter is built on each read; the timestamp 0 gives "01/01" in UTC, and
                // any failure yields the empty string.
                val sdf = SimpleDateFormat("MM'/'dd")
                formatted = sdf.format(date)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return formatted
        }
}
