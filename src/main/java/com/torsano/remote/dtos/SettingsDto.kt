/*
 * Settings bundle joining share method, ad configuration and sharing instructions; every field has
 * a default, so absent keys still decode.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SettingsDto(
    val shareMethod: ShareMethod = ShareMethod.LINK,
    @SerialName("adsFrom")
    val adConfig: AdConfiguration = AdConfiguration.NO_ADS,
    val sharingInstructions: SharingInstructions = SharingInstructions(),
)
