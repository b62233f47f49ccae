/*
 * Turns story viewer callbacks into UserActivity records and hands each one to the inherited
 * dispatchActivity, which adds the stored token and sends it to the delegate and then the
 * interaction service. Every override sets one fixed event type in its body, copies the ad and
 * page fields it receives, and fills categories from the story's category names and
 * currentCategory from resolveCurrentCategory. Seven of the eleven overrides then call
 * sendTrackingPixels with that same event type. That records at most one separate
 * TrackingActivity, through the interaction service only. Because dispatch always runs first, the
 * delegate sees the activity before any pixel for it is recorded.
 */
package com.torsano.activity

import android.view.View
import com.torsano.callbacks.ViewerEvents
import com.torsano.category.resolveCurrentCategory
import com.torsano.daemon.InteractionsDaemon
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.TrackingActivity
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.UserActivity.EventType
import com.torsano.domain.entities.UserActivity.EventType.AD_ACTION_BUTTON_TAPPED
import com.torsano.domain.entities.UserActivity.EventType.AD_PAGE_COMPLETE
import com.torsano.domain.entities.UserActivity.EventType.AD_PAGE_FIRST_QUARTER
import com.torsano.domain.entities.UserActivity.EventType.AD_PAGE_MID
import com.torsano.domain.entities.UserActivity.EventType.AD_PAGE_THIRD
import com.torsano.domain.entities.UserActivity.EventType.DISMISSED_AD
import com.torsano.domain.entities.UserActivity.EventType.FINISHED_AD
import com.torsano.domain.entities.UserActivity.EventType.OPENED_AD
import com.torsano.domain.entities.UserActivity.EventType.PAUSED_AD_PAGE
import com.torsano.domain.entities.UserActivity.EventType.RESUMED_AD_PAGE
import com.torsano.domain.entities.UserActivity.EventType.SKIPPED_AD
import com.torsano.domain.entities.stories.Story
import com.torsano.interactions.ActivityTracker
import com.torsano.prefs.UserState
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.TrackingPixel

/**
 * The constructor arguments go straight to BaseTracker, so building one of these trackers calls
 * start on the interactions daemon as a side effect.
 */
class StoryEventTracker(
    preferenceService: UserState,
    delegate: ViewerEvents,
    interactionService: ActivityTracker,
    interactionsDaemonController: InteractionsDaemon
) : StoryAnalytics, BaseTracker(
    preferenceService,
    delegate,
    interactionService,
    interactionsDaemonController
) {

    /**
     * Records AD_ACTION_BUTTON_TAPPED without a page number and without pixel handling. Here
     * advertiserName and adId are non-null parameters, while every other override accepts null for
     * both.
     */
    override fun trackStoryAction(
        story: Story,
        advertiserName: String,
        adId: String,
        pageType: PageType,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?
    ) {
        dispatchActivity(
            UserActivity(
                type = AD_ACTION_BUTTON_TAPPED,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
    }

    /**
     * Records RESUMED_AD_PAGE, widening the Int position to a Long pageNumber (position 3 becomes
     * 3L). It then looks for a pixel whose eventType is RESUMED_AD_PAGE. A pixel list without such
     * an entry sends the activity alone.
     */
    override fun trackStoryEnd(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?,
        trackingPixels: List<TrackingPixel>
    ) {
        dispatchActivity(
            UserActivity(
                type = RESUMED_AD_PAGE,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
        sendTrackingPixels(
            type = RESUMED_AD_PAGE,
            trackingPixels = trackingPixels
        )
    }

    /**
     * Same shape as trackStoryEnd, but it uses AD_PAGE_THIRD for both the activity and the pixel
     * lookup. A pixel tagged with any other type in the list is ignored by this call.
     */
    override fun trackStoryPageChange(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?,
        trackingPixels: List<TrackingPixel>
    ) {
        dispatchActivity(
            UserActivity(
                type = AD_PAGE_THIRD,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
        sendTrackingPixels(
            type = AD_PAGE_THIRD,
            trackingPixels = trackingPixels
        )
    }

    /**
     * Sends AD_PAGE_FIRST_QUARTER with the position as pageNumber, then the first pixel tagged
     * AD_PAGE_FIRST_QUARTER, if the list has one.
     */
    override fun trackStoryShare(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?,
        trackingPixels: List<TrackingPixel>
    ) {
        dispatchActivity(
            UserActivity(
                type = AD_PAGE_FIRST_QUARTER,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
        sendTrackingPixels(
            type = AD_PAGE_FIRST_QUARTER,
            trackingPixels = trackingPixels
        )
    }

    /**
     * Sends AD_PAGE_MID with the position as pageNumber, then the first pixel tagged AD_PAGE_MID.
     * Pixels are picked only by event type, so the same list can be passed to each of these
     * methods.
     */
    override fun trackStoryLike(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?,
        trackingPixels: List<TrackingPixel>
    ) {
        dispatchActivity(
            UserActivity(
                type = AD_PAGE_MID,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
        sendTrackingPixels(
            type = AD_PAGE_MID,
            trackingPixels = trackingPixels
        )
    }

    /**
     * Sends AD_PAGE_COMPLETE with the position as pageNumber, then the first pixel tagged
     * AD_PAGE_COMPLETE, if any.
     */
    override fun trackStoryReport(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?,
        trackingPixels: List<TrackingPixel>
    ) {
        dispatchActivity(
            UserActivity(
                type = AD_PAGE_COMPLETE,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
        sendTrackingPixels(
            type = AD_PAGE_COMPLETE,
            trackingPixels = trackingPixels
        )
    }

    /**
     * Records DISMISSED_AD, with closedReason's serializedValue as exitReason and elapsedDuration
     * as adDuration. The position goes into pageIndex as an Int rather than into pageNumber, and
     * this method takes no tracking pixels.
     */
    override fun trackStoryClosed(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        closedReason: ClosedReason,
        elapsedDuration: Float,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?
    ) {
        dispatchActivity(
            UserActivity(
                type = DISMISSED_AD,
                exitReason = closedReason.serializedValue,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageIndex = adPagePosition,
                adDuration = elapsedDuration,
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
    }

    /**
     * Records SKIPPED_AD with no page position, no view and no pixel handling, so the event
     * carries only the ad, page and category fields.
     */
    override fun trackStoryEndAction(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?
    ) {
        dispatchActivity(
            UserActivity(
                type = SKIPPED_AD,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
    }

    /**
     * Records FINISHED_AD with the supplied view attached; currentView may be null and is passed
     * through as is. No tracking pixels are taken or sent.
     */
    override fun trackStoryStartWithView(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        currentView: View?,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?
    ) {
        dispatchActivity(
            UserActivity(
                type = FINISHED_AD,
                currentView = currentView,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
    }

    /**
     * Records OPENED_AD, with openedReason's serializedValue as entryReason and the supplied view
     * attached. It then sends the first pixel tagged OPENED_AD. This and trackStoryClosed are the
     * only overrides that fill a reason field.
     */
    override fun trackStoryOpened(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        openedReason: OpenedReason,
        currentView: View?,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?,
        trackingPixels: List<TrackingPixel>
    ) {
        dispatchActivity(
            UserActivity(
                type = OPENED_AD,
                entryReason = openedReason.serializedValue,
                currentView = currentView,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
        sendTrackingPixels(
            type = OPENED_AD,
            trackingPixels = trackingPixels
        )
    }

    /**
     * Records PAUSED_AD_PAGE with the position as pageNumber, then the first pixel tagged
     * PAUSED_AD_PAGE, if one is present.
     */
    override fun trackStoryStart(
        story: Story,
        advertiserName: String?,
        adId: String?,
        pageType: PageType,
        adPagePosition: Int,
        isFullscreen: Boolean,
        pageId: String?,
        pageTitle: String?,
        categoryIds: List<String>?,
        trackingPixels: List<TrackingPixel>
    ) {
        dispatchActivity(
            UserActivity(
                type = PAUSED_AD_PAGE,
                adPageType = pageType.value,
                isFullscreen = isFullscreen,
                pageId = pageId,
                pageTitle = pageTitle,
                pageNumber = adPagePosition.toLong(),
                advertiserId = adId,
                advertiserName = advertiserName,
                categories = story.categoryNames,
                currentCategory = story.resolveCurrentCategory(categoryIds)
            )
        )
        sendTrackingPixels(
            type = PAUSED_AD_PAGE,
            trackingPixels = trackingPixels
        )
    }

    // Records the first tracking pixel registered for the given event type, if there is one.
    fun sendTrackingPixels(
        type: EventType,
        trackingPixels: List<TrackingPixel>
    ) {
        // The match is by the pixel's eventType only. If several pixels share the type, the
        // earliest in list order wins: for [OPENED_AD a, OPENED_AD b] only a is recorded. With an
        // empty list or no match, firstOrNull gives null and the let block is skipped. The
        // timestamp is read when the record is built.
        trackingPixels.firstOrNull { type == it.eventType }?.let { trackingPixel ->
            val startTrackingPixel = TrackingActivity(
                type = type,
                token = "",
                trackingPixelUrl = trackingPixel.url,
                timestamp = System.currentTimeMillis()
            )
            // The placeholder token is replaced with the stored token at send time, the same way
            // dispatchActivity stamps activities.
            val finalTrackingPixel = startTrackingPixel.copy(
                token = preferenceService.getToken()
            )
            // Pixels go only to interactionService. Unlike dispatchActivity, this never calls the
            // delegate.
            interactionService.recordEvent(finalTrackingPixel)
        }
    }
}
