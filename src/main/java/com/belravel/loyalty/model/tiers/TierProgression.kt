/*
 * Gson-mapped tier progression with an id, a name and a list of tier strings.
 */
package com.belravel.loyalty.model.tiers

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TierProgression : Serializable {
    @SerializedName("TierProgressionID")
    var id: String = ""

    @SerializedName("Name")
    var name: String = ""

    /**
     * The type is nullable because an explicit JSON null replaces the empty default, so check for
     * null before iterating.
     */
    @SerializedName("Tiers")
    var tiers: List<String>? = emptyList()
}
