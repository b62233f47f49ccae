/*
 * Holds one poll's data and makes it Parcelable by hand. writeToParcel writes the fields in a
 * fixed order, and PollCreator reads them back in exactly that order. Answers use PollAnswer's own
 * parcel layout.
 */
package com.torsano.poll2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class Poll(
    val pollId: String,
    val engagementUnitId: String,
    val backgroundUri: Uri,
    val backgroundVideoUri: Uri,
    val answers: List<PollAnswer>,
    val selectedAnswerId: String? = null,
    val sideBySideLayout: Boolean = false,
    val question: String = "",
) : Parcelable {

    /**
     * True whenever backgroundVideoUri is anything but Uri.EMPTY, so EMPTY reports no video.
     */
    val hasBackgroundVideo: Boolean
        get() = backgroundVideoUri != Uri.EMPTY

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(pollId)
            writeString(engagementUnitId)
            writeParcelable(backgroundUri, flags)
            writeParcelable(backgroundVideoUri, flags)
            // The count goes first so the reader knows how many answers follow; each answer is
            // then written inline, with no class name.
            writeInt(answers.size)
            for (answer in answers) {
                answer.writeToParcel(this, flags)
            }
            // selectedAnswerId may be null; the reader reads it without !!, so null survives the
            // round trip.
            writeString(selectedAnswerId)
            // The boolean travels as 1 or 0; the reader treats any nonzero value as true.
            writeInt(if (sideBySideLayout) 1 else 0)
            writeString(question)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Poll> = PollCreator()

        /**
         * Default poll with empty uris and no answers, so hasBackgroundVideo is false.
         */
        val EMPTY = Poll(
            "",
            "0",
            Uri.EMPTY,
            Uri.EMPTY,
            emptyList()
        )

    }

    class PollCreator : Parcelable.Creator<Poll> {

        override fun createFromParcel(parcel: Parcel): Poll {

            with(parcel) {
                // Each !! throws if the parcel holds null for a non-null field; selectedAnswerId
                // is the only field allowed to be null.
                return Poll(
                    pollId = readString()!!,
                    engagementUnitId = readString()!!,
                    backgroundUri = readParcelable(Poll::class.java.classLoader)!!,
                    backgroundVideoUri = readParcelable(Poll::class.java.classLoader)!!,
                    answers = List<PollAnswer>(readInt()) {
                        // Reads each answer straight from this parcel, matching the inline writes
                        // in writeToParcel.
                        PollAnswer.CREATOR.createFromParcel(this)
                    },
                    selectedAnswerId = readString(),
                    sideBySideLayout = readInt() != 0,
                    question = readString()!!,
                )
            }
        }

        override fun newArray(size: Int): Array<Poll?> {
            return arrayOfNulls<Poll>(size)
        }

    }
}
