/*
 * A serializable, parcelable pair of nullable strings. writeToParcel writes code and then title,
 * and CREATOR reads them back in that same order, so the two must change together. Either value
 * survives the round trip as null.
 */
package com.torsano.remote.dtos

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Where a category is placed in the host app: a code and a display title.
 */
@Serializable
data class Placement(
    val code: String? = null,
    val title: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Placement> = object : Parcelable.Creator<Placement> {
            override fun createFromParcel(parcel: Parcel) = Placement(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<Placement>(size)
        }
    }
}
