/*
 * Pairs a question's id and answers with mutable flows for the chosen answer id and time-out
 * state.
 */
package com.torsano.launch

import com.torsano.domain.entities.quiz.QuizAnswer
import kotlinx.coroutines.flow.MutableStateFlow

data class QuizQuestion(
    val id: String,
    val answers: List<QuizAnswer>,
    val answered: MutableStateFlow<String?>,
    val timeOut: MutableStateFlow<Boolean>,
)
