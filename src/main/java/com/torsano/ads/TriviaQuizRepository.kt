/*
 * Requests trivia quizzes for a set of ids and keeps the result in triviaQuizzes.
 */
package com.torsano.ads

import com.torsano.api.StorytellerApi
import com.torsano.remote.dtos.TriviaQuizDto

import javax.inject.Inject

import kotlin.coroutines.suspendCoroutine

class TriviaQuizRepository @Inject constructor(private val apiService: StorytellerApi) {
    var triviaQuizzes: List<TriviaQuizDto>? = emptyList()

    suspend fun fetchTriviaQuizzes(triviaId: Set<String>) {
        // Suspends until TriviaQuizCallback resumes; on failure the exception propagates and
        // triviaQuizzes is left unchanged.
        triviaQuizzes = suspendCoroutine { continuation ->
            apiService.getTriviaQuizzes(triviaId).enqueue(TriviaQuizCallback(continuation))
        }
    }
}
