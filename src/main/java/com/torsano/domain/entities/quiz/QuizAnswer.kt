/*
 * Carries one quiz answer option across Android parcels; the creator reads fields back in exactly
 * the order writeToParcel writes them, with each boolean stored as an int of 1 or 0.
 */
package com.torsano.domain.entities.quiz

import android.os.Parcel
import android.os.Parcelable

data class QuizAnswer(
    val id: String,
    val isCorrect: Boolean,
    val answer: String,
    val isSelected: Boolean
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<QuizAnswer> {
        override fun createFromParcel(parcel: Parcel): QuizAnswer {
            // Reading order must stay id, isCorrect, answer, isSelected to match writeToParcel.
            return QuizAnswer(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<QuizAnswer?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (isCorrect) 1 else 0)
        parcel.writeString(answer)
        parcel.writeInt(if (isSelected) 1 else 0)
    }
}
