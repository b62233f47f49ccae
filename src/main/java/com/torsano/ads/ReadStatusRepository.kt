/*
 * Tracks which pages a user has read, which poll answers they chose and their quiz answers,
 * holding all three in memory after loading them once from UserStatusHolder at construction.
 * filterPages and filterStories stamp that state onto incoming pages and stories; the add and set
 * methods change it; reset writes a snapshot back to the holder, while clearAll empties memory
 * only, so stored state stays until the next reset. Methods that touch the three collections lock
 * on the instance. The count and flag getters pass straight through to StoryPrefs and CounterStore
 * without locking.
 */
package com.torsano.ads

import com.torsano.domain.entities.UserStatusStore
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.poll2.Poll
import com.torsano.prefs.UserStatusHolder
import com.torsano.remote.dtos.ReadStatus
import javax.inject.Inject

internal class ReadStatusRepository @Inject constructor(
    private val readStatusService: UserStatusHolder,
    private val inMemoryClipLikeService: StoryPrefs,
    private val inMemoryClipShareService: CounterStore
) : StoryStateStore {
    private var readPageIds = readStatusService.getUserStatus().readPagesStore.toHashSet()
    private var readAdIds = readStatusService.getUserStatus().pollAnswerStore.toHashSet()
    /**
     * A key mapped to null marks a quiz recorded with no answer; filterPages reports that as
     * timeout.
     */
    private var quizAnswers: MutableMap<String, String?> =
        (readStatusService.getUserStatus().quizAnswerStore ?: emptyMap()).toMutableMap()

    @Synchronized
    override fun filterPages(pages: List<Page>): List<Page> {
        return pages.map { page ->
            val readStatus = if (page.id in readPageIds) ReadStatus.READ else ReadStatus.UNREAD
            // Page types are matched by their declaration order: 2 is a poll, 3 is a quiz
            when (page.type.ordinal) {
                2 -> {
                    val validAnswerIds = page.engagementData.poll.answers.map { it.id }
                    val voteId =
                        validAnswerIds.intersect(readAdIds).firstOrNull()
                    val poll = page.engagementData.poll

                    // A new Poll is built that keeps every field of the old one and replaces only
                    // selectedAnswerId.
                    page.copy(
                        engagementData = page.engagementData.copy(
                            poll = Poll(
                                pollId = poll.pollId,
                                engagementUnitId = poll.engagementUnitId,
                                backgroundUri = poll.backgroundUri,
                                backgroundVideoUri = poll.backgroundVideoUri,
                                sideBySideLayout = poll.sideBySideLayout,
                                answers = poll.answers,
                                selectedAnswerId = voteId,
                                question = poll.question
                            )
                        ),
                        readStatus = readStatus
                    )
                }

                3 -> {
                    val quiz = page.engagementData.quiz
                    // Reads go through a copy of the map for the rest of this page.
                    val selectedAnswers = quizAnswers.toMap()
                    val scored = selectedAnswers[quiz.questionId] != null
                    // Example outcomes: {q1: "a2"} gives answered true and timeout false; {q1:
                    // null} gives answered false and timeout true; q1 absent gives both false.
                    val isAnswered =
                        selectedAnswers[quiz.questionId] == null && selectedAnswers.containsKey(quiz.questionId)
                    page.copy(
                        engagementData = page.engagementData.copy(
                            quiz = quiz.copy(
                                answers = quiz.answers.map {
                                    // Only the answer whose id equals the stored answer is marked
                                    // selected, so a null or unknown answer leaves none selected.
                                    it.copy(
                                        isSelected = if (selectedAnswers[quiz.questionId] == it.id)
                                            true else false
                                    )
                                },
                                answered = scored,
                                timeout = isAnswered
                            )
                        ),
                        readStatus = readStatus
                    )
                }

                else -> page.copy(readStatus = readStatus)
            }
        }
    }

    override fun reset() {
        synchronized(this) {
            // Copies are passed so the holder never shares these mutable collections.
            readStatusService.setUserStatus(
                UserStatusStore(
                    2,
                    readPageIds.toSet(),
                    readAdIds.toSet(),
                    quizAnswers.toMap()
                )
            )
        }
    }


    @Synchronized
    override fun filterStories(stories: List<Story>): List<Story> {
        // Placeholders are dropped. A story counts as READ only when every one of its page ids has
        // been read, so a story with no page ids is READ.
        return stories.filter { !it.isPlaceholder }.map { clipGroup ->
            clipGroup.copy(
                readStatus =
                if (clipGroup.pageIds.subtract(readPageIds).isEmpty()) ReadStatus.READ else ReadStatus.UNREAD,
            )
        }
    }

    @Synchronized
    override fun clearAll() {
        readPageIds.clear()
        readAdIds.clear()
        quizAnswers.clear()
    }

    @Synchronized
    override fun addStoryId(pageId: String) {
        readPageIds.add(pageId)
    }

    @Synchronized
    override fun setStoryValue(questionId: String, quizAnswer: String?) {
        quizAnswers[questionId] = quizAnswer
    }

    @Synchronized
    override fun getStoryIds(): Set<String> {
        // A copy is returned so callers cannot change the internal set.
        return readPageIds.toSet()
    }

    @Synchronized
    override fun addClipId(answerId: String) {
        readAdIds.add(answerId)
    }

    override fun getPageCounts(): Map<String, Int> {
        return inMemoryClipShareService.getCounts()
    }

    @Synchronized
    override fun getClipIds(): Set<String> {
        return readAdIds.toSet()
    }

    @Synchronized
    override fun getStoryValues(): Map<String, String?> {
        return quizAnswers.toMap()
    }

    override fun getIntCounts(): Map<String, Int> {
        return inMemoryClipLikeService.getIntValues()
    }

    override fun getBooleanFlags(): Map<String, Boolean> {
        return inMemoryClipLikeService.getBooleanFlags()
    }
}
