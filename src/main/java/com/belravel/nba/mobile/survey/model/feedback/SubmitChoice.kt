/*
 * Identifies one selected answer by its choice id in a submission.
 */
package com.belravel.nba.mobile.survey.model.feedback

import java.io.Serializable

class SubmitChoice : Serializable {
    var choiceId: String? = null
}
