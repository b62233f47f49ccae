/*
 * Warms Picasso's image cache for story pages so their images are ready when shown. Both
 * StoryListener callbacks pass pages to preloadPage, which queues a fetch for each image a page
 * needs, all under one shared tag. Each callback then starts a coroutine on the main dispatcher
 * that cancels every request still pending under that tag ten seconds later.
 */
package com.torsano.player2

import com.squareup.picasso.Picasso
import com.torsano.ads.StoryStateStore
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.remote.dtos.PageType
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.net.Uri

class PagePreloader @Inject constructor(
    private val picasso: Picasso,
    private val scope: CoroutineScope,
    private val statusRepo: StoryStateStore
) : StoryListener {

    companion object {
        private const val PICASSO_PRELOAD_TAG = "PICASSO_PRELOAD_TAG"
    }

    /**
     * One delayed cancel is launched per page. Because they all target the shared tag, each one
     * also stops fetches that other pages or later calls queued and that are still pending.
     */
    override fun onStorySelected(story: Story) {
        // preload every page of the story
        story.pages.forEach { page ->
            preloadPage(picasso, page)

            // cancel pending picasso downloads for this tag after 10 seconds if they aren't already done
            scope.launch(Dispatchers.Main) {
                delay(10000)
                picasso.cancelTag(PICASSO_PRELOAD_TAG)
            }
        }
    }

    /**
     * Only the first unread page is fetched. When statusRepo reports no unread page, nothing is
     * fetched, but the delayed cancel is still scheduled.
     */
    override fun onStoryDismissed(story: Story) {
        // preload the first unread page of the story
        val newSelectedPage = story.getFirstUnreadPage(statusRepo)
        newSelectedPage?.let { page ->
            preloadPage(picasso, page)
        }

        // cancel pending picasso downloads for this tag after 10 seconds if they aren't already done
        scope.launch(Dispatchers.Main) {
            delay(10000)
            picasso.cancelTag(PICASSO_PRELOAD_TAG)
        }
    }

    /**
     * The image URIs are chosen by page type, and a page of any other type queues nothing. fetch()
     * only fills Picasso's cache and loads into no target.
     */
    fun preloadPage(picasso: Picasso, page: Page) {
        if (page.type == PageType.VIDEO)
            picasso.load(page.playCardUri).tag(PICASSO_PRELOAD_TAG).fetch()
        if (page.type == PageType.IMAGE)
            picasso.load(page.uri).tag(PICASSO_PRELOAD_TAG).fetch()
        if (page.type == PageType.POLL) {
            val imageUris = listOf(page.engagementData.poll.backgroundUri) + page.engagementData.poll.answers.map { it.imageUri }

            imageUris.filter { imageUri ->
                imageUri != Uri.EMPTY
            }.forEach { imageUri ->
                picasso.load(imageUri).tag(PICASSO_PRELOAD_TAG).fetch()
            }
        }
        if (page.type == PageType.QUIZ) {
            page.engagementData.quiz.imageUris.forEach { imageUri ->
                picasso.load(imageUri).tag(PICASSO_PRELOAD_TAG).fetch()
            }
        }
    }
}
