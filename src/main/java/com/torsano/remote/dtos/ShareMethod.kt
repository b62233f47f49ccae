/*
 * Share-method enum whose wire names are shareLink and shareMedia rather than the constant names.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ShareMethod {
    @SerialName("shareLink")
    LINK,

    @SerialName("shareMedia")
    MEDIA
}
