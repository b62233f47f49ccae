/*
 * Gson target for the Title and Content pair found under UserMessage in an error body.
 */
package com.belravel.nba.mobile.personalizedjersey.model.result

import com.google.gson.annotations.SerializedName

class ErrorResponse {
    @SerializedName("Title")
    var title: String = ""

    @SerializedName("Content")
    var message: String = ""
}
