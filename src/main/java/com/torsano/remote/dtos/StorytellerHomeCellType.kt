/*
 * Maps the JSON strings round and square to the two cell shapes.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class StorytellerHomeCellType {
    @SerialName("round")
    ROUND,

    @SerialName("square")
    SQUARE,
}
