/*
 * Background kinds, serialized as the lowercase names given by SerialName.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BackgroundType {
    @SerialName("image") IMAGE,
    @SerialName("video") VIDEO,
    /**
     * BackgroundDto falls back to NONE when no type is given.
     */
    @SerialName("none") NONE
}
