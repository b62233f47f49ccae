/*
 * Bundles a poll and a quiz into one Parcelable value, which defaults to the empty poll and the
 * empty quiz. writeToParcel writes the poll and then the quiz into the same parcel, and
 * EngagementDataCreator reads them back in that order through each type's CREATOR. Because both
 * parts share one parcel stream with no markers between them, the write order and the read order
 * must stay the same.
 */
package com.torsano.domain.entities.pages

import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.launch.StringBuilderFactory
import com.torsano.poll2.Poll

data class EngagementData(
        val poll: Poll = Poll.EMPTY,
        val quiz: Quiz = Quiz.getEmpty()
) : Parcelable {
    override fun toString(): String =
            StringBuilderFactory.create("EngagementData(poll=")
                    .append(poll)
                    .append(", quiz=")
                    .append(quiz)
                    .append(')')
                    .toString()

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        poll.writeToParcel(parcel, flags)
        quiz.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<EngagementData> = EngagementDataCreator()
    }

    class EngagementDataCreator : Parcelable.Creator<EngagementData> {
        /**
         * The poll is read before the quiz, matching the order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): EngagementData = EngagementData(
                Poll.CREATOR.createFromParcel(parcel),
                Quiz.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<EngagementData?> = arrayOfNulls(size)
    }
}
