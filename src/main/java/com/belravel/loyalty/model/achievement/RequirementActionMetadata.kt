/*
 * A Gson-mapped Serializable holder for a client sequence number, an app id and a nullable install
 * id.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RequirementActionMetadata : Serializable {
    @SerializedName("ClientSequenceNumber")
    var clientSeqNum = 0

    @SerializedName("AppId")
    var appId = ""

    @SerializedName("InstallId")
    var installId: String? = ""
}
