/*
 * Holds a story's id, the ids of its pages, and its categories.
 */
package com.torsano.domain.entities.ads

import com.torsano.remote.dtos.StoryCategory

data class ClientStory(
    val id: String,
    val pageIds: List<String>,
    val categories: List<StoryCategory>,
)
