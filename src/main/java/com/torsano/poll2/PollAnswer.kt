/*
 * Holds one poll answer and parcels it by hand: imageUri, voteCount, title and id are written and
 * read in that same order. A second constructor builds an answer from AnswersItemDto and turns a
 * null title into an empty string.
 */
package com.torsano.poll2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.torsano.callbacks.uriFromString
import com.torsano.remote.dtos.AnswersItemDto

data class PollAnswer(
    val imageUri: Uri,
    val voteCount: Int,
    val title: String,
    val id: String,
) : Parcelable {

    constructor(
        dto: AnswersItemDto,
    ) : this(
        imageUri = dto.imageUrl.uriFromString,
        voteCount = dto.voteCount,
        title = dto.title ?: "",
        id = dto.id,
    )


    /**
     * Poll writes its answers by calling this directly, so Poll's reader depends on this exact
     * layout.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(imageUri, flags)
        out.writeInt(voteCount)
        out.writeString(title)
        out.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollAnswer> = PollAnswerCreator()
    }

    class PollAnswerCreator : Parcelable.Creator<PollAnswer> {

        /**
         * Reads the fields in the order writeToParcel wrote them; the !! calls throw if the uri or
         * a string comes back null.
         */
        override fun createFromParcel(parcel: Parcel): PollAnswer = PollAnswer(
            imageUri = parcel.readParcelable(PollAnswer::class.java.classLoader)!!,
            voteCount = parcel.readInt(),
            title = parcel.readString()!!,
            id = parcel.readString()!!,
        )


        override fun newArray(size: Int): Array<PollAnswer?> {
            return arrayOfNulls<PollAnswer>(size)
        }
    }

    override fun describeContents(): Int = 0
}
