/*
 * Gson target for the ticket endpoint's reply; every field is a string and keeps its empty default
 * when it is absent from the JSON.
 */
package com.belravel.nba.mobile.personalizedjersey.model.ticket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TicketResponse : Serializable {

    @SerializedName("Ticket")
    var ticket: String = ""

    @SerializedName("IssueTime")
    var issueTime: String = ""

    @SerializedName("ExpireTime")
    var expireTime: String = ""

    @SerializedName("ValidSpan")
    var validSpan: String = ""
}
