/*
 * Holds fifteen references for one quiz question. There are four answers, each a nested
 * QuizAnswerBinding plus the CardView that wraps it, four Space spacers, and two footer texts for
 * the question count. The public constructor only stores what it receives, so the caller must look
 * the views up and pass them in matching order. Fields come in numbered sets, answerOne with
 * containerOne and so on.
 */
package com.torsano.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the quiz question layout (storyteller_quiz_ui_text): the four answers with
 * their cards and spacers, and the question counter; every reference is set once in the
 * constructor.
 */
public final class QuizQuestionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final QuizAnswerBinding answerOne;

  @NonNull
  public final CardView containerOne;

  @NonNull
  public final QuizAnswerBinding answerTwo;

  @NonNull
  public final CardView containerTwo;

  @NonNull
  public final QuizAnswerBinding answerThree;

  @NonNull
  public final CardView containerThree;

  @NonNull
  public final QuizAnswerBinding answerFour;

  @NonNull
  public final CardView containerFour;

  @NonNull
  public final AppCompatTextView storytellerQuizFooterQuestionCount;

  @NonNull
  public final AppCompatTextView storytellerQuizFooterQuestionCountOf;

  @NonNull
  public final Space spacerOne;

  @NonNull
  public final Space spacerTwo;

  @NonNull
  public final Space spacerThree;

  @NonNull
  public final Space spacerFour;

  /**
   * Order matters: answer then card for each of the four, then the two counter texts, then the
   * four spacers. Swapping two arguments of the same type still compiles but binds the wrong view.
   */
  public QuizQuestionBinding(@NonNull ConstraintLayout root,
      @NonNull QuizAnswerBinding answerOne, @NonNull CardView containerOne,
      @NonNull QuizAnswerBinding answerTwo, @NonNull CardView containerTwo,
      @NonNull QuizAnswerBinding answerThree, @NonNull CardView containerThree,
      @NonNull QuizAnswerBinding answerFour, @NonNull CardView containerFour,
      @NonNull AppCompatTextView questionCount, @NonNull AppCompatTextView questionCountOf,
      @NonNull Space spacerOne, @NonNull Space spacerTwo, @NonNull Space spacerThree,
      @NonNull Space spacerFour) {
    this.root = root;
    this.answerOne = answerOne;
    this.containerOne = containerOne;
    this.answerTwo = answerTwo;
    this.containerTwo = containerTwo;
    this.answerThree = answerThree;
    this.containerThree = containerThree;
    this.answerFour = answerFour;
    this.containerFour = containerFour;
    // The questionCount and questionCountOf parameters land in the fields with the longer
    // storytellerQuizFooter names.
    this.storytellerQuizFooterQuestionCount = questionCount;
    this.storytellerQuizFooterQuestionCountOf = questionCountOf;
    this.spacerOne = spacerOne;
    this.spacerTwo = spacerTwo;
    this.spacerThree = spacerThree;
    this.spacerFour = spacerFour;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
