/*
 * Shows one quiz page inside the engagement overlay, either as a question with up to four answers
 * or as a final score summary, styled from the active theme. renderState picks the path: the
 * summary path goes to bindSummary, and the question path styles and hides answer slots, calls
 * bindQuestion for texts and click handlers, then resets and colors the answers. questionBinding
 * and summaryBinding must be assigned before rendering. Clicking an answer only sends it to the
 * repository, so the result shows on a later renderState call, and it is animated only if the
 * answer arrived after this object was built.
 */
package com.torsano.quizoverlay

import com.torsano.callbacks.applyTypeface
import com.torsano.callbacks.setTextCase

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.torsano.R
import com.torsano.callbacks.dpToPx
import com.torsano.databinding.QuizSummaryBinding
import com.torsano.databinding.EngagementFragmentBinding
import com.torsano.databinding.QuizAnswerBinding
import com.torsano.databinding.QuizQuestionBinding
import com.torsano.domain.entities.quiz.QuizAnswer
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.theme.ListViewThemeResolver
import com.torsano.ui.pager.pages.QuizViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds no state of its own beyond the view-model snapshot taken at construction, so rendering is
 * driven entirely by calls to renderState.
 */
class QuizOverlayView(
    private val binding: EngagementFragmentBinding,
    private val quizViewModel: QuizViewModel,
    private val themeHolder: ListViewThemeResolver,
    private val viewCoroutineScope: CoroutineScope
) {
    /**
     * Must be set before renderState runs the question path or calls bindQuestion; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var questionBinding: QuizQuestionBinding
    /**
     * Must be set before bindSummary runs, which renderState calls whenever the view model reports
     * the summary state.
     */
    lateinit var summaryBinding: QuizSummaryBinding


    private val overlayContainer: FrameLayout = binding.storytellerEngagementOverlayContainer
    private val context: Context = overlayContainer.context
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    //Answered state when this view was created; only an answer given afterwards is animated
    private val wasAnsweredAtBind: Boolean = quizViewModel.isAnswered

    /**
     * One animator is shared by all answers; setTarget moves it onto the selected container each
     * time it is started.
     */
    private val answerPopupAnimator: Animator =
        AnimatorInflater.loadAnimator(context, R.animator.storyteller_quiz_answer_popup)

    /**
     * Invoked by a click on the summary's share button.
     */
    var onContinueListener: (() -> Unit)? = null

    /**
     * Resolved again on every call, so each styling step reads the theme active at that moment.
     */
    fun getTheme(): UiTheme.Theme = themeHolder.getActiveTheme(context)

    fun renderState() {
        if (quizViewModel.summary) {
            bindSummary()
        } else {
            binding.playerView.visibility = View.GONE
            val h = questionBinding

            val answerBindings = listOf(
                h.answerOne,
                h.answerTwo,
                h.answerThree,
                h.answerFour
            )

            h.storytellerQuizFooterQuestionCountOf.applyTypeface(getTheme().font)
            h.storytellerQuizFooterQuestionCount.applyTypeface(getTheme().font)

            h.storytellerQuizFooterQuestionCountOf.setTextColor(getTheme().colors.white.primary)
            h.storytellerQuizFooterQuestionCount.setTextColor(getTheme().colors.white.tertiary)

            answerBindings.forEach {
                it.answerText.applyTypeface(getTheme().font)
            }

            //Hide answer areas as necessary
            val spacers = listOf(h.spacerOne, h.spacerTwo, h.spacerThree, h.spacerFour)
            val containers = listOf(
                h.containerOne,
                h.containerTwo,
                h.containerThree,
                h.containerFour
            )

            containers.forEach {
                it.radius = getTheme().buttons.cornerRadius.dpToPx(context)
            }

            spacers.forEachIndexed { i, v ->
                val container = containers[i]
                // A slot index shows only if the question has an answer at that index; with three
                // answers, indices 0 to 2 show and index 3 is hidden, and with no question data
                // all four are hidden.
                val shouldShow = i < (quizViewModel.questionData?.answers?.size ?: 0)
                v.isVisible = shouldShow
                container.isVisible = shouldShow
            }

            bindQuestion()

            // True only when the view was bound unanswered and the view model is now answered, so
            // returning to an already answered question redraws colors without animating.
            val shouldAnimate = !wasAnsweredAtBind && quizViewModel.isAnswered

            //Reset answer styles before applying the result
            answerBindings.forEach {
                // Clears colors and tags left by an earlier render, so the steps below start from
                // a plain white state.
                it.storytellerQuizTextBackgroud.setBackgroundColor(Color.WHITE)
                it.storytellerQuizCorrectTag.visibility = View.GONE
                it.storytellerQuizIncorrectTag.visibility = View.GONE
            }

            if (quizViewModel.isAnswered) {
                val answersList = quizViewModel.answers ?: listOf()
                // Matches the selected id against the answers; if nothing matches, the first
                // incorrect answer is treated as the selection.
                val selectedAnswer =
                    answersList.firstOrNull { it.id == quizViewModel.selectedAnswer?.value }
                        ?: answersList.firstOrNull { !it.isCorrect }!!

                // Pairs the answer at index i with slot i; the lists of bindings and containers
                // have four entries, so this relies on at most four answers.
                val triples = answersList.mapIndexed { index, answer ->
                    AnswerSelection(answer, answerBindings[index], containers[index])
                }

                val incorrectColor = getTheme().engagementUnits.triviaQuiz.incorrectColor
                val correctColor = getTheme().engagementUnits.triviaQuiz.correctColor

                triples.forEach {
                    val (answer, answerBinding, answerContainer) = it
                    if(shouldAnimate && answer == selectedAnswer) {
                        //This is the answer which was selected, animate it
                        answerPopupAnimator.setTarget(answerContainer)
                        answerPopupAnimator.start()
                    }

                    // Only a wrong selection gets the incorrect tag; the correct answer is tagged
                    // separately below, so a wrong pick shows both tags.
                    if (answer == selectedAnswer && !answer.isCorrect) {
                        answerBinding.storytellerQuizIncorrectTag.visibility = View.VISIBLE
                        answerBinding.answerText.setTextColor(getTheme().colors.white.primary)
                        if (shouldAnimate) {
                            // Launched in the view's scope so that the cross-fade ends with the
                            // scope rather than blocking this render loop.
                            viewCoroutineScope.launch {
                                flashBackground(
                                    answerBinding.storytellerQuizTextBackgroud,
                                    incorrectColor
                                )
                            }
                        } else {
                            answerBinding.storytellerQuizTextBackgroud.setBackgroundColor(incorrectColor)
                        }
                    }

                    // Runs for the correct answer whether or not it was picked, so the right
                    // answer is always revealed once the question is answered.
                    if (answer.isCorrect) {
                        answerBinding.storytellerQuizCorrectTag.visibility = View.VISIBLE
                        answerBinding.answerText.setTextColor(getTheme().colors.white.primary)

                        if (shouldAnimate) {
                            viewCoroutineScope.launch {
                                flashBackground(
                                    answerBinding.storytellerQuizTextBackgroud,
                                    correctColor
                                )
                            }
                        } else {
                            answerBinding.storytellerQuizTextBackgroud.setBackgroundColor(correctColor)
                        }
                    }
                }
            }
        }
    }

    fun bindSummary() {
        val summary = summaryBinding

        summary.card.radius = getTheme().buttons.cornerRadius.dpToPx(context)

        summary.storytellerQuizFinalScore.applyTypeface(getTheme().font)
        summary.storytellerQuizShare.applyTypeface(getTheme().font)

        summary.storytellerQuizShare.setBackgroundColor(getTheme().buttons.backgroundColor)
        summary.storytellerQuizShare.setTextColor(getTheme().buttons.textColor)

        summary.storytellerQuizShare.setTextCase(getTheme().buttons.textCase)

        binding.playerView.visibility = View.GONE
        // Fills the pattern with the count of correctly answered questions and the total; for
        // example, 3 and 5 give a "3 of 5" style score.
        summary.storytellerQuizFinalScore.text = context.resources.getString(
            R.string.storyteller_quiz_summary_final_score_pattern,
            quizViewModel.quizData.countCorrectlyAnswered(),
            quizViewModel.answerCount
        )
        summary.storytellerQuizFinalScore.setTextColor(getTheme().colors.white.primary)

        // The share button reports continuation through onContinueListener; nothing happens if no
        // listener is set.
        summary.storytellerQuizShare.setOnClickListener {
            onContinueListener?.invoke()
        }
        // Visibility comes from the theme, so the button can be hidden while its styling above
        // still applies.
        val showShare = getTheme().player.showShareButton
        summary.storytellerQuizShare.isVisible = showShare
    }

    fun bindQuestion() {
        val h = questionBinding

        val answerBindings = listOf(
            h.answerOne,
            h.answerTwo,
            h.answerThree,
            h.answerFour
        )

        val answers = quizViewModel.answers ?: listOf()
        val isAnswered = quizViewModel.isAnswered

        // zip stops at the shorter list, so only as many answer texts as there are answers are
        // bound, at most four.
        answers
            .zip(answerBindings.map { it.answerText })
            .forEach {
                val (answer, answerView) = it
                // Once answered, the texts stop taking clicks so that a second answer cannot be
                // sent.
                if (isAnswered) {
                    answerView.setOnClickListener(null)
                    answerView.isClickable = false
                } else {
                    answerView.setOnClickListener {
                        // Sends the chosen answer id with the page context; the view is not
                        // changed here.
                        quizViewModel.repository.answerQuizQuestion(
                            quizViewModel.story,
                            quizViewModel.page,
                            quizViewModel.quiz,
                            answer.id,
                            quizViewModel.playbackMode,
                            quizViewModel.dataSource
                        )
                    }
                    answerView.isClickable = true
                }

                answerView.text = answer.answer
            }

        // The zero-based sort order becomes a one-based counter: sortOrder 2 shows question 3, and
        // a missing sortOrder shows question 1.
        val questionIndex = quizViewModel.quiz.sortOrder ?: 0

        h.storytellerQuizFooterQuestionCountOf.text = context.resources.getString(
            R.string.storyteller_quiz_question_counter_of,
            questionIndex + 1,
            quizViewModel.answerCount
        )
    }

    //Cross-fades the view's background to the given color; on cancellation the plain color is set
    private suspend fun flashBackground(view: View, color: Int) {
        return suspendCancellableCoroutine {
            // Layer 0 keeps the current background and layer 1 is the target color, so the
            // transition fades from the old look to the new color.
            val layers = arrayOfNulls<Drawable>(2)
            val from = ColorDrawable(color)
            layers[0] = view.background
            layers[1] = from
            val td = TransitionDrawable(layers)

            view.background = td
            // Fades over 400 ms; after this the coroutine stays suspended until cancelled, and
            // cancellation swaps in the plain color drawable.
            td.startTransition(400)

            it.invokeOnCancellation {
                view.background = from
            }
        }
    }

    /**
     * Destructured in renderState into answer, binding and container; as a data class its
     * components follow the constructor order.
     */
    private data class AnswerSelection(
        val answer: QuizAnswer,
        val answerBinding: QuizAnswerBinding,
        val answerContainer: CardView
    )
}
