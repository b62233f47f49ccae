package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Share sheet instructions, one entry per kind of shared content.
 */
@Serializable
data class SharingInstructions(
    @SerialName("default")
    val default: String = "",
    @SerialName("email")
    val email: String = "",
    @SerialName("poll")
    val poll: PollSharingInstructions = PollSharingInstructions(),
    @SerialName("triviaQuiz")
    val quiz: String = "",
    @SerialName("clips")
    val clips: ClipSharingInstructions = ClipSharingInstructions()
)
