/*
 * Gson-mapped reply to a ticket request, with issue, expiry and span kept as raw strings; keys
 * missing from the JSON leave a field empty.
 */
package com.belravel.nba.mobile.survey.model.ticket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedbackTicketResponse: Serializable {

    @SerializedName("Ticket")
    var ticket: String = ""

    @SerializedName("IssueTime")
    var issueTime: String = ""

    @SerializedName("ExpireTime")
    var expireTime: String = ""

    @SerializedName("ValidSpan")
    var validSpan: String = ""
}
