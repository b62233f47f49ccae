/*
 * Serializable record of read pages, poll answers (saved under the key answerStore) and nullable
 * quiz answers, stamped with a version number.
 */
package com.torsano.domain.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserStatusStore(
    val version: Int = CURRENT_VERSION,
    val readPagesStore: Set<String>,
    @SerialName("answerStore") val pollAnswerStore: Set<String>,
    val quizAnswerStore: Map<String, String?>?,
) {

    internal companion object {

        internal const val CURRENT_VERSION = 2

        /**
         * Fresh blank store: every collection is empty, and quizAnswerStore is an empty map rather
         * than null.
         */
        internal val EMPTY =
            UserStatusStore(
                version = CURRENT_VERSION,
                readPagesStore = setOf(),
                pollAnswerStore = setOf(),
                quizAnswerStore = mapOf()
            )
    }
}
