package com.cynetor.vnwebsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user handed to the web store; it is the payload of the bearer JWT and the
 * "user" of the deep link config.
 */
@Serializable
data class User(
    var id: String? = null,
    var email: String? = null,
    @SerialName("first_name")
    var firstName: String? = null,
    @SerialName("last_name")
    var lastName: String? = null,
    var provider: String? = null
)
