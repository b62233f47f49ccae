package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class ReadStatus(val label: String) {
    @SerialName("read")
    READ("read"),

    @SerialName("unread")
    UNREAD("unread"),
}
