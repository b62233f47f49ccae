/*
 * Turns viewer callbacks about stories and pages into UserActivity records, one event type per
 * method, and passes each record to dispatchActivity. Every method reads the story's id, title,
 * category names and the page's id and type, and adds the caller's indexes, source and playback
 * details. Each one also resolves the current category from selectedCategoryIds through
 * resolveCurrentCategory. The reporter keeps no state of its own; its constructor arguments go
 * straight to BaseTracker, and each method returns whatever dispatchActivity returns. Fields a
 * method does not name keep UserActivity's default values.
 */
package com.torsano.activity

import com.torsano.category.resolveCurrentCategory

import com.torsano.callbacks.ViewerEvents
import com.torsano.daemon.InteractionsDaemon
import com.torsano.domain.entities.CategoryDetail
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.interactions.ActivityTracker
import com.torsano.prefs.UserState
import com.torsano.remote.dtos.ReadStatus

/**
 * Implements PageAnalytics on top of BaseTracker; the four services are only forwarded to the
 * superclass constructor and are not stored here.
 */
internal class StoryActivityReporter(
    preferenceService: UserState,
    delegate: ViewerEvents,
    interactionService: ActivityTracker,
    interactionsDaemonController: InteractionsDaemon
) : BaseTracker(preferenceService, delegate, interactionService, interactionsDaemonController), PageAnalytics {

    /**
     * Records a DISMISSED_STORY event; duration arrives as Int and is widened to Long, so 1500
     * becomes 1500L. reason.serializedValue fills dismissReason and progress fills
     * storyPlaybackPosition. Here storyPlaybackMode comes before selectedCategoryIds, unlike most
     * other methods, so positional callers must follow this order.
     */
    override fun trackPageClosed(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        duration: Int,
        progress: Float,
        reason: ClosedReason,
        storyPlaybackMode: StoryPlaybackMode,
        selectedCategoryIds: List<String>?,
        source: String?
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.DISMISSED_STORY,
            storyId = story.id,
            playlistId = story.title,
            pageCount = story.pageCount,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            duration = duration.toLong(),
            dismissReason = reason.serializedValue,
            storyOrientation = storyPlaybackMode.mode,
            storyPlaybackPosition = progress,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Records a SKIPPED_STORY event with the common story, page and category fields and the
     * playback mode as storyOrientation, and nothing event-specific.
     */
    override fun trackPageNext(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.SKIPPED_STORY,
            storyId = story.id,
            playlistId = story.title,
            pageCount = story.pageCount,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches an activity of type SHARE_BUTTON_TAPPED, carrying the same fields as
     * trackPageNext: page count, page index, orientation and category.
     */
    override fun trackPagePrevious(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.SHARE_BUTTON_TAPPED,
            storyId = story.id,
            playlistId = story.title,
            pageCount = story.pageCount,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches a COMPLETED_PAGE activity. Apart from the common fields it also copies
     * page.duration into pageDuration; trackPageOpened is the only other method that sets it.
     */
    override fun trackPageRetry(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.COMPLETED_PAGE,
            storyId = story.id,
            playlistId = story.title,
            pageCount = story.pageCount,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            pageDuration = page.duration,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches a COMPLETED_STORY activity with the common fields only; the index passed in is
     * the page index at the time of the call.
     */
    override fun trackPageSkipAlt(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.COMPLETED_STORY,
            storyId = story.id,
            playlistId = story.title,
            pageCount = story.pageCount,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches an ACTION_BUTTON_TAPPED activity. hasAction, the swipe-up text as actionTitle and
     * the swipe-up URL as actionUrl are copied from the page, the same three fields
     * trackPageOpened sets.
     */
    override fun trackPageMute(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.ACTION_BUTTON_TAPPED,
            storyId = story.id,
            pageId = page.id,
            playlistId = story.title,
            pageType = page.type.value,
            hasAction = page.hasAction,
            actionTitle = page.swipeUpText,
            actionUrl = page.swipeUpUrl,
            pageCount = story.pageCount,
            pageIndex = pageIndex,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches a PREVIOUS_PAGE activity with the common fields and the playback mode as
     * storyOrientation.
     */
    override fun trackPageUnmute(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.PREVIOUS_PAGE,
            storyId = story.id,
            playlistId = story.title,
            pageCount = story.pageCount,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Records OPENED_STORY, the only event that sets categoryDetails, wrapping each entry of
     * story.categories in a CategoryDetail. isRead picks the readStatus value: true gives
     * ReadStatus.READ.value and false gives ReadStatus.UNREAD.value. The open reason is serialized
     * into viewReason, and isRead sits third in the parameter list.
     */
    override fun trackPageStart(
        story: Story,
        storyIndex: Int,
        isRead: Boolean,
        page: Page,
        pageIndex: Int,
        reason: OpenedReason,
        storyPlaybackMode: StoryPlaybackMode,
        selectedCategoryIds: List<String>?,
        source: String?
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.OPENED_STORY,
            storyId = story.id,
            playlistId = story.title,
            pageCount = story.pageCount,
            readStatus = if (isRead) ReadStatus.READ.value else ReadStatus.UNREAD.value,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            viewReason = reason.serializedValue,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            categoryDetails = story.categories.map { CategoryDetail(it) },
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Records OPENED_PAGE with the page's action fields, the serialized open reason as viewReason,
     * and page.duration as pageDuration. This makes it the widest record besides trackPageStart.
     */
    override fun trackPageOpened(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        reason: OpenedReason,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.OPENED_PAGE,
            pageId = page.id,
            storyId = story.id,
            playlistId = story.title,
            pageType = page.type.value,
            hasAction = page.hasAction,
            actionTitle = page.swipeUpText,
            actionUrl = page.swipeUpUrl,
            viewReason = reason.serializedValue,
            pageCount = story.pageCount,
            pageIndex = pageIndex,
            storyOrientation = storyPlaybackMode.mode,
            pageDuration = page.duration,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches a PREVIOUS_STORY activity. It takes no playback mode, so storyOrientation is not
     * set, and pageCount is left out as well.
     */
    override fun trackPageView(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.PREVIOUS_STORY,
            storyId = story.id,
            playlistId = story.title,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Records QUIZ_COMPLETED with the quiz, question and title ids. score is nullable and is
     * passed through unchanged as quizScore. playbackMode is already a String and goes into
     * storyOrientation directly, without the .mode lookup the StoryPlaybackMode methods use.
     */
    override fun trackPageAction(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        quizId: String,
        questionId: String,
        quizTitle: String,
        score: Int?,
        playbackMode: String,
        selectedCategoryIds: List<String>?,
        source: String?
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.QUIZ_COMPLETED,
            storyId = story.id,
            playlistId = story.title,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            storyOrientation = playbackMode,
            quizId = quizId,
            quizQuestionId = questionId,
            quizTitle = quizTitle,
            quizScore = score,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Records QUIZ_QUESTION_ANSWER, the same quiz fields as trackPageAction but with answerId as
     * selectedQuizAnswerId and no score. Again the playbackMode string is used directly as
     * storyOrientation.
     */
    override fun trackPageShare(
        story: Story,
        storyIndex: Int,
        page: Page, pageIndex: Int,
        quizId: String,
        questionId: String,
        quizTitle: String,
        answerId: String,
        playbackMode: String,
        selectedCategoryIds: List<String>?,
        source: String?
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.QUIZ_QUESTION_ANSWER,
            storyId = story.id,
            playlistId = story.title,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            storyOrientation = playbackMode,
            selectedQuizAnswerId = answerId,
            quizQuestionId = questionId,
            quizId = quizId,
            quizTitle = quizTitle,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches a SHARE_SUCCESS activity with url as given. linkTitle is written into the
     * storyOrientation field, and both url and linkTitle may be null.
     */
    override fun trackPageLink(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        url: String?,
        linkTitle: String?,
        selectedCategoryIds: List<String>?,
        source: String?
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.SHARE_SUCCESS,
            storyOrientation = linkTitle,
            url = url,
            storyId = story.id, playlistId = story.title, pageId = page.id, pageType = page.type.value,
            pageCount = story.pageCount,
            pageIndex = pageIndex,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Dispatches a SKIPPED_PAGE activity with the common fields, page count and the playback mode
     * as storyOrientation.
     */
    override fun trackPageSwipe(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        selectedCategoryIds: List<String>?,
        source: String?,
        storyPlaybackMode: StoryPlaybackMode
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.SKIPPED_PAGE,
            storyId = story.id,
            pageCount = story.pageCount,
            playlistId = story.title,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            storyOrientation = storyPlaybackMode.mode,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )

    /**
     * Records VOTED_POLL with answerId as selectedPollAnswerId. It takes no playback mode and sets
     * no pageCount, so those fields keep their defaults.
     */
    override fun trackPageTap(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        answerId: String,
        selectedCategoryIds: List<String>?,
        source: String?
    ) = dispatchActivity(
        activity = UserActivity(
            type = UserActivity.EventType.VOTED_POLL,
            storyId = story.id,
            playlistId = story.title,
            pageId = page.id,
            pageType = page.type.value,
            pageIndex = pageIndex,
            selectedPollAnswerId = answerId,
            categoryName = story.categoryNames,
            category = story.resolveCurrentCategory(selectedCategoryIds),
            source = source,
            storyIndex = storyIndex,

            ),
    )
}
