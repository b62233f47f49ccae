/*
 * Error details from a failed call: the HTTP code, the parsed UserMessage object, and its copied
 * title and message.
 */
package com.belravel.nba.mobile.survey.model.result

import com.google.gson.annotations.SerializedName

class FeedbackAPIError {
    var mCode = 0

    @SerializedName("UserMessage")
    var mError: FeedbackErrorResponse? = null

    var mTitle: String? = ""
    var mMessage: String? = ""
}
