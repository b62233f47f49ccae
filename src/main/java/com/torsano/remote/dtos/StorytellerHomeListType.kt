/*
 * The payload must carry the SerialName strings, not the constant names: "clipsRow" decodes to
 * CLIPS_ROW.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class StorytellerHomeListType {
    @SerialName("row")
    ROW,

    @SerialName("grid")
    GRID,

    @SerialName("clipsRow")
    CLIPS_ROW,

    @SerialName("clipsGrid")
    CLIPS_GRID,
}
