/*
 * Builds UserActivity records for page and clip playback events and sends them on. Each method
 * fills the record from the story, page or clip it receives, and the page methods hand the record
 * to dispatchActivity from BaseTracker. The clip method instead passes its record straight to
 * interactionService, after adding the token read from preferenceService. The page's position
 * within its story is worked out by the pageNumber extension and is separate from the index the
 * caller passes in.
 */
package com.torsano.activity

import com.torsano.callbacks.ViewerEvents
import com.torsano.clip2.Clip
import com.torsano.daemon.InteractionsDaemon
import com.torsano.domain.entities.CategoryDetail
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.interactions.ActivityTracker
import com.torsano.prefs.UserState

class VideoPlaybackAnalytics(
    preferenceService: UserState,
    delegate: ViewerEvents,
    interactionService: ActivityTracker,
    interactionsDaemonController: InteractionsDaemon
) : BaseTracker(
    preferenceService,
    delegate,
    interactionService,
    interactionsDaemonController
), PageEvents {

    /**
     * Emits VIDEO_BUFFERING_END with timeMs as videoProcessTime; PlaybackSession passes the
     * elapsed milliseconds of one timed interval here.
     */
    override fun trackPageTime(
        story: Story,
        index: Int,
        page: Page,
        timeMs: Long,
        firstVideo: Boolean,
    ) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.VIDEO_BUFFERING_END,
                storyId = story.id,
                storyIndex = index,
                title = story.title,
                pageId = page.id,
                pageType = page.type.value,
                pageIndex = story.pageNumber(page),
                duration = page.duration.toLong(),
                firstVideo = firstVideo,
                videoProcessTime = timeMs
            )
        )
    }

    /**
     * Takes no timing data; the VIDEO_STARTED record omits firstVideo and videoProcessTime, so
     * those fields take UserActivity's defaults.
     */
    override fun trackPageSkip(
        story: Story,
        index: Int,
        page: Page,
    ) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.VIDEO_STARTED,
                storyId = story.id,
                storyIndex = index,
                title = story.title,
                pageId = page.id,
                pageType = page.type.value,
                pageIndex = story.pageNumber(page),
                duration = page.duration.toLong()
            )
        )
    }

    /**
     * Emits VIDEO_BUFFERING, and firstVideo is true until the session has sent its first
     * trackPageTime.
     */
    override fun trackPageFlag(
        story: Story,
        storyIndex: Int,
        page: Page,
        firstVideo: Boolean,
    ) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.VIDEO_BUFFERING,
                storyId = story.id,
                storyIndex = storyIndex,
                title = story.title,
                pageId = page.id,
                pageType = page.type.value,
                pageIndex = story.pageNumber(page),
                duration = page.duration.toLong(),
                firstVideo = firstVideo
            )
        )
    }


    /**
     * Builds a VIDEO_CURRENT_PLAYER_CHANGED record with no storyIndex or pageIndex; a null
     * categories argument stays null, while categoryDetails comes from the story's own categories.
     */
    override fun trackPageError(
        page: Page,
        story: Story,
        categories: Collection<String>?,
        type: Any,
    ) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.VIDEO_CURRENT_PLAYER_CHANGED,
                storyId = story.id,
                title = story.title,
                pageId = page.id,
                pageType = page.type.value,
                duration = page.duration.toLong(),
                playerType = type.toString(),
                categories = categories?.toList(),
                categoryDetails = story.categories.map {
                    // Each story category becomes one CategoryDetail, so an empty category list
                    // gives an empty list.
                    CategoryDetail(it)
                }
            )
        )
    }

    /**
     * playerType is type.toString(), so any object can be passed and only its string form is
     * recorded.
     */
    override fun trackPageView(
        page: Page,
        story: Story,
        categories: Collection<String>?,
        type: Any,
    ) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.VIDEO_CURRENT_PLAYER_CHANGED,
                storyId = story.id,
                title = story.title,
                pageId = page.id,
                pageType = page.type.value,
                duration = page.duration.toLong(),
                playerType = type.toString(),
                categories = categories?.toList(),
                categoryDetails = story.categories.map {
                    CategoryDetail(it)
                }
            )
        )
    }


    /**
     * Emits VIDEO_READY carrying both the caller's storyIndex and the page's computed position
     * within the story.
     */
    override fun trackPageIndex(story: Story, storyIndex: Int, page: Page) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.VIDEO_READY,
                storyId = story.id,
                storyIndex = storyIndex,
                title = story.title,
                pageId = page.id,
                pageType = page.type.value,
                pageIndex = story.pageNumber(page),
                duration = page.duration.toLong(),
            )
        )
    }

    /**
     * The record has clip fields only and no story or page fields, and a null clip duration stays
     * null.
     */
    override fun trackPlayerEvent(
        clip: Clip,
        categories: Collection<String>?,
        type: Any,
    ) {
        // Clip events carry the device token and go straight to the tracker
        interactionService.recordEvent(
            UserActivity(
                eventType = UserActivity.EventType.VIDEO_CURRENT_PLAYER_CHANGED,
                clipUuid = clip.id,
                clipTitle = clip.title,
                duration = clip.duration?.toLong(),
                playerType = type.toString(),
                categories = categories?.toList(),
                categoryDetails = clip.clipCategories.map {
                    CategoryDetail(it)
                }
            ).let {
                // copy keeps every other field and sets only token, which is read at the moment
                // this method is called.
                it.copy(
                    token = preferenceService.getToken()
                )
            }
        )
    }


    // 1-based position of the page within the story
    fun Story.pageNumber(page: Page): Int =
        pages.indexOf(page) + 1
}
