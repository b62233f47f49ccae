package com.torsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Poll binding with four answer slots, each a card plus a nested PollAnswerWithImageBinding, and a
 * separate result card.
 */
public final class PollBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final PollAnswerWithImageBinding firstAnswerBinding;

  @NonNull
  public final CardView firstAnswerCard;

  @NonNull
  public final PollAnswerWithImageBinding fourthAnswerBinding;

  @NonNull
  public final CardView fourthAnswerCard;

  @NonNull
  public final PollAnswerWithImageBinding secondAnswerBinding;

  @NonNull
  public final CardView secondAnswerCard;

  @NonNull
  public final PollAnswerWithImageBinding thirdAnswerBinding;

  @NonNull
  public final CardView thirdAnswerCard;

  @NonNull
  public final AppCompatTextView percentText;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final CardView resultCard;

  @NonNull
  public final AppCompatImageView resultImage;

  @NonNull
  public final AppCompatTextView votesText;

  /**
   * Answer slots are passed first, fourth, second, third; keep that order, as swapping same-typed
   * arguments still compiles.
   */
  public PollBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull PollAnswerWithImageBinding firstAnswerBinding,
      @NonNull CardView firstAnswerCard,
      @NonNull PollAnswerWithImageBinding fourthAnswerBinding,
      @NonNull CardView fourthAnswerCard,
      @NonNull PollAnswerWithImageBinding secondAnswerBinding,
      @NonNull CardView secondAnswerCard,
      @NonNull PollAnswerWithImageBinding thirdAnswerBinding,
      @NonNull CardView thirdAnswerCard, @NonNull CardView resultCard,
      @NonNull AppCompatImageView resultImage, @NonNull AppCompatTextView percentText,
      @NonNull AppCompatTextView questionText, @NonNull AppCompatTextView votesText) {
    this.rootLayout = rootLayout;
    this.firstAnswerBinding = firstAnswerBinding;
    this.firstAnswerCard = firstAnswerCard;
    this.fourthAnswerBinding = fourthAnswerBinding;
    this.fourthAnswerCard = fourthAnswerCard;
    this.secondAnswerBinding = secondAnswerBinding;
    this.secondAnswerCard = secondAnswerCard;
    this.thirdAnswerBinding = thirdAnswerBinding;
    this.thirdAnswerCard = thirdAnswerCard;
    this.resultCard = resultCard;
    this.resultImage = resultImage;
    this.percentText = percentText;
    this.questionText = questionText;
    this.votesText = votesText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
