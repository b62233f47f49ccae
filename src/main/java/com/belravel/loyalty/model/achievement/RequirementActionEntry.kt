/*
 * A Gson model holding the RequirementActionTag entries read from the JSON key Tag; the list is
 * empty by default.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequirementActionEntry : Serializable {

    @SerializedName("Tag")
    var logTags: MutableList<RequirementActionTag> = arrayListOf()
}
