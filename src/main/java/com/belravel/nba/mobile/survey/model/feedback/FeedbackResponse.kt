/*
 * Top-level response body whose JSON feedback array becomes the feedbacks list.
 */
package com.belravel.nba.mobile.survey.model.feedback

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FeedbackResponse : Serializable
{
    @SerializedName("feedback")
    val feedbacks: List<Feedback> = listOf()
}
