/*
 * Adapts the four-answer poll binding with no images to StoryViewHost. Cards and answer wrappers
 * are built lazily once, in the same first-to-fourth order. Answers are wrapped as TextPollOption,
 * whose optionImage is always null. Unlike the other two poll wrappers, allViews here returns the
 * layout's four Space views.
 */
package com.torsano.poll

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torsano.R
import com.torsano.databinding.PollResultBinding

/**
 * A wrapper for the four-answer poll layout
 * whose options have no images.
 */
class TextPollItem(
    val binding: PollResultBinding
) : StoryViewHost {

    override val container: ConstraintLayout
        get() = binding.rootLayout

    override val context: Context
        get() = binding.rootLayout.context

    val cardViews: List<CardView> by lazy {
        listOf(
            binding.firstAnswerCard,
            binding.secondAnswerCard,
            binding.thirdAnswerCard,
            binding.fourthAnswerCard
        )
    }

    /**
     * Same order as cardViews, so the wrapper at index i matches the card at index i.
     */
    val options: List<QuizItemViews> by lazy {
        listOf(
            binding.firstAnswerBinding,
            binding.secondAnswerBinding,
            binding.thirdAnswerBinding,
            binding.fourthAnswerBinding
        ).map { TextPollOption(it) }
    }

    /**
     * Narrows the return type to List<Space>, which is allowed because List is covariant. A new
     * list of the top, upper middle, lower middle and bottom spaces is built on each read.
     */
    override val allViews: List<Space>
        get() = listOf(
            binding.topSpace,
            binding.upperMiddleSpace,
            binding.lowerMiddleSpace,
            binding.bottomSpace
        )

    override val titleText: AppCompatTextView
        get() = binding.votesText

    override val cards: List<CardView>
        get() = cardViews

    override val items: List<QuizItemViews>
        get() = options

    override val image: AppCompatImageView
        get() = binding.resultImage

    override val card: CardView
        get() = binding.resultCard

    override val descriptionText: AppCompatTextView
        get() = binding.percentText

    override val actionText: AppCompatTextView
        get() = binding.questionText

    /**
     * Inflates a new AnimatorSet from the text selection-scale resource on every read.
     */
    override val animator: AnimatorSet
        get() = AnimatorInflater.loadAnimator(context, R.animator.storyteller_selection_scale_text) as AnimatorSet
}
