/*
 * Lists the ad source settings. The wire name "integratingApp" maps to CLIENT.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AdConfiguration {
    @SerialName("noAds") NO_ADS,

    @SerialName("storyteller") STORYTELLER,

    @SerialName("integratingApp") CLIENT
}
