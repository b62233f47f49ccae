package com.torsano.domain.entities

import com.torsano.activity.ActivityItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Only type and externalId are serialized; a decoded instance gets a fresh random id and an empty
 * trackingPixelUrl.
 */
@Serializable
data class TrackingActivity(
    @SerialName("activityItemType") val type: UserActivity.EventType,
    val externalId: String? = "",
    @Transient val id: Long = Random.nextLong(),
    @Transient val trackingPixelUrl: String = ""
) : ActivityItem {

    override fun toString(): String =
        "TrackingActivity(type=$type, externalId=$externalId, id=$id, trackingPixelUrl=${trackingPixelUrl})"
}
