package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Gson-filled history row; fields keep their defaults when keys are absent.
 */
class AchievementHistory : Serializable {

    @SerializedName("PointValue")
    val pointsEarned: Long = 0

    @SerializedName("Timestamp")
    val timestamp: Long = 0

    @SerializedName("Title")
    val title: String = ""

    @SerializedName("Description")
    val description: String = ""

    /*
    * Formats and returns the dates held by history entries.
    * Format of history entry's dates will be like this: 04/30, etc.
    * @return String dates showing when the history entry was earned.
    * */
    fun getHistoryFormattedDate(): String {
        return try {
            // The timestamp is read as milliseconds since the epoch, as java.util.Date expects.
            val date = Date(timestamp)
            // Uses the device's default time zone and locale, so the same timestamp can show a
            // different day on different devices. For example, April 30 prints as "04/30".
            val formatter = SimpleDateFormat("MM'/'dd")
            formatter.format(date)
        } catch (e: Exception) {
            // Any formatting failure is logged, and an empty string is returned instead of
            // throwing.
            e.printStackTrace()
            ""
        }
    }
}
