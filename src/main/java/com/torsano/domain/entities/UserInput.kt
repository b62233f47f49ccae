/*
 * Holds a user's external id; isValid rejects the empty-id anonymous user through data-class
 * equality.
 */
package com.torsano.domain.entities

import kotlinx.serialization.Serializable

@Serializable
public data class UserInput(
    val externalId: String,
) {

    fun isValid(): Boolean = this != ANON_USER

    companion object {

        internal val ANON_USER = UserInput("")
    }
}
