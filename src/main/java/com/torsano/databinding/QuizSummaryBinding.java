/*
 * Gives typed, final access to the views of the quiz summary layout, with getRoot returning the
 * outer ConstraintLayout as the view to attach. The constructor takes the two text views by
 * position: the first becomes storytellerQuizFinalScore and the second storytellerQuizShare, so
 * swapping the arguments swaps the fields.
 */
package com.torsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the quiz summary layout (final score, share text and its card); every
 * reference is non-null and set once in the constructor.
 */
public final class QuizSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView storytellerQuizFinalScore;

  @NonNull
  public final AppCompatTextView storytellerQuizShare;

  @NonNull
  public final CardView card;

  public QuizSummaryBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView first,
      @NonNull AppCompatTextView second,
      @NonNull CardView card) {
    this.root = rootView;
    this.storytellerQuizFinalScore = first;
    this.storytellerQuizShare = second;
    this.card = card;
  }

  /**
   * Returns the root constraint layout, not the card.
   */
  @Override
  public View getRoot() {
    return root;
  }
}
