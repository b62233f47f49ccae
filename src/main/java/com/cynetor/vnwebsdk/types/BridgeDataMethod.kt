/*
 * Lists the bridge message kinds. No constant has @SerialName, so serialization writes each
 * constant's own name.
 */
package com.cynetor.vnwebsdk.types

import kotlinx.serialization.Serializable

@Serializable
enum class BridgeDataMethod(type: String) {
    SET_BRIGHTNESS_LEVEL("SET_BRIGHTNESS_LEVEL"),
    REQUEST_LOCATION("REQUEST_LOCATION"),
    ANALYTICS_EVENT("ANALYTICS_EVENT"),
    SDK_PAYMENT_REQUEST("SDK_PAYMENT_REQUEST"),
    SDK_MODAL_OPEN("SDK_MODAL_OPEN"),
    SDK_GO_BACK("SDK_GO_BACK")
}
