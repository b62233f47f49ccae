/*
 * Remembers answer ids in an in-memory set for as long as this instance lives; it is not
 * persisted.
 */
package com.torsano.ads

import javax.inject.Inject

class AnswerStoreImpl @Inject internal constructor() : Bookmarks {

    /**
     * A set, so adding the same id twice keeps one copy; a null lookup is always false, since only
     * non-null ids are added.
     */
    private val answeredIds = mutableSetOf<String>()

    override fun clearAll() = answeredIds.clear()

    override fun isBookmarked(answerId: String?) = answeredIds.contains(answerId)

    override fun addBookmark(answerId: String) {
        answeredIds.add(answerId)
    }
}
