package com.torsano.poll

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.torsano.databinding.PollAnswerWithImageBinding

/**
 * Wrapping class that denotes the set of bindings
 * that are available for an answer choice when there
 * are images.
 */
class ImagePollOption(
    val binding: PollAnswerWithImageBinding
): QuizItemViews {

    override val root: ConstraintLayout
        get() = binding.rootLayout

    /**
     * Non-null here, unlike the text-only option, because this layout always has an image view.
     */
    override val optionImage: AppCompatImageView?
        get() = binding.optionImage

    override val answerText: AppCompatTextView
        get() = binding.answerText

    override val guideline: Guideline
        get() = binding.percentGuideline

    /**
     * The progress view behind the answer fills the textBackground slot.
     */
    override val textBackground: View
        get() = binding.progressView

    override val label: AppCompatTextView
        get() = binding.percentText
}
