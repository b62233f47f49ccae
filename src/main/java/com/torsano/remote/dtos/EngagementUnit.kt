/*
 * Serializable engagement item with an id and title; a missing unitType decodes as NONE.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class EngagementUnit(
    val unitType: EngagementUnitType = EngagementUnitType.NONE,
    val id: String,
    val title: String,
)
