/*
 * View model for one quiz page in the story pager. It loads the quiz background into a bitmap, and
 * the page counts as ready once that bitmap exists. Readiness is combined with visibility, the
 * story's pause state and its share state to start and stop a countdown ProgressTicker, and to
 * start the player. The quiz, its question, answers and answer state are looked up in the
 * repository by quiz id and question id. Idle, visibility and answer events reset the timer, log
 * page views and adjust the remaining time.
 */
package com.torsano.ui.pager.pages

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.squareup.picasso.Picasso
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.domain.entities.quiz.QuizAnswer
import com.torsano.factories.ClipScope
import com.torsano.launch.QuizData
import com.torsano.launch.QuizQuestion
import com.torsano.launch.StorytellerDataSource
import com.torsano.picasso.BitmapLoader
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.player.BasePlayer
import com.torsano.progress.ProgressTicker
import com.torsano.ui.pager.StoryViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class QuizViewModel
@AssistedInject
constructor(
    @Assisted dataSource: StorytellerDataSource,
    @Assisted storyViewModel: StoryViewModel,
    @Assisted("storyId") storyId: String,
    @Assisted("pageId") pageId: String,
    @Assisted scope: ClipScope,
    @Assisted("playbackMode") val playbackMode: String,
    val picasso: Picasso,
    storytellerPlayer: BasePlayer,
) : BasePageViewModel(dataSource, storyViewModel, storyId, pageId, scope) {

    val backgroundImage = MutableStateFlow<Bitmap?>(null)
    // The duration is in milliseconds, taken from page.duration (15 becomes 15000). The ticker is
    // created stopped, and readyToPlay decides when it runs.
    val timer: ProgressTicker = ProgressTicker(viewModelScope).also {
        it.duration = page.duration * 1000L
        it.reset()
        it.running = false
        it.setCallback(QuizProgressAction(storyViewModel, it, this, pageId))
    }
    // Stays false until loadBitmap returns a non-null bitmap, so a failed load keeps the page not
    // ready.
    override val pageReady: StateFlow<Boolean> = backgroundImage.map { it != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val quiz: Quiz = page.engagementData.quiz
    val summary: Boolean = quiz.isSummary
    // An unknown quiz id falls back to QuizData.EMPTY, so questionData and every field derived
    // from it below may be null.
    val quizData: QuizData = repository.quizzesData[quiz.quizId] ?: QuizData.EMPTY
    val questionData: QuizQuestion? = quizData.questions[quiz.questionId]
    val answers: List<QuizAnswer>? = questionData?.answers
    val answerCount: Int = quizData.questionCount
    val selectedAnswer: MutableStateFlow<String?>? = questionData?.answered
    val answeredFlag: MutableStateFlow<Boolean>? = questionData?.timeOut
    val events = quizData.onAnswerProvided


    init {
        val bothReady = pageReady.combine(isVisible) { a, b -> a && b }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)
        // True only when the page is ready, the page is visible, the story is not paused and no
        // share is in progress. Any one of these turning false stops the timer.
        val readyToPlay = combine(bothReady, storyViewModel.pausedState, storyViewModel.shareInProgress) { a, b, c -> a && !b && !c }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

        viewModelScope.launch {
            backgroundImage.value = BitmapLoader.loadBitmap(picasso, quiz.background, RequestCreatorIdentity)
        }

        // the timer runs only while all of the combined inputs above allow it
        readyToPlay.onEach {
            timer.running = it
        }.launchIn(viewModelScope)

        // our simple way to start the clip
        bothReady.onEach {
            // This fires on every change of bothReady, including the initial false value and
            // transitions back to false; the player is only started when the value is true.
            if (it) storytellerPlayer.play()
        }.launchIn(viewModelScope)

        // When a share is in progress, duration and elapsed are left as they are, so the countdown
        // can continue from where it stopped.
        isIdle.onEach {
            if (it) {
                // unless a share is in progress, restart the timer from the full duration
                if (storyViewModel.shareInProgress.value == false) {
                    timer.duration = page.duration * 1000L
                    timer.elapsed = 0
                }
                timer.running = false
            }
        }.launchIn(viewModelScope)

        isVisible.onEach {
            if (it) {
                analytics.trackPageView(
                    page,
                    story,
                    dataSource.categories,
                    mapOf(
                        "duration" to page.duration * 1000L,
                        "url" to page.uri.toString(),
                        "timerFlow" to progressFlow
                    )
                )
            }
        }.launchIn(viewModelScope)

        // Answer events that arrive while the timer is stopped are dropped and change nothing.
        events.onEach {
            if (timer.running) {
                timer.updateRemainingTime(2000L)
            }
        }.launchIn(viewModelScope)
    }

    // Reads the current flow values without subscribing. A page is answered when an answer has
    // been selected or the question has timed out.
    val isAnswered: Boolean
        get() {
            return selectedAnswer?.value != null || answeredFlag?.value == true
        }

    // Throws IllegalStateException when the quiz id or question id is null, or when the repository
    // has no matching question.
    fun submitTimeoutAnswer() {
        val quizId = quiz.quizId ?: throw IllegalStateException("timeoutQuestion quiz.quizId is null")
        val questionId = quiz.questionId ?: throw IllegalStateException("timeoutQuestion quiz.questionId is null")
        val questionObj = repository.quizzesData[quizId]?.questions?.get(questionId)
            ?: throw IllegalStateException("timeoutQuestion quizData[quizId].questions.get(questionId) is null")
        // The timeOut flag is set before the answer is sent, so isAnswered is already true while
        // answerQuizQuestion runs.
        questionObj.timeOut.value = true
        // a timed-out question is answered with the first incorrect answer
        val answer = checkNotNull(questionObj.answers.firstOrNull { !it.isCorrect })
        repository.answerQuizQuestion(story, page, quiz, answer.id, playbackMode, dataSource)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMarkPageAsRead() {
        dataSource.storiesDataModel.markPageAsRead(storyId, pageId)
    }

    companion object {

    }

    // The three String parameters are matched by their @Assisted qualifiers, not by their names.
    // So carouselId is passed in as the constructor's storyId, and the order of parameters here
    // may differ from the constructor.
    @AssistedFactory
    interface QuizViewModelFactory {
        fun create(
            dataSource: StorytellerDataSource,
            storyViewModel: StoryViewModel,
            @Assisted("storyId") carouselId: String,
            @Assisted("pageId") pageId: String,
            @Assisted("playbackMode") playbackMode: String,
            scope: ClipScope
        ): QuizViewModel
    }
}
