/*
 * Carries a story category's name and optional value, which kotlinx.serialization can decode and
 * Android can pass through a Parcel; writeToParcel and CREATOR must read and write the fields in
 * the same order.
 */
package com.torsano.remote.dtos

@kotlinx.serialization.Serializable
data class StoryCategoryExternalId(
    val name: String = "",
    val value: String?
) : android.os.Parcelable {

    // Written by hand in the form the Parcelize plugin generates: the fields in declaration order.
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<StoryCategoryExternalId> =
            object : android.os.Parcelable.Creator<StoryCategoryExternalId> {
                override fun createFromParcel(parcel: android.os.Parcel) =
                    StoryCategoryExternalId(parcel.readString()!!, parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<StoryCategoryExternalId>(size)
            }
    }
}
