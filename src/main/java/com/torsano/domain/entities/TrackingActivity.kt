package com.torsano.domain.entities

import com.torsano.activity.ActivityItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * A tracking-pixel hit: only the type and the token are serialized; the daemon calls the pixel URL.
 */
@Serializable
data class TrackingActivity(
    @SerialName("activityItemType") val type: UserActivity.EventType,
    val token: String? = "",
    @Transient val trackingPixelUrl: String = "",
    @Transient val timestamp: Long = Random.nextLong()
) : ActivityItem
