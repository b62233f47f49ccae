/*
 * Serializable pairing of a trivia question id with the chosen answer id, which is nullable.
 */
package com.torsano.data.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TriviaQuizAnswers(
    @SerialName("QuestionId")val questionId: String,
    @SerialName("AnswerId") val answerId: String?,
)
