/*
 * Maps a user's activity JSON, with capitalized keys, to nullable lists of read pages, poll
 * answers, likes (the "Likes" key fills clipLikes) and trivia quiz answers.
 */
package com.torsano.data.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserActivityDto(
    @SerialName("ReadPages")
    val readPages: List<String>?,

    @SerialName("PollAnswers")
    val pollAnswers: List<String>?,

    @SerialName("Likes")
    val clipLikes: List<String>?,

    @SerialName("TriviaQuizAnswers")
    val quizAnswers: List<TriviaQuizAnswers>?,
)
