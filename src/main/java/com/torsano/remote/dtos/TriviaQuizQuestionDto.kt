/*
 * Serializable question record; only id is non-null, so duration, sortOrder and answers need null
 * handling.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class TriviaQuizQuestionDto(
    val id: String,
    val duration: Long?,
    val question: String?,
    val sortOrder: Int?,
    val answers: List<TriviaQuizAnswerDto>?
)
