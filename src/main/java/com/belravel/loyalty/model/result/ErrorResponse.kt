/*
 * Gson model for the title and content of an API error message.
 */
package com.belravel.loyalty.model.result

import com.google.gson.annotations.SerializedName

class ErrorResponse{
    @SerializedName("Title")
    var title: String = ""
    @SerializedName("Content")
    var message: String = ""
}
