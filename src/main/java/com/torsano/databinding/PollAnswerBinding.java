/*
 * Binds an already inflated poll answer row: it checks that nine child views exist, keeps four of
 * them plus the ConstraintLayout root, and fails fast otherwise. There is no inflate, so the
 * caller provides the view; PollResultBinding does this for each of its four included answer rows.
 */
package com.torsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;

public final class PollAnswerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView answerText;

  @NonNull
  public final AppCompatTextView percentText;

  @NonNull
  public final Guideline percentGuideline;

  /**
   * Typed as a plain View, so any widget class under storyteller_poll_progressBar satisfies the
   * lookup.
   */
  @NonNull
  public final View progressView;

  /**
   * No checks here; bind is the path that verifies every argument came back non-null.
   */
  public PollAnswerBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatTextView answerText, @NonNull AppCompatTextView percentText,
      @NonNull Guideline percentGuideline, @NonNull View progressView) {
    this.rootLayout = rootLayout;
    this.answerText = answerText;
    this.percentText = percentText;
    this.percentGuideline = percentGuideline;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * Binds an existing view; rootLayout must be a ConstraintLayout holding every id checked below.
   */
  @NonNull
  public static PollAnswerBinding bind(@NonNull View rootLayout) {
    // Required children are looked up in turn; on a miss, id names the absent view.
    int id;
    missingId: {
      id = R.id.storyteller_poll_answer;
      // findChildViewById returns the declared type through an unchecked generic cast, so a view
      // of another class under this id throws ClassCastException at the assignment instead of
      // reaching the null check.
      AppCompatTextView answerText = ViewBindings.findChildViewById(rootLayout, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_answer_percent;
      AppCompatTextView percentText = ViewBindings.findChildViewById(rootLayout, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_guideline_center;
      // The center, left and right guidelines, the option image and the text background must all
      // be present for bind to succeed, although no field holds them.
      Guideline centerGuideline = ViewBindings.findChildViewById(rootLayout, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_guideline_left;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootLayout, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_guideline_percent;
      Guideline percentGuideline = ViewBindings.findChildViewById(rootLayout, id);
      if (percentGuideline == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_guideline_right;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootLayout, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_option_image;
      AppCompatImageView optionImage = ViewBindings.findChildViewById(rootLayout, id);
      if (optionImage == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_progressBar;
      View progressView = ViewBindings.findChildViewById(rootLayout, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_text_backgroud;
      View textBackground = ViewBindings.findChildViewById(rootLayout, id);
      if (textBackground == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast only after all nine lookups have
      // passed.
      return new PollAnswerBinding((ConstraintLayout) rootLayout, answerText, percentText,
          percentGuideline, progressView);
    }
    // Example: a row lacking storyteller_poll_guideline_left passes the first three checks and is
    // reported under that guideline's name.
    String missingId = rootLayout.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
