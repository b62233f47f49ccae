/*
 * Builds Story objects from the Story children of a node's Stories element, each exposing its Id
 * and Uuid attributes and its child texts as nullable strings. A story's read state is asked of
 * VerticalVideoPageModel.isRead with its uuid and the time parsed from its UpdateTime.
 */
package verticalVideo.carousel

import android.content.Context
import com.belravel.common.android.xml.Node
import verticalVideo.VerticalVideoPageModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The stories of a Stories card: each `Story` element (as `VerticalVideoPageModel.toStory` writes one) links to
 * the vertical-video player through its StoryUrl.
 */
object Stories {

    /**
     * Every Story starts with its own empty, mutable imageUrls list.
     */
    fun getFromNode(node: Node): List<Story> =
        node.getChildWithName("Stories").getChildrenWithName("Story").map { Story(it, ArrayList()) }

    class Story(val node: Node, val imageUrls: ArrayList<String>) {
        val id: String? = node.getAttributeWithName("Id")
        val uuid: String? = node.getAttributeWithName("Uuid")
        val title: String? = node.getTextForChild("Title")
        /**
         * An empty ResourceMajor or ResourceMinor text becomes null, the same as a missing one.
         */
        val resourceMajor: String? = node.getTextForChild("ResourceMajor")?.takeIf { it.isNotEmpty() }
        val resourceMinor: String? = node.getTextForChild("ResourceMinor")?.takeIf { it.isNotEmpty() }
        val thumbnailUrl: String? = node.getTextForChild("ThumbnailUrl")
        val storyUrl: String? = node.getTextForChild("StoryUrl")
        val updateTime: String? = node.getTextForChild("UpdateTime")

        /** Read as the player marks its slides: after the story's last update. */
        suspend fun getItemIsRead(c: Context): Boolean =
            VerticalVideoPageModel.isRead(c, uuid ?: "", lastUpdatedDate())

        /**
         * A null UpdateTime (through !!) or a text not in the pattern throws inside the try and
         * yields the current time instead; a new formatter is built on every call.
         */
        private fun lastUpdatedDate(): Date = try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(updateTime!!)!!
        } catch (e: Exception) {
            Date()
        }
    }
}
