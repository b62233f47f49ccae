/*
 * Parcelable value for one top-category menu card, so it can be passed through Bundles or Intents.
 */
package com.belravel.nba.mobile.home.data

import android.os.Parcel
import android.os.Parcelable

data class TopCategoriesCardItem(val id: String, val title: String?, val imageURL: String?, val URL: String?): Parcelable {
    /**
     * Fields must be read in the same order writeToParcel writes them: id, title, imageURL, URL. A
     * null id becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(imageURL)
        parcel.writeString(URL)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, so this companion name is
     * required.
     */
    companion object CREATOR : Parcelable.Creator<TopCategoriesCardItem> {
        override fun createFromParcel(parcel: Parcel): TopCategoriesCardItem {
            return TopCategoriesCardItem(parcel)
        }

        override fun newArray(size: Int): Array<TopCategoriesCardItem?> {
            return arrayOfNulls(size)
        }
    }
}
