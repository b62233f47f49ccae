/*
 * Request body that Gson serializes as a "Wadjet" object mapping "Ticket" to the token passed in.
 */
package com.belravel.nba.mobile.survey.model.ticket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedbackTicketRequest(authToken: String): Serializable {

    @SerializedName("Wadjet")
    var wadjet: HashMap<String, String> = HashMap()

    init {
        wadjet["Ticket"] = authToken
    }
}
