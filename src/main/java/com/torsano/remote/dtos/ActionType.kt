/*
 * Lists the kinds of action. Each constant is read from and written as the wire name in its
 * SerialName, not its Kotlin name.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ActionType {
    @SerialName("web") WEB,

    @SerialName("externalApp") EXTERNAL_APP,

    @SerialName("inApp") IN_APP,

    @SerialName("store") STORE,

    @SerialName("none") NONE;
}
