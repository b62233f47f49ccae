/*
 * Serializable holder of four sharing-instruction texts; each field has a default, so decoding
 * tolerates missing keys.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class PollSharingInstructions(
    val unanswered: String = "",
    val answered: String = "",
    val emailUnanswered: String = "",
    val emailAnswered: String = "",
)
