/*
 * Submission body that collects the selected choices, which callers append.
 */
package com.belravel.nba.mobile.survey.model.feedback

import java.io.Serializable

class SubmitFeedbackRequest : Serializable {
    val choices: MutableList<SubmitChoice> = mutableListOf()
}
