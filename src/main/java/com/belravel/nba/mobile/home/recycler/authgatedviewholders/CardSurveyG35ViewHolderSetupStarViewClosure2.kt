/*
 * Rating bar listener for a survey question. It maps a star rating to a feedback choice, adds that
 * choice's id to the shared selection list and submits the list through the holder.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.widget.RatingBar
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.survey.model.feedback.Feedback

class CardSurveyG35ViewHolderSetupStarViewClosure2 internal constructor(private val feedback: Feedback,
    private val selectedChoices: MutableList<String>,
    private val holder: CardSurveyG35ViewHolder): RatingBar.OnRatingBarChangeListener{

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {

        // A rating of zero selects nothing. Otherwise the rating is truncated and reduced by one
        // to give the index, e.g. 3.5 becomes 3 and picks the third choice.
        if (rating > 0) {
            DLog.v(
                "Survey: onRatingChanged: ", "$rating" + "index : " + (feedback.choices.get(
                    rating.toInt() - 1
                ).id)
            )
            selectedChoices.add(
                feedback.choices.get(rating.toInt() - 1).id
            )
            holder.submitChoice(feedback.id, selectedChoices)
        }
    }
}
