/*
 * Lists the multimedia page kinds, each with its serialized string.
 */
package com.torsano.domain.entities.pages

enum class MultimediaPageType(val serializedValue: String) {
    IMAGE_OR_VIDEO("image_or_video"),
    POLL("poll"),
    QUIZ("triviaQuiz"),
    EMPTY("empty");
}
