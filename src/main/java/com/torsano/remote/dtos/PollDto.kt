package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

/**
 * A poll as GET /api/app/polls returns it; background URLs may be absent.
 */
@Serializable
data class PollDto(
    val id: String,
    val engagementUnitId: String,
    val question: String,
    val backgroundUrl: String? = null,
    val backgroundVideoUrl: String? = null,
    val sideBySideLayout: Boolean = false,
    val answers: List<AnswersItemDto>,
)
