/*
 * A quiz answer whose nullable text and isCorrect have no default values.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class TriviaQuizAnswerDto(
    val id: String,
    val text: String?,
    val isCorrect: Boolean?,
)
