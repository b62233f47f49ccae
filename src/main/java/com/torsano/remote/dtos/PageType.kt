package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName matches its wireName, so JSON decoding and code that reads wireName produce the
 * same string.
 */
@Serializable
enum class PageType(val wireName: String) {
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
