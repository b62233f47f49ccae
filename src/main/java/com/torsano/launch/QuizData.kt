/*
 * Holds a quiz's questions keyed by string, the pages it produced and a shared flow for answer
 * events, and counts how many questions were answered correctly.
 */
package com.torsano.launch

import com.torsano.domain.entities.pages.Page
import kotlinx.coroutines.flow.MutableSharedFlow

data class QuizData(
    val questions: Map<String, QuizQuestion>,
    val pagesFromQuiz: List<Page>,
    val onAnswerProvided: MutableSharedFlow<Any>
) {
    companion object {
        /**
         * A single shared instance with no questions, so its count of correct answers is zero.
         */
        val EMPTY = QuizData(
            emptyMap(),
            emptyList(),
            onAnswerProvided = MutableSharedFlow()
        )
    }

    val questionCount get() = questions.size

    fun countCorrectlyAnswered() =
        questions.values.filter {
            // Throws IllegalStateException when no answer is marked correct, so every question
            // must carry one.
            val correctAnswer = checkNotNull(it.answers.find { answer -> answer.isCorrect }) {
                "isCorrect answers.find { it.isCorrect } does not contain correct answer"
            }
            correctAnswer.id == it.answered.value
        }.size
}
