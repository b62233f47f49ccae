/*
 * Builds a story from an XML Node by reading its duration, sorting flag, uuid, title, thumbnail
 * and Slide children into VerticalVideoPageModel pages. Those pages are then mapped to
 * Stories.Story items. getFromNode is the entry point. When sorting is enabled, it checks each
 * page's read state on the IO dispatcher, blocking the caller until done, and puts unread pages
 * first.
 */
package verticalVideo

import android.content.Context

import com.belravel.common.android.application.BaseApplication
import com.belravel.common.android.xml.Node

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

import verticalVideo.carousel.Stories

/**
 * A missing or non-integer DefaultDuration falls back to 7000 ms.
 */
class Story (node: Node, defaultDurationMilis: Int = node.getChildWithName("Story").getChildWithName("MetaData")
    .getTextForChild("DefaultDuration").toIntOrNull() ?: 7000) {

    /**
     * Any text other than exactly "true" leaves sorting off.
     */
    val sortByRead =  node.getChildWithName("Story").getChildWithName("MetaData")
        .getTextForChild("EnableSorting") == "true"
    val storyUUID = node.getTextForChild("StoryUuid")
    val pages = node
        .getChildWithName("Story")
        .getChildWithName("Slides")
        .getChildrenWithName("Slide")
        .mapIndexed { i, node -> VerticalVideoPageModel(i, node, defaultDurationMilis) }
    val title = node.getChildWithName("Story").getTextForChild("Title")
    val thumbnailUrl = node.getChildWithName("Story").getTextForChild("ThumbnailUrl")

    companion object {
        fun getFromNode(node: Node): List<Stories.Story> {
            val story = Story(node)
            return if (story.sortByRead) story.getStoriesSortedByRead(BaseApplication.getInstance())
            else story.stories
        }
    }

    /**
     * Recomputed on every access.
     */
    val stories
    get() = pages.map { it.toStory(storyUUID) }

    // Read pages are moved behind the unread ones, keeping their original order
    fun getPagesSortedByRead(c: Context) = runBlocking(Dispatchers.IO) {
        val len = pages.size
        val isRead = pages.map {
            async { it.getItemIsRead(c) }
        }.map { it.await() }

        // With 3 pages where only page 0 is read, the keys are 3, 1 and 2, giving the order 1, 2,
        // 0.
        pages.sortedBy { if (isRead[it.index]) it.index + len else it.index }
    }

    fun getStoriesSortedByRead(c: Context) = getPagesSortedByRead(c).map { it.toStory(storyUUID) }
}
