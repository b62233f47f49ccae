/*
 * Serializable answer with required id and vote count, nullable title and image URL.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class AnswersItemDto(
    val imageUrl: String?,
    val voteCount: Int,
    val id: String,
    val title: String?
)
