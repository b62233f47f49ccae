/*
 * Holds a parsed API error: the nested UserMessage object plus the copied title, message and HTTP
 * code.
 */
package com.belravel.nba.mobile.personalizedjersey.model.result

import com.google.gson.annotations.SerializedName

class APIError {

    @SerializedName("UserMessage")
    var mError: ErrorResponse? = null
    var mTitle: String? = ""
    var mMessage: String? = ""
    var mCode = 0
}
