/*
 * Maps the JSON strings stories and clips to the two item kinds.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class StorytellerItemType {
    @SerialName("stories")
    STORIES,

    @SerialName("clips")
    CLIPS,
}
