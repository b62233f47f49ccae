/*
 * Kinds of engagement unit, each bound to its serialized name through SerialName.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class EngagementUnitType {
    @SerialName("poll")
    POLL,
    @SerialName("none")
    NONE,
    /**
     * The serialized name triviaQuiz differs from the constant name QUIZ.
     */
    @SerialName("triviaQuiz")
    QUIZ,
}
