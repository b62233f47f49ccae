/*
 * Outcome of a feedback call. Success carries the data, Error carries a FeedbackAPIError, and
 * toString reports which case applies.
 */
package com.belravel.nba.mobile.survey.model.result

sealed class FeedbackAPIResult<out T : Any> {
    data class Success<out T : Any>(val data: T) : FeedbackAPIResult<T>()
    data class Error(val error: FeedbackAPIError) : FeedbackAPIResult<FeedbackAPIError>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[error=$error]"
        }
    }
}
