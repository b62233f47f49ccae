/*
 * Gson-mapped ticket returned by the loyalty service, with its issue time, expire time and valid
 * span; the numeric fields default to zero.
 */
package com.belravel.loyalty.model.ticket

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoyaltyTicketResponse : Serializable {
    @SerializedName("Ticket")
    var ticket: String = ""

    @SerializedName("IssueTime")
    var issueTime: Long = 0

    @SerializedName("ExpireTime")
    var expireTime: Long = 0

    @SerializedName("ValidSpan")
    var validSpan: Long = 0
}
