/*
 * Serializable background whose fields all have defaults, so keys missing from JSON decode to
 * empty strings and NONE.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class BackgroundDto(
    val url: String? = "",
    val playcardUrl: String = "",
    val type: BackgroundType = BackgroundType.NONE
) {

    companion object {
        /**
         * Holds the same values as the no-argument constructor.
         */
        val empty: BackgroundDto = BackgroundDto("", "", BackgroundType.NONE)
    }
}
