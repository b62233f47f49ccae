/*
 * Enumerates the two service types, serialized by @SerialName, with the same string kept in value.
 */
package com.cynetor.vnwebsdk.types

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ServiceType(val value: String) {
    @SerialName("Delivery")
    DELIVERY("Delivery"),
    @SerialName("Pickup")
    PICKUP("Pickup")
}
