package com.belravel.nba.mobile.home.sources

import android.content.Context
import com.google.android.gms.common.internal.Objects
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.cards.Card.ContentType
import com.belravel.nba.mobile.home.cards.DataConverter
import com.belravel.nba.mobile.home.cards.SourceLoader
import java.util.ArrayDeque
import java.util.Deque

/**
 * A Source represents a path from which to load some information (text or content), that may or
 * may not be fetched over the network. The network loads reference the path parameter. ContentType
 * determines how the data that the path points to is converted to an appropriate format. The
 * SourceParameters class helps us figure out how much information we need to load/fetch at a given
 * time.
 */
class Source {
    val id: String
    val parameters: SourceParameters
    val contentType: ContentType
    private val _data: ArrayDeque<Any> = ArrayDeque()

    private val persistent: Boolean

    val data: Deque<Any>
        get() = _data

    constructor(node: Node) {
        id = node.getTextForChild("ID")
        parameters = SourceParameters(node.getChildWithName("Parameters"))

        // contentType from the ContentType attribute, Unknown is the default.
        contentType = try {
            ContentType.valueOf(node.getAttributeWithName("ContentType"))
        } catch (e: IllegalArgumentException) {
            ContentType.Unknown
        }
        // Persistent content types are read without being removed in extractItems, so their items
        // can be handed out again.
        persistent = when (contentType) {
            ContentType.GameBox,
            ContentType.PlayerStats,
            ContentType.TeamStats,
            ContentType.Loyalty,
            ContentType.CoachDetail,
            ContentType.CheerleaderDetail,
            ContentType.PersonalizedJersey,
            ContentType.SSOProfile-> true
            else -> false
        }
    }

    constructor(contentType: ContentType, path: String) {
        // The id comes from the content type, for example a GameBox type gives "GameBoxUrl", so
        // two Sources with the same type compare equal.
        val id = keyForContentType(contentType)
        this.id = id
        this.contentType = contentType
        parameters = SourceParameters(path)
        persistent = when (contentType) {
            ContentType.GameBox,
            ContentType.PlayerStats,
            ContentType.TeamStats,
            ContentType.Loyalty,
            ContentType.CoachDetail,
            ContentType.CheerleaderDetail,
            ContentType.PersonalizedJersey,
            ContentType.SSOProfile-> true
            else -> false
        }
    }

    suspend fun load(context: Context) {
        val sl = SourceLoader(DataConverter())
        when (contentType) {
            // Every branch appends to the deque rather than replacing it, so each load adds to
            // what is already held.
            ContentType.MessageCenter -> _data.addAll(trim(sl.fetchMessages(context)))
            ContentType.PushToggle -> _data.addAll(trim(sl.fetchNotificationTags()))
            ContentType.Ad -> {
                val path = parameters.path
                // Ad requests are capped at 50 items; with start 5 and the default end, 45 items
                // are asked for.
                val startIdx = Math.max(0, parameters.sourceStartIndex)
                val endIdx = Math.min(50, parameters.sourceEndIndex) // 0..50
                val max = endIdx - startIdx
                val items = sl.fetchInlineAdsData(path, max, context)
                _data.addAll(items)
            }
            // Saved media items are added without trimming, so the start and end indexes do not
            // apply to them.
            ContentType.SavedMedia -> {
                data.addAll(sl.fetchSavedMediaItems(context))
            }
            else -> {
                val path = parameters.path
                _data.addAll(trim(sl.fetchDataFromNetwork(path, contentType)))
            }
        }
    }

    // Gets {howMany} items from this Source.
    fun extractItems(howMany: Int): List<Any> {
        val items: MutableList<Any> = ArrayList()
        // Always returns at most howMany items, and fewer when the deque runs out. For a
        // persistent source every returned item is the same first element, repeated.
        for (i in 1..howMany) {
            if (!_data.isEmpty()) {
                // If persistent, fetch them without actually removing from the ArrayDeque.
                items.add(if (persistent) data.peekFirst() else data.pollFirst())
            }
        }
        return items
    }

    // Trims the input list of items by whatever parameters are contained within this Source. This
    // might result in an empty list.
    private fun <T> trim(items: List<T>): List<T> {
        // Start is clamped to the last valid index, so an out-of-range start still yields the
        // final item. For 3 items with start 10, start becomes 2, end becomes 3, and one item is
        // returned.
        val startIdx = Math.min(parameters.sourceStartIndex, if (items.size > 0) items.size - 1 else 0)
        val endIdx = Math.min(items.size, parameters.sourceEndIndex)
        // subList returns a view backed by the loaded list, not a copy.
        return if (startIdx <= endIdx) items.subList(startIdx, endIdx) else emptyList()
    }

    /**
     * Equality and hashing depend only on id, so Sources of different content types with the same
     * id are treated as equal.
     */
    override fun equals(other: Any?): Boolean {
        val src = other as? Source
        return id == src?.id
    }

    override fun hashCode(): Int {
        return Objects.hashCode(id)
    }

    /**
     * Holds the path a Source loads from and the range of items to take from what it loads.
     */
    class SourceParameters {
        val path: String
        val sourceStartIndex: Int
        val sourceEndIndex: Int

        constructor(node: Node) {
            path = node.getTextForChild("Path")
            sourceStartIndex = node.getIntChildWithName("SourceStartIndex", 0)
            // The configured end index is inclusive, and adding 1 makes it exclusive for subList.
            // The default of MAX_VALUE - 1 keeps the +1 from overflowing.
            sourceEndIndex = node.getIntChildWithName("SourceEndIndex", Int.MAX_VALUE - 1) + 1
        }

        constructor(path: String) {
            this.path = path
            sourceStartIndex = 0
            // Covers all items, with the end index already exclusive.
            sourceEndIndex = Int.MAX_VALUE
        }
    }

    companion object {

        /**
         * Builds the source key for a content type: its name followed by "Url".
         */
        fun keyForContentType(type: ContentType): String {
            return (type.toString() + "Url")
        }
    }
}
