/*
 * Gathers a poll or quiz layout's views, its Context and an AnimatorSet behind one interface, so
 * code can work on the layout without its binding class. items holds one QuizItemViews per answer
 * row.
 */
package com.torsano.poll

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views, context and animator set of a layout whose answer items come from items.
 */
interface StoryViewHost {
    val titleText: AppCompatTextView
    val descriptionText: AppCompatTextView
    val actionText: AppCompatTextView
    val allViews: List<View>
    val card: CardView
    val cards: List<CardView>
    val image: AppCompatImageView
    val items: List<QuizItemViews>
    val context: Context
    val animator: AnimatorSet
    val container: ConstraintLayout
}
