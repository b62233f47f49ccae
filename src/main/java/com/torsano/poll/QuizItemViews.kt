/*
 * Exposes one answer row's views through an interface, so code can work on them whichever
 * generated binding supplies them. Only optionImage is nullable, for rows without an image.
 */
package com.torsano.poll

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/**
 * Views of a single answer item, for use without knowing the binding class behind it.
 */
interface QuizItemViews {
    val answerText: AppCompatTextView
    val label: AppCompatTextView
    val optionImage: AppCompatImageView?
    val guideline: Guideline
    val textBackground: View
    val root: ConstraintLayout
}
