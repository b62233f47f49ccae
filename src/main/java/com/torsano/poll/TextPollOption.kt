package com.torsano.poll

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.torsano.databinding.PollAnswerBinding

/**
 * Wrapping class that denotes the set of bindings
 * that are available for an answer choice when there
 * is no image.
 */
class TextPollOption(
    val binding: PollAnswerBinding
): QuizItemViews {

    override val root: ConstraintLayout
        get() = binding.rootLayout

    /**
     * Always null because this layout has no image view, so callers must handle a missing image.
     */
    override val optionImage: AppCompatImageView?
        get() = null

    override val answerText: AppCompatTextView
        get() = binding.answerText

    /**
     * The percent guideline is exposed so callers can position the result bar.
     */
    override val guideline: Guideline
        get() = binding.percentGuideline

    override val textBackground: View
        get() = binding.progressView

    override val label: AppCompatTextView
        get() = binding.percentText
}
