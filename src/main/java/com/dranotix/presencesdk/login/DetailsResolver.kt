/*
 * Turns a raw response body string into a typed details object. The one implementation parses JSON
 * into a sportXrMember record and returns null when parsing throws.
 */
package com.dranotix.presencesdk.login

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

interface DetailsResolver<T> {
    fun resolve(responseBody: String): T

    class SportXRDetailsResolver : DetailsResolver<SportXRDetailsResolver.SportXRDetails?> {
        override fun resolve(responseBody: String): SportXRDetails? {
            // Any exception from parsing, such as malformed JSON, is swallowed and reported as
            // null.
            return try {
                return GsonBuilder()
                    .create()
                    .fromJson(responseBody, SportXRDetails::class.java)
            } catch (e: Exception) {
                // ignored
                return null
            }
        }

        /**
         * The SerializedName keys fix the JSON field names, so properties can be renamed without
         * breaking parsing.
         */
        data class SportXRDetails(@SerializedName("sportXrMember") val sportXrMember: SportXRMember)
        data class SportXRMember(
            @SerializedName("id") val id: String,
            @SerializedName("firstName") val firstName: String,
            @SerializedName("lastName") val lastName: String,
            @SerializedName("email") val email: String,
            @SerializedName("postalCode") val postalCode: String,
            @SerializedName("country") val country: String
        )
    }
}
