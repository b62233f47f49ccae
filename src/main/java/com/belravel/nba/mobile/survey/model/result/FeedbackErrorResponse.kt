/*
 * User-facing error text read from the Title and Content JSON fields.
 */
package com.belravel.nba.mobile.survey.model.result

import com.google.gson.annotations.SerializedName

class FeedbackErrorResponse
{
    @SerializedName("Title")
    var title: String = ""

    @SerializedName("Content")
    var message: String = ""
}
