/*
 * Error body model: mError comes from JSON, and the other fields are filled by
 * ErrorUtils.parseError.
 */
package com.belravel.loyalty.model.result

import com.google.gson.annotations.SerializedName

class LoyaltyAPIError{
    @SerializedName("UserMessage")
    var mError: ErrorResponse? = null
    var mTitle: String?  = ""
    var mMessage: String? = ""
    var mCode: Int = 0
}
