/*
 * Adapts the four-answer poll binding whose answers carry images to StoryViewHost. Answer cards
 * and per-answer wrappers are each created once, lazily, in the same first-to-fourth order, so
 * index i of cards and of items refers to the same position in the layout. Each answer is wrapped
 * as ImagePollOption, which exposes its option image.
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
import com.torsano.databinding.PollBinding

/**
 * A wrapper for the poll layout that is used
 * when there are images in options.
 */
class ImagePollItem(
    val binding: PollBinding
) : StoryViewHost {

    override val container: ConstraintLayout
        get() = binding.rootLayout

    override val context: Context
        get() = binding.rootLayout.context

    /**
     * Cached, so cards returns one list instance for the life of this item.
     */
    val cardViews: List<CardView> by lazy {
        listOf(
            binding.firstAnswerCard,
            binding.secondAnswerCard,
            binding.thirdAnswerCard,
            binding.fourthAnswerCard
        )
    }

    val options: List<QuizItemViews> by lazy {
        listOf(
            binding.firstAnswerBinding,
            binding.secondAnswerBinding,
            binding.thirdAnswerBinding,
            binding.fourthAnswerBinding
        ).map { ImagePollOption(it) }
    }

    /**
     * No extra views are supplied for this layout.
     */
    override val allViews: List<View>
        get() = emptyList()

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
     * A fresh AnimatorSet is inflated from the image selection-scale resource on every read, so
     * two reads give two separate animators.
     */
    override val animator: AnimatorSet
        get() = AnimatorInflater.loadAnimator(context, R.animator.storyteller_selection_scale_image) as AnimatorSet
}
