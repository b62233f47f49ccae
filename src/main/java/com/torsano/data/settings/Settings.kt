/*
 * Serializable settings for the share method, ad configuration and sharing instructions,
 * defaulting to media sharing, no ads and default-constructed instructions.
 */
package com.torsano.data.settings

import com.torsano.remote.dtos.AdConfiguration
import com.torsano.remote.dtos.ShareMethod
import com.torsano.remote.dtos.SharingInstructions
import kotlinx.serialization.Serializable

@Serializable
data class Settings(
    val shareMethod: ShareMethod = ShareMethod.MEDIA,
    val adConfig: AdConfiguration = AdConfiguration.NO_ADS,
    val sharingInstructions: SharingInstructions = SharingInstructions()
)
