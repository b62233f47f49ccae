/*
 * Gson-mapped user profile holding the Facebook name and email alongside the preferred name,
 * email, phone and one-line postal address.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserInfo : Serializable {
    /**
     * Every field is a read-only val defaulting to the empty string and is filled by Gson, so a
     * field missing from the JSON stays empty.
     */
    @SerializedName("FacebookUserName")
    val fbName: String = ""

    @SerializedName("FacebookUserEmail")
    val fbEmail: String = ""

    @SerializedName("PreferredUserName")
    val name: String = ""

    @SerializedName("PreferredUserEmail")
    val email: String = ""

    @SerializedName("PreferredUserPhone")
    val phone: String = ""

    @SerializedName("PreferredAddress1")
    val address1: String = ""

    @SerializedName("PreferredCity")
    val city: String = ""

    @SerializedName("PreferredUserState")
    val state: String = ""

    @SerializedName("PreferredUserZip")
    val zipCode: String = ""
}
