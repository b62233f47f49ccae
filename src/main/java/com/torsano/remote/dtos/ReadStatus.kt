/*
 * Read or unread flag serialized as lowercase names; value holds the same text as each SerialName.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ReadStatus(val value: String) {
    @SerialName("read")
    READ("read"),

    @SerialName("unread")
    UNREAD("unread"),
}
