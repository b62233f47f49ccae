/*
 * Reports one transition between two consecutive view states. It decides whether the story and
 * page moved back by comparing their indices in the store, then reports how the previous page was
 * left according to the new state's reason. When the story changed, it reports leaving the
 * previous story and starting the new one, and it always finishes by reporting the new page as
 * opened. It runs for each pair from StoriesPresenter.startTracking until closeStory cancels that
 * job, and bumps the presenter's change counter every time.
 */
package com.torsano.activity

import com.torsano.domain.entities.OpenedReason

internal class StoryPairCollector(private val presenter: StoriesPresenter) {
    suspend fun invoke(pair: Pair<StoryViewState, StoryViewState>) {
        val (previous, current) = pair

        presenter.storyStore.let { store ->

            val isSameStory = previous.story == current.story

            // test if story changed in the right order
            val soG = current.story
            val soL = previous.story
            // Counts as back only when the story differs and its index is lower: previous at index
            // 3 and current at index 1 give true, while a different story at the same or a higher
            // index gives false.
            val storyWentBack = ((store.getStoryIndex(soG) < store.getStoryIndex(soL)) && !isSameStory)

            val pgoG = current.page
            val pgoL = previous.page
            // Within one story, going from page index 2 to 1 counts as back; any backward story
            // move also counts, whatever the page indices.
            val pageWentBack =
                ((isSameStory && store.findPageIndex(pgoG) < store.findPageIndex(pgoL)) || storyWentBack)

            // count navigation
            presenter.changeCount += 1

            // track the previous page by how the change happened
            when (current.reason) {
                // page advanced by timer
                OpenedReason.STORY_AUTO_PLAYBACK -> {
                    // Auto playback reports the previous page whatever the direction; reasons
                    // other than this and tap report nothing for the previous page here.
                    presenter.trackStoryAutoPlay(previous)
                }
                // page changed by tap
                OpenedReason.STORY_TAP -> {
                    if (pageWentBack) {
                        presenter.trackStoryGesture(previous)
                    } else {
                        presenter.trackStoryTap(previous)
                        // Forward taps also report an impression, which is sent only if the
                        // store's active story, not the previous one, is an ad.
                        presenter.trackAdImpression()
                    }
                }
                else -> {
                }
            }

            // track the story change only when the story itself changed
            if (!isSameStory) {
                // For the seeded first pair, previous holds Story.EMPTY, so this block runs for
                // the opening story unless that story is Story.EMPTY too.
                when (current.reason) {
                    // story moved by timer to the next story
                    OpenedReason.STORY_AUTO_PLAYBACK -> {
                        presenter.trackStoryForward(previous)
                    }
                    // story moved by tap or swipe
                    OpenedReason.STORY_NAVIGATION, OpenedReason.STORY_TAP -> {
                        if (storyWentBack) {
                            // A backward tap or swipe onto another story reports the previous
                            // story with a page view.
                            presenter.trackStoryStart(previous)
                        } else {
                            presenter.trackStoryNavigation(previous)
                        }
                    }
                    else -> {
                        // ignore
                    }
                }

                // track the start of the new story
                current.let {
                    val story = it.story
                    val page = it.page
                    val reason: OpenedReason = it.reason

                    if (!story.isAd) {
                        // Ads send no story start; their opening is covered only by
                        // trackStoryOpened below.
                        presenter.analytics.trackPageStart(
                            story,
                            store.getStoryIndex(story),
                            store.isStoryRead(story),
                            page,
                            store.findPageIndex(page),
                            reason,
                            presenter.playbackMode,
                            presenter.dataSource.categories.toList(),
                            presenter.sessionId
                        )
                    }
                }
            }
            // track the opened page
            current.let {
                val story = it.story
                val page = it.page
                val reason: OpenedReason = it.reason

                if (!story.isAd) {
                    // Runs for every pair, including pairs within the same story, so each pair
                    // reports exactly one page open.
                    presenter.analytics.trackPageOpened(
                        story,
                        store.getStoryIndex(story),
                        page,
                        store.findPageIndex(page),
                        reason,
                        presenter.dataSource.categories.toList(),
                        presenter.dataSource.selectedCategory,
                        presenter.playbackMode
                    )
                } else {
                    presenter.adAnalytics.trackStoryOpened(
                        story,
                        story.title,
                        story.adId,
                        page.type,
                        reason,
                        presenter.adViews[story.adId],
                        page.duration,
                        page.hasAction,
                        page.id,
                        page.swipeUpUrl,
                        presenter.dataSource.categories.toList(),
                        page.trackingPixels,
                    )
                }
            }
        }
    }
}
