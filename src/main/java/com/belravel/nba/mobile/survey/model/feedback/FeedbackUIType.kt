/*
 * Lists the survey display styles and converts each style to and from its lowercase text label.
 */
package com.belravel.nba.mobile.survey.model.feedback

import com.belravel.common.android.util.DLog
import java.util.Locale

enum class FeedbackUIType
{
    ICONS,
    MULTIPLECHOICE,
    POLL,
    SLIDER,
    STAR,
    SQUARE;

    companion object {
        /**
         * Gives an empty string for null. The labels returned here are the values that fromString
         * compares against.
         */
        fun getFeedbackUIType(type: FeedbackUIType?) : String {
            return when (type) {
                null -> ""
                ICONS -> "icons"
                MULTIPLECHOICE -> "multiple choice"
                POLL -> "poll"
                SLIDER -> "slider"
                STAR -> "star"
                SQUARE -> "square"
                else -> "Unidentified Feedback UI Type"
            }
        }

        fun fromString(type: String?) : FeedbackUIType? {
            if (type == null) return null
            // Input is lowercased with the default locale before comparing. For example, "Multiple
            // Choice" gives MULTIPLECHOICE, but "multiplechoice" without the space does not match.
            return when (type.lowercase(Locale.getDefault())) {
                getFeedbackUIType(ICONS) -> ICONS
                getFeedbackUIType(MULTIPLECHOICE) -> MULTIPLECHOICE
                getFeedbackUIType(POLL) -> POLL
                getFeedbackUIType(SLIDER) -> SLIDER
                getFeedbackUIType(STAR) -> STAR
                getFeedbackUIType(SQUARE) -> SQUARE
                else -> {
                    // An unknown label is logged and returns null instead of throwing.
                    DLog.v("Feeback Survey", "Unidentified Feedback UI Type")
                    null
                }
            }
        }
    }
}
