/*
 * Adapts the two-answer poll binding to StoryViewHost, so code written against that interface can
 * reach this layout's container, title, answer cards, per-answer views, result views and selection
 * animation without knowing the binding type. Both answers are wrapped as TextPollOption, so
 * neither of them exposes an option image.
 */
package com.torsano.poll

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torsano.R
import com.torsano.databinding.AnswerPollBinding

/**
 * A wrapper for the two-answer poll layout.
 */
class AnswerPollItem(
    val binding: AnswerPollBinding
) : StoryViewHost {

    override val container: ConstraintLayout
        get() = binding.rootLayout

    override val context: Context
        get() = binding.rootLayout.context

    /**
     * Built once on first access and then reused, so items returns the same wrappers on every
     * read, in the same order as cards.
     */
    val options: List<QuizItemViews> by lazy {
        listOf(
            binding.firstAnswerBinding,
            binding.secondAnswerBinding
        ).map { TextPollOption(it) }
    }

    /**
     * This layout supplies no extra views, so the list is empty.
     */
    override val allViews: List<View>
        get() = emptyList()

    override val titleText: AppCompatTextView
        get() = binding.voteCountText

    override val cards: List<CardView>
        get() = listOf(
            binding.firstAnswerCard,
            binding.secondAnswerCard
        )

    override val items: List<QuizItemViews>
        get() = options

    override val image: AppCompatImageView
        get() = binding.answerSelectorBackground

    override val card: CardView
        get() = binding.answerSelectorCard

    override val descriptionText: AppCompatTextView
        get() = binding.thanksText

    override val actionText: AppCompatTextView
        get() = binding.seeResultsText

    /**
     * Each read inflates a new AnimatorSet from the short selection-scale resource, and the cast
     * throws if that resource is not a set.
     */
    override val animator: AnimatorSet
        get() = AnimatorInflater.loadAnimator(context, R.animator.storyteller_selection_scale_short) as AnimatorSet
}
