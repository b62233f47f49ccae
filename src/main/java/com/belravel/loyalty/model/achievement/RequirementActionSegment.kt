/*
 * Pairs one metadata block with one entry under the JSON keys "Meta" and "Entry". Both are
 * non-null by default.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RequirementActionSegment : Serializable {
    @SerializedName("Meta")
    var logMetadata = RequirementActionMetadata()

    @SerializedName("Entry")
    var logEntry = RequirementActionEntry()
}
