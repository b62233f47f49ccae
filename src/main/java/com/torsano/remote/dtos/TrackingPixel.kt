/*
 * A serializable and parcelable tracking entry. Its event type goes through
 * TrackingPixelSerializer in JSON and through its enum name in a Parcel.
 */
package com.torsano.remote.dtos

import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.UserActivity.EventType
import com.torsano.remote.api.TrackingPixelSerializer
import kotlinx.serialization.Serializable

/**
 * An ad's tracking URL and the playback event that fires it.
 */
@Serializable
data class TrackingPixel(
    @Serializable(with = TrackingPixelSerializer::class)
    val eventType: EventType,
    val url: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventType.name)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingPixel> = object : Parcelable.Creator<TrackingPixel> {
            // Reads fields in the order writeToParcel writes them. A null string fails the !!
            // check, and a name with no EventType constant makes valueOf throw.
            override fun createFromParcel(parcel: Parcel) =
                TrackingPixel(EventType.valueOf(parcel.readString()!!), parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<TrackingPixel>(size)
        }
    }
}
