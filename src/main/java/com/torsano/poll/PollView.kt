/*
 * Draws a themed poll inside a host frame and switches it between two states. In the unanswered
 * state each card takes a click; in the results state it shows percentage bars and a total vote
 * count. render resets the views to the unanswered layout, then either replays the stored
 * selection or wires up clicks. A click sends the vote through the view model's repository,
 * records the answer in the Bookmarks store and redraws the results. showSelection also lays the
 * selection card over the chosen answer and runs a combined scale, rotation and host-supplied
 * animation inside a coroutine job, which is cancelled to stop it.
 */
package com.torsano.poll

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.torsano.R
import com.torsano.ads.Bookmarks
import com.torsano.callbacks.applyTypeface
import com.torsano.callbacks.dpToPx
import com.torsano.poll2.PollAnswer
import com.torsano.theme.ListViewThemeResolver
import com.torsano.ui.pager.pages.PollViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PollView(
    host: FrameLayout,
    uiMapper: StoryViewHost,
    pollViewModel: PollViewModel,
    themeHolder: ListViewThemeResolver,
    pollUiScope: CoroutineScope,
    private val inMemoryVoteService: Bookmarks,
) : AbstractPollView(host, pollViewModel, themeHolder, pollUiScope, uiMapper) {

    /**
     * Animator supplied by the view host. showSelection targets it at the selection card, and it
     * plays alongside the two inflated animators.
     */
    private val uiAnimator: AnimatorSet = uiMapper.animator
    private val scaleAnimator = AnimatorInflater.loadAnimator(context, R.animator.storyteller_selection_scale) as AnimatorSet
    private val rotationAnimator = AnimatorInflater.loadAnimator(context, R.animator.storyteller_selection_rotation) as ObjectAnimator

    val themeProvider = PollThemeProvider(themeHolder)
    /**
     * Job holding the running selection animation; cancelling it ends the animators through
     * awaitAnimation's cancellation handler.
     */
    private var refreshJob: Job? = null

    /**
     * Plays the scale, host and rotation animators together; showSelection sets their targets
     * before each run.
     */
    private val selectionAnimator = AnimatorSet().apply {
        play(scaleAnimator).with(uiAnimator).with(rotationAnimator)
    }

    // Never resumes: the animation runs until the calling job is cancelled
    private suspend fun awaitAnimation() = suspendCancellableCoroutine<Unit> { cont ->
        selectionAnimator.start()
        cont.invokeOnCancellation {
            selectionAnimator.end()
            selectionAnimator.cancel()
        }
    }

    init {
        rootView = uiMapper.container
        // Treats the poll as voted only when an answer is selected, which overrides the base class
        // value taken from hasAnswer.
        voted = pollViewModel.selectedAnswer.value != null
    }
    fun render() {
        // Clearing the host first detaches the container if it is already attached here, because
        // adding a view that still has a parent throws.
        host.removeAllViews()
        host.addView(uiMapper.container)

        with(uiMapper.context) {
            val theme = themeProvider.themeHolder.getActiveTheme(this)
            theme.engagementUnits.poll.let { pollStyle ->
                val answerColor = pollStyle.answerTextColor
                val percentBarColor = pollStyle.percentBarColor
                val messageColor = pollStyle.answeredMessageTextColor
                val selectedBorderColor = pollStyle.selectedAnswerBorderColor
                val selectedBorderImage = pollStyle.selectedAnswerBorderImage

                val topLabels = listOf(uiMapper.actionText, uiMapper.descriptionText, uiMapper.titleText)
                val viewsToStyle = topLabels + uiMapper.items.flatMap { listOf(it.label, it.answerText) }

                // Header texts use the answered-message colour. The theme font goes to the headers
                // and to each item's label and answer text.
                topLabels.forEach { it.setTextColor(messageColor) }
                viewsToStyle.forEach { it.applyTypeface(theme.font) }

                uiMapper.items.forEach { item ->
                    item.answerText.setTextColor(answerColor)
                    item.label.setTextColor(answerColor)
                    item.textBackground.setBackgroundColor(percentBarColor)
                }

                uiMapper.card.setCardBackgroundColor(selectedBorderColor)
                // The border image replaces the image background only when the theme supplies one;
                // otherwise the current background stays.
                selectedBorderImage?.let { uiMapper.image.background = it }

                (uiMapper.cards + uiMapper.card).forEach { card ->
                    card.radius = theme.buttons.cornerRadius.dpToPx(context)
                }
            }
        }

        val optionList = pollViewModel.pollOptions

        // Walks the cards from last to first and hides any card and base view past the number of
        // options. For example, with four cards and two options, indices 3 and 2 become GONE and
        // indices 1 and 0 become VISIBLE.
        for (index in uiMapper.cards.size - 1 downTo 0) {
            if (index > optionList.size - 1) {
                // hide card view
                uiMapper.cards.getOrNull(index)?.visibility = View.GONE

                // hide base view
                uiMapper.allViews.getOrNull(index)?.visibility = View.GONE
            } else {
                // unhide card view
                uiMapper.cards.getOrNull(index)?.visibility = View.VISIBLE

                // unhide base view
                uiMapper.allViews.getOrNull(index)?.visibility = View.VISIBLE
            }
        }

        // zip stops at the shorter list, so images or items without a partner are skipped. A null
        // bitmap falls back to the default answer drawable.
        val pairs = pollViewModel.optionImages.value.orEmpty().zip(uiMapper.items)
        pairs.forEach { (bitmap, item) ->
            item.optionImage?.let {
                if (bitmap != null) it.setImageBitmap(bitmap) else it.setImageResource(R.drawable.storyteller_bg_poll_answer)
            }
        }

        // Resets each row to the unanswered layout: the bar guideline collapses to 0, the percent
        // label is gone and a 0.5 bias centres the answer text.
        optionList.zip(uiMapper.items).forEach { (option, options) ->
            val set = ConstraintSet()
            set.clone(options.root)
            set.setGuidelinePercent(options.guideline.id, 0f)
            set.setVisibility(options.label.id, View.GONE)
            set.setHorizontalBias(options.answerText.id, 0.5f)
            set.applyTo(options.root)
            options.answerText.text = option.title
        }
        // Hides the selection card and resets elevation and scale, so an earlier selection
        // animation leaves no trace before the state is rebuilt.
        uiMapper.card.cardElevation = unvotedElevation
        uiMapper.card.visibility = View.INVISIBLE

        uiMapper.cards.forEach { card ->
            card.cardElevation = unvotedElevation
            card.scaleX = 1f
            card.scaleY = 1f
        }

        uiMapper.card.scaleX = 1f
        uiMapper.card.scaleY = 1f

        // Only the action text shows until results are drawn.
        uiMapper.titleText.visibility = View.INVISIBLE
        uiMapper.descriptionText.visibility = View.INVISIBLE
        uiMapper.actionText.visibility = View.VISIBLE

        // For an earlier vote, calling start and then end jumps the animators straight to their
        // final values, so the selection appears without the animation playing.
        if (voted) {
            showSelection()
            selectionAnimator.start()
            selectionAnimator.end()
        } else {
            enableAnswerClicks()
        }
    }

    private fun disableAnswerClicks() {
        uiMapper.cards.forEach { card ->
            card.setOnClickListener(null)
            card.isClickable = false
        }
    }

    /**
     * Cards beyond the option count get no listener. Each listener captures its PollAnswer for the
     * vote.
     */
    private fun enableAnswerClicks() {
        val answers = pollViewModel.pollOptions

        uiMapper.cards.forEachIndexed { index, cardView ->
            val answer = answers.getOrNull(index)
            answer?.run {
                cardView.setOnClickListener {
                    onAnswerClicked(this, it)
                }
            }
        }
    }

    /**
     * Switches each row to the results layout, raises the selected card and turns off clicks. It
     * then fills in the header texts from the theme and the vote totals.
     */
    private fun refreshVotes() {
        val optionsList = pollViewModel.pollOptions
        val votes = pollViewModel.voteCounts.value

        optionsList.zip(uiMapper.items).forEach { (option, options) ->
            options.answerText.text = option.title
        }
        votes.zip(uiMapper.items).forEach { (vote, options) ->
            val set = ConstraintSet()
            set.clone(options.root)
            // Each voteCounts entry is used as a percentage: 40 moves the bar guideline to 0.4 and
            // is passed as the argument of the percent string.
            set.setGuidelinePercent(options.guideline.id, vote / 100f)
            set.setVisibility(options.label.id, View.VISIBLE)
            options.label.text = context.getString(R.string.storyteller_poll_percent_votes, vote)
            set.setHorizontalBias(options.answerText.id, 0f)
            set.applyTo(options.root)
        }
        // Only the card whose option id equals selectedAnswer gets the voted elevation.
        optionsList.zip(uiMapper.cards).forEach { (option, card) ->
            card.cardElevation =
                if (option.id == pollViewModel.selectedAnswer.value) votedElevation else unvotedElevation
        }
        disableAnswerClicks()

        // Counts the local vote that the server totals may not include yet
        val pretendAdded = if (inMemoryVoteService.isBookmarked(pollViewModel.selectedAnswer.value)) 1 else 0
        // For example, answers with 10 and 5 votes plus a bookmarked selection give 16, which
        // serves as both the plural quantity and the format argument below.
        val voteCounts = pollViewModel.poll.answers.sumOf { it.voteCount } + pretendAdded

        val showVoteCount = themeProvider.themeHolder.getActiveTheme(context).engagementUnits.poll.showVoteCount
        // With showVoteCount the title shows the total and the description is gone; without it,
        // the reverse holds.
        uiMapper.titleText.visibility = if (showVoteCount) View.VISIBLE else View.GONE
        uiMapper.descriptionText.visibility =
            if (!themeProvider.themeHolder.getActiveTheme(context).engagementUnits.poll.showVoteCount) View.VISIBLE else View.GONE
        uiMapper.actionText.visibility = View.INVISIBLE
        uiMapper.titleText.text = uiMapper.context.resources.getQuantityString(
            R.plurals.storyteller_poll_label_votes_plural,
            voteCounts,
            voteCounts
        )

        uiMapper.card.cardElevation = votedElevation
        uiMapper.card.visibility = View.VISIBLE
        uiMapper.image.apply {
            if (themeProvider.themeHolder.getActiveTheme(this@PollView.context).engagementUnits.poll.selectedAnswerBorderImage != null) {
                background =
                    themeProvider.themeHolder.getActiveTheme(this@PollView.context).engagementUnits.poll.selectedAnswerBorderImage
            }
        }
    }

    /**
     * Pins the selection card over the chosen card, starts the selection animation, refreshes the
     * results and sets voted. With no selectedIndex, only the refresh and the flag change happen.
     * A non-null index must lie within cards.
     */
    internal fun showSelection() {
        val cardIndex = pollViewModel.selectedIndex.value
        cardIndex?.run {
            val set = ConstraintSet()
            set.clone(rootView)
            uiMapper.cards[this].also { card ->
                uiMapper.card.also { selectedCard ->
                    set.connect(selectedCard.id, ConstraintSet.TOP, card.id, ConstraintSet.TOP)
                    set.connect(
                        selectedCard.id,
                        ConstraintSet.BOTTOM,
                        card.id,
                        ConstraintSet.BOTTOM
                    )
                    set.connect(selectedCard.id, ConstraintSet.LEFT, card.id, ConstraintSet.LEFT)
                    set.connect(selectedCard.id, ConstraintSet.RIGHT, card.id, ConstraintSet.RIGHT)
                }
            }
            set.applyTo(rootView)
        }

        pollViewModel.selectedIndex.value?.let { index ->
            uiMapper.cards[index].let { card ->
                scaleAnimator.setTarget(card)
                uiAnimator.setTarget(uiMapper.card)
                rotationAnimator.setTarget(uiMapper.image)

                // Cancelling the earlier job ends its animation before the shared animator set
                // starts again.
                refreshJob?.cancel()
                refreshJob = viewScope.launch {
                    awaitAnimation()
                }

                // Only a fresh vote animates. beginDelayedTransition must run before refreshVotes
                // below changes the constraints, so the bounds change plays first and the revealed
                // label then fades in.
                if (pollViewModel.hasAnswer.value == true && !voted) {
                    val transition = TransitionSet().apply {
                        ordering = TransitionSet.ORDERING_SEQUENTIAL
                        addTransition(ChangeBounds()).addTransition(Fade(Fade.MODE_IN))
                    }
                    uiMapper.items.forEach {
                        TransitionManager.beginDelayedTransition(it.root, transition)
                    }
                } else {
                    // When the selection is only being shown again, the job is cancelled at once
                    // instead of letting the animation run on.
                    refreshJob?.cancel()
                }
            }
        }

        refreshVotes()
        // Set last so the transition check above still sees the previous value.
        voted = true
    }

    /**
     * Sends the vote and stores the answer id in the Bookmarks store, so refreshVotes adds one to
     * the total, then shows the results. It neither moves the selection card nor changes voted.
     */
    private fun onAnswerClicked(answer: PollAnswer, view: View) {
        with(pollViewModel) {
            repository.voteOnPoll(
                story = story,
                page = page,
                answerId = answer.id,
                dataSource = dataSource
            )
        }
        inMemoryVoteService.addBookmark(answer.id)
        refreshVotes()
        disableAnswerClicks()
    }
}
