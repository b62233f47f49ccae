package com.torsano.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Result poll binding with four answer slots built from PollAnswerBinding, a result card and four
 * Space spacers.
 */
public final class PollResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final PollAnswerBinding firstAnswerBinding;

  @NonNull
  public final CardView firstAnswerCard;

  @NonNull
  public final PollAnswerBinding fourthAnswerBinding;

  @NonNull
  public final CardView fourthAnswerCard;

  /**
   * Spacers are fields only; this class never looks them up, so callers must pass the matching
   * views.
   */
  @NonNull
  public final Space lowerMiddleSpace;

  @NonNull
  public final AppCompatTextView percentText;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final CardView resultCard;

  @NonNull
  public final AppCompatImageView resultImage;

  @NonNull
  public final PollAnswerBinding secondAnswerBinding;

  @NonNull
  public final CardView secondAnswerCard;

  @NonNull
  public final PollAnswerBinding thirdAnswerBinding;

  @NonNull
  public final CardView thirdAnswerCard;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final Space upperMiddleSpace;

  @NonNull
  public final AppCompatTextView votesText;

  @NonNull
  public final Space bottomSpace;

  /**
   * Slots arrive first, fourth, second, third, then result views, then spacers as lower-middle,
   * top, upper-middle, bottom, all same-typed, so misordering still compiles.
   */
  public PollResultBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull PollAnswerBinding firstAnswerBinding,
      @NonNull CardView firstAnswerCard,
      @NonNull PollAnswerBinding fourthAnswerBinding,
      @NonNull CardView fourthAnswerCard,
      @NonNull PollAnswerBinding secondAnswerBinding, @NonNull CardView secondAnswerCard,
      @NonNull PollAnswerBinding thirdAnswerBinding, @NonNull CardView thirdAnswerCard,
      @NonNull CardView resultCard,
      @NonNull AppCompatImageView resultImage,
      @NonNull AppCompatTextView percentText,
      @NonNull AppCompatTextView questionText,
      @NonNull AppCompatTextView votesText, @NonNull Space lowerMiddleSpace,
      @NonNull Space topSpace, @NonNull Space upperMiddleSpace, @NonNull Space bottomSpace) {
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
    this.lowerMiddleSpace = lowerMiddleSpace;
    this.topSpace = topSpace;
    this.upperMiddleSpace = upperMiddleSpace;
    this.bottomSpace = bottomSpace;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
