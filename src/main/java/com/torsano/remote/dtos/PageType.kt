package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName matches its value, so JSON decoding and code that reads value produce the
 * same string.
 */
@Serializable
enum class PageType(val value: String) {
    @SerialName("image")
    IMAGE("image"),

    @SerialName("video")
    VIDEO("video"),

    @SerialName("poll")
    POLL("poll"),

    @SerialName("triviaQuiz")
    QUIZ("triviaQuiz"),

    @SerialName("empty")
    EMPTY("empty"),
}
