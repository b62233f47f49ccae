/*
 * Holds one story category as a serializable data class that can also be passed through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must use the same field order and encodings,
 * because a Parcel is read strictly in sequence. Nested StoryCategoryExternalId and Placement
 * values write and read their own fields inline within the same stream.
 */
package com.torsano.remote.dtos

import android.os.Parcel
import android.os.Parcelable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmField

@Serializable
data class StoryCategory(
    val name: String,
    val externalId: String?,
    val externalIds: List<StoryCategoryExternalId>,
    val isCurrentlyActive: Boolean,
    val publishAt: String? = "",
    val placement: Placement? = null,
    val type: String = "other"
): Parcelable {

    // Falls back to the current time when publishAt cannot be parsed.
    fun getPublishAtTime(): Long? {
        // The pattern has no zone field, so the text is read in the formatter's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
        return try {
            // A null publishAt becomes an empty string, which cannot match the pattern and so
            // takes the fallback path.
            sdf.parse(publishAt ?: "")?.time
        } catch (ex: ParseException) {
            System.currentTimeMillis()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(externalId)
        // The count comes before the items so the reader can size the list and loop exactly that
        // many times.
        parcel.writeInt(externalIds.size)
        for (id in externalIds) {
            id.writeToParcel(parcel, flags)
        }
        // The boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isCurrentlyActive) 1 else 0)
        parcel.writeString(publishAt)
        // Presence flag followed by the placement's own fields.
        if (placement == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            placement.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryCategory> = object : Parcelable.Creator<StoryCategory> {
            override fun createFromParcel(parcel: Parcel): StoryCategory {
                // The writer always stores a non-null name and type, so a null read here means the
                // parcel is out of step.
                val name = parcel.readString()!!
                val externalId = parcel.readString()
                val count = parcel.readInt()
                val externalIds = ArrayList<StoryCategoryExternalId>(count)
                for (index in 0 until count) {
                    externalIds.add(StoryCategoryExternalId.CREATOR.createFromParcel(parcel))
                }
                val isCurrentlyActive = parcel.readInt() != 0
                val publishAt = parcel.readString()
                // This reads the presence flag written by writeToParcel and builds a Placement
                // only when the flag is nonzero.
                val placement = if(parcel.readInt() == 0) null else Placement.CREATOR.createFromParcel(parcel)
                val type = parcel.readString()!!
                return StoryCategory(name, externalId, externalIds, isCurrentlyActive, publishAt, placement, type)
            }

            override fun newArray(size: Int): Array<StoryCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
