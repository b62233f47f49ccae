/*
 * Carries an achievement's display details: title, description, image, link and logo. Gson reads
 * them from the string that Achievement.getExtraData parses, and each is empty when its key is
 * missing.
 */
package com.belravel.loyalty.model.achievement

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AchievementExtraData : Serializable {

    @SerializedName("Title")
    val title: String = ""

    @SerializedName("Description")
    val description: String = ""

    @SerializedName("ImageUrl")
    val imageUrl: String = ""

    @SerializedName("Link")
    val clickURL: String = ""

    @SerializedName("LogoUrl")
    val logoUrl: String = ""
}
