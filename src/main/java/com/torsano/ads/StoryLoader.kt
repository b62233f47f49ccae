/*
 * Loads stories and turns them into domain objects, then publishes them to a list state.
 * fetchStories hands a fetch step to refreshStories. That step loads story DTOs into storyDtoRepo
 * and passes them to the sync sink. refreshStories then fetches the polls and quizzes that the
 * pages refer to, and buildStories pairs each page with its poll or quiz. The order matters:
 * buildPage reads whatever storyDtoRepo, pollDtoRepo and quizDtoRepo currently hold, so these must
 * be loaded before building.
 */
package com.torsano.ads

import com.torsano.callbacks.uriFromString

import com.torsano.callbacks.StoryFeedEvents
import com.torsano.config.LoggingService
import com.torsano.core.Session
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.domain.entities.stories.Story
import com.torsano.poll2.Poll
import com.torsano.poll2.PollAnswer
import com.torsano.remote.dtos.PageDto
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.PollDto
import com.torsano.remote.dtos.ShareMethod
import com.torsano.remote.dtos.StoryDto
import com.torsano.remote.dtos.TriviaQuizDto
import com.torsano.ui.list.StoryListData
import javax.inject.Inject

class StoryLoader @Inject constructor(
    private val loggingService: LoggingService,
    private val storiesListRepo: StoryListStateHolder,
    private val statusRepo: StoryStateStore,
    private val delegate: StoryFeedEvents,
    internal val storyDtoRepo: StoryDtoRepository,
    private val pollDtoRepo: PollRepository,
    private val quizDtoRepo: TriviaQuizRepository,
    private val settingsService: Session,
    private val inMemoryCacheService: StorySyncSink
) {

    /**
     * Replaced by every refreshStories run that gets past the poll and quiz fetches. Unlike the
     * published list state, it still contains ad stories.
     */
    var stories: List<Story> = listOf()

    internal val logger: LoggingService get() = loggingService
    internal val errorReporter: StoryFeedEvents get() = delegate

    /**
     * The sink gets the repository's list after loading, or an empty list when that list is null.
     */
    internal suspend fun cacheStoriesForIds(ids: Set<String>) {
        storyDtoRepo.loadStoriesByCollections(ids)
        inMemoryCacheService.saveStoryIds(storyDtoRepo.stories ?: listOf(), ids)
    }

    internal suspend fun cacheStoriesForId(id: String) {
        storyDtoRepo.loadStoriesByCollectionId(id)
        inMemoryCacheService.saveStories(storyDtoRepo.stories ?: listOf(), id)
    }

    suspend fun fetchStories(
        id: String? = null,
        ids: Set<String>? = null,
        tag: String? = null,
        label: String? = null,
        refresh: Boolean = true
    ) {
        refreshStories(refresh) {
            // A single id wins over the set. If both are null, or the set is empty, nothing is
            // loaded and the build reuses whatever storyDtoRepo already holds.
            when {
                id != null -> cacheStoriesForId(id)
                !ids.isNullOrEmpty() -> cacheStoriesForIds(ids)
            }
        }
    }

    private suspend fun refreshStories(refresh: Boolean, fetch: suspend () -> Unit) {
        delegate.refresh()
        if (settingsService.isLoggedIn()) {
            // A failed settings refresh is only logged and does not stop the load.
            settingsService.refreshSuspend({ }, { loggingService.error("Problem when refreshing the settings", it) })
        }
        fetch()
        val storyDtos = storyDtoRepo.stories
        // Example: two POLL pages with unit "a" and one POLL page with no unit give {"a"}.
        val pollIds = storyDtos?.flatMap(StoryDto::pageDtos)
            ?.filter { it.type == PageType.POLL }
            ?.mapNotNull { it.engagementUnit?.id }?.distinct()?.toSet() ?: setOf()
        // On a failed poll fetch, completion is reported as unsuccessful with a count of 0 and the
        // error is rethrown. stories and the list state then keep their earlier values.
        if (pollIds.isNotEmpty()) {
            try {
                pollDtoRepo.fetchPolls(pollIds)
            } catch (ex: Exception) {
                delegate.fetchStoriesComplete(false, Error.ContentNotFoundError, 0)
                throw Error.ContentNotFoundError
            }
        }
        // distinct here works on page DTOs, not on ids. toSet is what removes duplicate ids.
        val quizIds = storyDtos?.flatMap(StoryDto::pageDtos)
            ?.filter { it.type == PageType.QUIZ }?.distinct()
            ?.mapNotNull { it.engagementUnit?.id }?.toSet() ?: setOf()
        if (quizIds.isNotEmpty()) {
            try {
                quizDtoRepo.fetchTriviaQuizzes(quizIds)
            } catch (ex: Exception) {
                loggingService.error("Problem loading stories", ex, "Storyteller")
                delegate.fetchStoriesComplete(false, Error.ContentNotFoundError, 0)
                throw Error.ContentNotFoundError
            }
        }
        // Only the refresh path turns missing settings into an empty list, and it also filters
        // stories and pages through statusRepo and sorts them. On the other path the settings
        // error escapes, and fetchStoriesComplete is not called.
        stories = if (refresh) {
            try {
               buildStories()
            } catch (e: Error.LocalSettingsNotFoundError) {
                listOf()
            }.let { statusRepo.filterStories(it).map { it.copy(pages = statusRepo.filterPages(it.pages)) } }
                .sortedWith(StoryComparators.storyOrder)
        } else {
            buildStories()
        }
        // An empty result publishes DEFAULT. If every story is an ad, the list published is empty
        // rather than DEFAULT.
        storiesListRepo.storyListState.value = if (stories.isNotEmpty()) StoryListData(stories = stories.filter { !it.isAd }, false) else StoryListData.DEFAULT
        // The count is the number of DTOs loaded, taken before filtering or dropping ads.
        delegate.fetchStoriesComplete(true, null, storyDtos?.size ?: 0)
    }

    private fun buildStories(storyDtos: List<StoryDto>? = null): List<Story> {
        // Settings are checked before the DTOs, so missing settings throw even when no stories are
        // loaded.
        val settings = this.settingsService.getSettings() ?: throw Error.LocalSettingsNotFoundError(null)
        val storyDtos = storyDtos ?: storyDtoRepo.stories ?: return emptyList()
        return storyDtos.map { storyDto ->
            val pages = storyDto.pageDtos.map { pageDto ->
                buildPage(pageDto, storyDto.id, settings.shareMethod)
            }
            Story(storyDto, pages)
        }
    }

    private fun buildPage(
        pageDto: PageDto,
        storyId: String,
        shareMethod: ShareMethod
    ): Page {
        // Polls are matched by engagement unit id. With no polls loaded or no match, the page is
        // built as a plain page.
        val pollDto: PollDto? = if (pageDto.type == PageType.POLL) {
            pollDtoRepo.polls?.find {
                it.engagementUnitId == pageDto.engagementUnit?.id
            }
        } else {
            null
        }
        val triviaQuizDto: TriviaQuizDto? = if (pageDto.type == PageType.QUIZ) {
            quizDtoRepo.triviaQuizzes?.find {
                it.engagementUnitId == pageDto.engagementUnit?.id
            }
        } else {
            null
        }
        // The two lookups depend on exclusive page types, so at most one of them is non-null.
        return when {
            pollDto != null -> {
                val poll = buildPoll(pollDto)
                Page(pageDto, storyId, shareMethod, poll)
            }
            triviaQuizDto != null -> {
                val quiz = buildQuiz(triviaQuizDto, pageDto)
                Page(pageDto, storyId, shareMethod, quiz)
            }
            else -> {
                Page(pageDto, storyId, shareMethod)
            }
        }
    }

    private fun buildPoll(pollDto: PollDto): Poll {
        return Poll(
            pollDto.id,
            pollDto.engagementUnitId,
            pollDto.backgroundUrl.uriFromString,
            pollDto.backgroundVideoUrl.uriFromString,
            pollDto.answers.map { PollAnswer(it) },
            sideBySideLayout = pollDto.sideBySideLayout,
            question = pollDto.question
        )
    }

    private fun buildQuiz(triviaQuizDto: TriviaQuizDto, page: PageDto): Quiz {
        // Picks the question whose id equals the page's questionId and passes the total question
        // count. If there is no match or the question list is null, the two-argument Quiz is used.
        return triviaQuizDto.questions?.firstOrNull { it.id == page.questionId }?.let {
            Quiz(triviaQuizDto, it, page, triviaQuizDto.questions?.size ?: 0)
        } ?: Quiz(triviaQuizDto, page)
    }
}
