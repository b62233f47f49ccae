/*
 * Request body for the ticket endpoint; Gson writes it as {"Wadjet":{"Ticket":authToken}}.
 */
package com.belravel.nba.mobile.personalizedjersey.model.ticket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TicketRequest(authToken: String) :Serializable {

    @SerializedName("Wadjet")
    var wadjet: HashMap<String, String> = HashMap()

    init {
        wadjet["Ticket"] = authToken
    }

}
