package com.torsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the two-answer poll layout: both answer rows and their cards, the selector card and
 * image, and the vote count, thanks and see-results texts.
 */
public final class AnswerPollBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final PollAnswerBinding firstAnswerBinding;

  @NonNull
  public final CardView firstAnswerCard;

  @NonNull
  public final PollAnswerBinding secondAnswerBinding;

  @NonNull
  public final CardView secondAnswerCard;

  @NonNull
  public final AppCompatImageView answerSelectorBackground;

  @NonNull
  public final CardView answerSelectorCard;

  @NonNull
  public final AppCompatTextView voteCountText;

  @NonNull
  public final AppCompatTextView thanksText;

  @NonNull
  public final AppCompatTextView seeResultsText;

  public AnswerPollBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull PollAnswerBinding firstAnswerBinding, @NonNull CardView firstAnswerCard,
      @NonNull PollAnswerBinding secondAnswerBinding, @NonNull CardView secondAnswerCard,
      @NonNull AppCompatImageView answerSelectorBackground, @NonNull CardView answerSelectorCard,
      @NonNull AppCompatTextView voteCountText, @NonNull AppCompatTextView thanksText,
      @NonNull AppCompatTextView seeResultsText) {
    this.rootLayout = rootLayout;
    this.firstAnswerBinding = firstAnswerBinding;
    this.firstAnswerCard = firstAnswerCard;
    this.secondAnswerBinding = secondAnswerBinding;
    this.secondAnswerCard = secondAnswerCard;
    this.answerSelectorBackground = answerSelectorBackground;
    this.answerSelectorCard = answerSelectorCard;
    this.voteCountText = voteCountText;
    this.thanksText = thanksText;
    this.seeResultsText = seeResultsText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
