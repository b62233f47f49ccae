/*
 * Keeps one data source's story state. updateStories takes the loaded stories with read pages,
 * poll votes and quiz answers, rebuilds the quiz, poll and per-story maps, and publishes a sorted
 * pager list and a story list with read flags. changeActiveStory, prepareToEnterStory and
 * changeActivePage accept only stories registered by the last updateStories. markPageAsRead,
 * answerQuizQuestion and voteOnPoll change local state at once and launch tracking on the data
 * source scope, which also hosts the eagerly shared flows.
 */
package com.torsano.launch

import kotlinx.coroutines.flow.takeWhile
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.domain.entities.stories.Story
import com.torsano.home2.InitialPageResolver
import com.torsano.home2.StoryReadStatusSorter
import com.torsano.remote.dtos.PageType
import com.torsano.ui.list.StoryListData
import com.torsano.wiring.InteractionTrackingUseCase
import com.torsano.wiring.PollAnswerTrackingUseCase
import com.torsano.wiring.QuizAnswerTrackingUseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * The coroutine scope passed in hosts both the eagerly shared StateFlows below and the tracking
 * coroutines launched by answers and votes.
 */
class StoriesDataModel @Inject constructor(
    private val markPageAsReadUseCase: InteractionTrackingUseCase,
    internal val getInitialPageUseCase: InitialPageResolver,
    private val orderStoriesUseCase: StoryReadStatusSorter,
    private val votePollUseCase: PollAnswerTrackingUseCase,
    private val voteQuizUseCase: QuizAnswerTrackingUseCase,
    private val dataSourceCoroutineScope: CoroutineScope
) {
    /**
     * This is a getter, so every access builds a fresh list from the defaults, each marked as not
     * read.
     */
    internal val defaultStoryItems: List<StoryAndReadState>
        get() = StoryListData.DEFAULT.stories.map { StoryAndReadState(it, false) }
    /**
     * Starts from the placeholder items, so storyItems has content before the first load; every
     * assignment in this class replaces an empty result with those placeholders.
     */
    internal val storyItemsState = MutableStateFlow(defaultStoryItems)
    /**
     * The sorted list from the last updateStories; story lookups, indexes and activation all use
     * it, while getPageById searches storyItems instead.
     */
    internal val pagerStories = MutableStateFlow(listOf<Story>())
    val isStoryActive = MutableStateFlow(true)
    /**
     * Null until a story is activated, and reset to null at the start of every updateStories.
     */
    internal val activeStory = MutableStateFlow<Story?>(null)

    /**
     * Set to true by the story pager (pager/PagerReadyCollector) once it has settled.
     */
    val ready = MutableStateFlow(false)

    /** Runs until the pager's data is ready, then completes. */
    fun loadingFlow(): Flow<Boolean> = ready.takeWhile { !it }
    /**
     * A replay of 1 plus one extra slot that drops the oldest value means tryEmit never suspends
     * or fails, and only the latest change matters.
     */
    private val pageChangeEvents = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * transformLatest cancels the work for the previous story as soon as activeStory changes;
     * eager sharing starts collecting at construction and holds null until the transform first
     * emits.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    internal val activePage = activeStory.transformLatest(StoryFlowSelector(this))
        .stateIn(dataSourceCoroutineScope, SharingStarted.Eagerly, null)

    /**
     * filterNotNull skips the null that updateStories sets, and take(1) ends each collection after
     * its first event, so a collector that needs every answer has to collect again.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val onAnswerProvidedEvents: Flow<Unit> = MappedPageFlow(
        activeStory.filterNotNull()
            .transformLatest(StoryFlowFilter(this))
    ).take(1)

    val activePageFlow: StateFlow<Page?>
        get() = activePage

    val activeStoryFlow
        get() = activeStory

    val pagerStoriesFlow
        get() = pagerStories

    val pageChangeFlow
        get() = pageChangeEvents

    val answerProvidedFlow: Flow<Unit>
        get() = onAnswerProvidedEvents

    // Non-visible state
    internal val readPageIds = mutableSetOf<String>()
    /**
     * Keyed by quizId and replaced as a whole by updateStories; each entry holds the question
     * flows and all pages of that quiz.
     */
    internal var quizzesData = mapOf<String, QuizData>()
    internal var pollsData = mapOf<String, PollData>()
    /**
     * Keyed by story id; each StoryData holds the story and a flow of its active page, starting at
     * the resolved initial page.
     */
    internal var storiesData = mapOf<String, StoryData>()

    @Synchronized
    @JvmName("getPollsDataSynchronized")
    internal fun getPollsData() = pollsData

    @Synchronized
    @JvmName("getQuizzesDataSynchronized")
    internal fun getQuizzesData() = quizzesData

    @Synchronized
    @JvmName("getStoriesDataSynchronized")
    internal fun getStoriesData() = storiesData

    // Exported data
    val storyItems: StateFlow<List<Story>> = MappedStoryListFlow(storyItemsState)
        .stateIn(dataSourceCoroutineScope, SharingStarted.Eagerly, listOf())

    /**
     * Recomputed whenever the exported list or the active story changes, starting from null; it
     * follows storyItems, not pagerStories.
     */
    val activeStoryState = combine(storyItems, activeStory, StoryIndexOfFunction())
        .stateIn(dataSourceCoroutineScope, SharingStarted.Eagerly, null)

    /**
     * Returns the first page with this id across all stories in list order, or null; before the
     * first load it searches the placeholder stories.
     */
    fun getPageById(pageId: String): Page? = storyItems.value.flatMap { it.pages }.firstOrNull { it.id == pageId }

    fun getStoryById(storyId: String): Story? = pagerStories.value.firstOrNull { it.id == storyId }

    /**
     * Returns a 1-based index, so the first page is 1. It throws if the story is not in the pager.
     * A page missing from its story returns 0, because indexOf gives -1.
     */
    fun findPageIndex(page: Page): Int {
        // The story is found by page.storyId and the page by equals within it; for pages [p1, p2,
        // p3], p2 gives indexOf 1 and a result of 2.
        val index = getStoryById(page.storyId)?.pages?.indexOf(page)
            ?: throw IllegalStateException("findPageIndex findStoryFromPager(page.storyId) for storyId=${page.storyId} is null")
        return index + 1
    }

    /**
     * Also 1-based. A story missing from the pager gives 0.
     */
    fun getStoryIndex(story: Story): Int {
        // Matches the whole Story by equals, not by id; the third story in the pager gives 3.
        val index = pagerStories.value.indexOf(story)
        return index + 1
    }

    /**
     * Each story gets its initial page from the current read pages and quiz answers. The map is
     * copied outside the lock and only swapped in under it, so concurrent getStoriesData readers
     * always see a whole map.
     */
    fun addStoriesData(storyList: List<Story>) {
        // Initial pages depend on readPageIds and quizzesData as they are at this call, so both
        // must be loaded first, as updateStories does; if two stories share an id, the later one
        // replaces the earlier.
        storyList.forEach {
            val initialPage = getInitialPageUseCase.resolveInitialPage(it, readPageIds, getQuizPages(), getAnsweredQuestionIds())
            val storyData = StoryData(it, MutableStateFlow(initialPage))
            val currentData = synchronized(this) { storiesData }
            val updatedData = currentData.toMutableMap().apply { put(it.id, storyData) }
            synchronized(this) {
                storiesData = updatedData
            }
        }
    }

    fun getQuizPages(): Map<String, List<Page>> =
        quizzesData.entries.associateBy({ it.key }, { it.value.pagesFromQuiz })

    /**
     * A question counts only when answered holds an answer id: with answers {q1: a1, q2: null},
     * only q1 is returned, because q2 timed out.
     */
    fun getAnsweredQuestionIds(): Set<String> = quizzesData.values
        .flatMap { it.questions.values }
        .filter { it.answered.value != null }
        .map { it.id }
        .toSet()

    fun changeActivePage(page: Page) {
        val storyId = page.storyId
        // The lookup uses page.storyId, so this fails for any page whose story was not added by
        // the last updateStories.
        val storyData = storiesData[storyId]
            ?: throw IllegalStateException("changeActivePage storiesData does not contain storyId=$storyId")
        // Only that story's own flow changes and activeStory stays as it was, so moving to a page
        // of another story also needs changeActiveStory.
        storyData.activePage.value = page
        // With replay of 1, a late collector still gets the most recent page change.
        pageChangeEvents.tryEmit(Unit)
    }

    /**
     * Makes the loaded story with this id the active one before the pager opens on it; throws when
     * the story is not in the pager.
     */
    fun prepareToEnterStory(storyId: String) {
        val story = getStoryById(storyId)
            ?: throw IllegalStateException("prepareToEnterStory pagerStories does not contain storyId=$storyId")
        changeActiveStory(story, true)
    }

    fun changeActiveStory(story: Story, active: Boolean) {
        // The story must be in the pager and already have StoryData, or activation fails right
        // away instead of leaving activeStory inconsistent.
        if (!pagerStories.value.contains(story)) throw IllegalStateException("changeActiveStory pagerStories does not contain story=$story")
        if (storiesData[story.id] == null) {
            throw IllegalStateException(
                "changeActiveStory Required value was null. StoriesData storyId=${story.id} storiesData.size=${
                    synchronized(this) {
                        storiesData
                    }.size
                }"
            )
        }
        // The flag is written before activeStory, so a collector that reacts to the new story
        // already reads the matching flag.
        isStoryActive.value = active
        activeStory.value = story
    }

    /**
     * aReadPages holds read page ids, aPollVotes holds tapped poll answer ids, and aQuizAnswers
     * maps question ids to an answer id, or to null for a timed-out question.
     */
    fun updateStories(
        aStoryList: List<Story>,
        aReadPages: Set<String>,
        aPollVotes: Set<String>,
        aQuizAnswers: Map<String, String?>
    ) {
        // The active story is cleared first, so flows derived from it stop following stale story
        // data while quizzes, polls and stories are rebuilt.
        activeStory.value = null
        // Read pages must be loaded before sorting and read-state checks, because both depend on
        // readPageIds.
        feedReadPages(aReadPages)
        // Quiz data must exist before addStoriesData, which reads the quiz pages and answered
        // question ids; a non-summary quiz page without a questionId throws here.
        quizzesData = feedQuizData(aStoryList, aQuizAnswers)
        pollsData = feedPollData(aStoryList, aPollVotes)
        // Sorted by orderStoriesUseCase's comparator on each story's read state; stories it ranks
        // equal keep their input order, because the sort is stable.
        val updatedStories = feedStoryData(aStoryList, readPageIds)
        val updatedItems = updatedStories.map { StoryAndReadState(it, isStoryRead(it)) }
        // With an empty aStoryList, storyItems shows the placeholders while pagerStories becomes
        // empty.
        storyItemsState.value = updatedItems.ifEmpty { defaultStoryItems }
        pagerStories.value = updatedStories
        // The old story data is dropped before it is refilled, so each story's initial page is
        // resolved against the new quiz data and read pages.
        storiesData = mapOf()
        addStoriesData(updatedStories)
    }

    fun markPageAsRead(storyId: String, pageId: String) {
        // Before the first updateStories, pagerStories is empty, so every call returns early.
        val story = pagerStories.value.firstOrNull { it.id == storyId }
        val page = story?.getPage(pageId)
        // Ignores unknown stories and pages, and pages that are already read, so each page is
        // tracked only once per loaded read set.
        if (story == null || page == null || readPageIds.contains(page.id)) return
        // The use case runs before the id is recorded, so if it throws, the page stays unread and
        // a later call tracks it again.
        markPageAsReadUseCase.markPageAsRead(page, story)
        readPageIds.add(page.id)
        // Read states are recomputed for every story, because one page can finish a story. An
        // empty list falls back to the default items, as in updateStories.
        storyItemsState.value = storyItemsState.value
            .map { StoryAndReadState(it.story, isStoryRead(it.story)) }
            .ifEmpty { defaultStoryItems }
    }

    /**
     * A story with no pages counts as read, since all() is true on an empty list.
     */
    fun isStoryRead(story: Story): Boolean = story.pages.all { readPageIds.contains(it.id) }

    /**
     * Computes each story's read flag from readIds the same way isStoryRead does, then lets the
     * comparator order the stories.
     */
    private fun feedStoryData(storyList: List<Story>, readIds: Set<String>): List<Story> = storyList
        .asSequence()
        .map { StoryReadStatusSorter.StoryReadStatus(it, it.pages.all { page -> readIds.contains(page.id) }) }
        .sortedWith(orderStoriesUseCase.storyReadComparator)
        .map { it.story }
        .toList()

    private fun feedReadPages(readIds: Set<String>) {
        readPageIds.clear()
        readPageIds.addAll(readIds)
    }

    private fun feedPollData(
        storyList: List<Story>,
        tappedAnswers: Set<String>
    ): Map<String, PollData> {
        // The property is emptied first, and the local below copies it, so the result holds only
        // this call's poll pages; when a page id appears twice, the later page wins.
        pollsData = mapOf()
        val pollsData = pollsData.toMutableMap()
        storyList.asSequence().flatMap { it.pages.asSequence() }
            .filter { it.type == PageType.POLL }
            .forEach { page ->
                val answer = page.engagementData.poll.answers.firstOrNull { tappedAnswers.contains(it.id) }
                // Each poll page records the first of its answers found in the tapped set, or null
                // when none was tapped.
                pollsData[page.id] = PollData(MutableStateFlow(answer?.id))
            }
        return pollsData
    }

    private fun feedQuizData(
        storyList: List<Story>,
        questionAnswers: Map<String, String?>
    ): Map<String, QuizData> {
        // Both this property and pollsData in feedPollData are reset here. Until the caller
        // assigns the result, readers see an empty map.
        quizzesData = mapOf()
        // mutableMapOf and mutableSetOf keep insertion order, so quizzes and their questions come
        // out in order of first appearance across the stories.
        val questionIdsMap = mutableMapOf<String, MutableSet<String>>()
        val pages = storyList.asSequence().flatMap { it.pages.asSequence() }
        val quizPages = pages
            .filter { it.type == PageType.QUIZ }
        // Keyed by questionId across all quizzes, so the same questionId in two quizzes shares one
        // Quiz.
        val quizzesMap = mutableMapOf<String, Quiz>()
        quizPages.forEach { page ->
            val quiz = page.engagementData.quiz
            // Every quiz id gets an entry, even when all its pages are summaries, so a
            // summary-only quiz has an empty question map.
            val quizQuestionIds = questionIdsMap.getOrPut(quiz.quizId) { mutableSetOf() }
            if (!quiz.isSummary) {
                // A non-summary quiz page must carry a questionId. When two pages share a
                // questionId, the later page's quiz wins in quizzesMap.
                quizQuestionIds.add(quiz.questionId ?: throw IllegalStateException("feedQuizData quiz.questionId is null"))
                quizzesMap[quiz.questionId ?: throw IllegalStateException("feedQuizData quiz.questionId is null")] = quiz
            }
        }

        val quizPagesMap = quizPages.groupBy { it.engagementData.quiz.quizId }

        // timeOut is true only when the answers map holds the question with a null value: {q1:
        // null} gives answered null and timeOut true, {q1: a2} gives a2 and false, and a missing
        // q1 gives null and false.
        return questionIdsMap.entries.map { (quizId, questionIds) ->
            val questions = questionIds.map { questionId ->
                questionId to QuizQuestion(
                    id = questionId,
                    answers = quizzesMap[questionId]?.answers
                        ?: throw IllegalStateException("feedQuizData questionAnswers do not contain key=$questionId"),
                    answered = MutableStateFlow(questionAnswers[questionId]),
                    timeOut = MutableStateFlow(questionAnswers.containsKey(questionId) && questionAnswers[questionId] == null)
                )
            }.toMap()

            val pagesFromQuiz = quizPagesMap[quizId]
                ?: throw IllegalStateException("feedQuizData pagesFromQuiz do not contain quizId=$quizId")
            // A fresh flow on every rebuild, with no replay, so an answer emitted while nothing
            // collects is not kept for a later collector.
            quizId to QuizData(
                questions = questions,
                pagesFromQuiz = pagesFromQuiz.toList(),
                onAnswerProvided = MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            )
        }.toMap()
    }

    /**
     * Stores the answer, signals the quiz's onAnswerProvided, then tracks the vote; playbackMode
     * is passed to tracking unchanged, and dataSource only supplies the categories.
     */
    fun answerQuizQuestion(
        story: Story,
        page: Page,
        quiz: Quiz,
        answerId: String,
        playbackMode: String,
        dataSource: StorytellerDataSource
    ) {
        // quizId and questionId are checked here, while feedQuizData keys quizzes by quiz.quizId
        // as given. An answer therefore needs a quiz registered by the last updateStories, or this
        // throws.
        val quizId = quiz.quizId ?: throw IllegalStateException("answerQuizQuestion quiz.quizId is null")
        val questionId = quiz.questionId ?: throw IllegalStateException("answerQuizQuestion quiz.questionId is null")
        val quizData = quizzesData[quizId]
            ?: throw IllegalStateException("answerQuizQuestion quizData[quizId] does not contain quizId=$quizId")

        // The last question is the last non-summary page of the quiz in story order, matched by
        // equality with the answered page. With pages Q1, Q2 and a summary, only a Q2 answer gives
        // true.
        val isLastQuestion = quizData.pagesFromQuiz.filter { !it.engagementData.quiz.isSummary }.lastOrNull() == page
        // Points are counted before the new answer is stored, so the tracked score leaves out the
        // question being answered now.
        val points = quizData.countCorrectlyAnswered()

        // The question must be registered under this quiz; a questionId that belongs to another
        // quiz throws.
        val question = quizData.questions[questionId]
            ?: throw IllegalStateException("answerQuizQuestion questionId=$questionId is not present in quizData=$quizData")
        // The answer is stored before the event is emitted, so collectors of onAnswerProvided
        // already read it, and getAnsweredQuestionIds now includes it.
        question.answered.value = answerId

        // The flow has one extra buffer slot and drops the oldest value, so tryEmit should always
        // succeed. Any failure is raised rather than ignored.
        if (!quizData.onAnswerProvided.tryEmit(Unit)) {
            throw IllegalStateException("answerQuizQuestion Could not emit onAnswerProvided quizId=$quizId")
        }

        // Tracking runs on the data source scope after local state has changed. Story and page
        // indexes are read when the coroutine runs, so a pager update that comes first can make
        // findPageIndex throw.
        dataSourceCoroutineScope.launch {
            val storyIndex = getStoryIndex(story)
            val pageIndex = findPageIndex(page)
            val title = quiz.title
            // toList copies the categories as they are when the coroutine runs, not as they were
            // when the answer was given.
            val categories = dataSource.categories.toList()
            val selectedCategory = dataSource.selectedCategory
            voteQuizUseCase.voteQuiz(
                story,
                storyIndex,
                page,
                pageIndex,
                quizId,
                title,
                questionId,
                answerId,
                playbackMode,
                categories,
                selectedCategory,
                isLastQuestion,
                points
            )
        }
    }

    /**
     * Records a poll vote: the page's answer flow and the status store take it at once, and the vote is tracked
     * on the data source scope (as VOTED_POLL).
     */
    fun voteOnPoll(story: Story, page: Page, answerId: String, dataSource: StorytellerDataSource) {
        // An unknown page id leaves local state untouched, yet the status store write and the
        // tracking below still run.
        pollsData[page.id]?.answerId?.value = answerId
        votePollUseCase.savePollAnswerUseCase.statusRepo.addClipId(answerId)
        dataSourceCoroutineScope.launch {
            // As with quiz answers, the indexes are read when the coroutine runs, so findPageIndex
            // throws if the story has left the pager by then.
            votePollUseCase.storyAnalyticsUsecases.trackPageTap(
                story, getStoryIndex(story), page, findPageIndex(page), answerId,
                dataSource.categories.toList(), dataSource.selectedCategory
            )
        }
    }
}

