/*
 * Gson-serialized request that sends an auth token as {"Wadjet":{"Ticket":token}}, with the map
 * entry set at construction.
 */
package com.belravel.loyalty.model.ticket

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoyaltyTicketRequest(authToken: String) : Serializable {
    @SerializedName("Wadjet")
    var wadjet: HashMap<String, String> = HashMap()

    init {
        wadjet["Ticket"] = authToken
    }
}
