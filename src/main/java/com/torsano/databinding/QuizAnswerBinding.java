/*
 * View binding for a quiz answer row. The bind method looks up each required child of the root by
 * resource id. When all of them are found, it wraps the root and four of the children in a holder
 * with final fields. The guidelines and the option image are looked up only to check that they
 * exist and are not kept. A missing child stops the lookup and raises a NullPointerException
 * naming that view's resource.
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

public final class QuizAnswerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView answerText;

  @NonNull
  public final AppCompatImageView storytellerQuizCorrectTag;

  @NonNull
  public final AppCompatImageView storytellerQuizIncorrectTag;

  /**
   * Stored as a plain View, so a view of any type with that id satisfies the binding.
   */
  @NonNull
  public final View storytellerQuizTextBackgroud;

  public QuizAnswerBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView answerText,
      @NonNull AppCompatImageView storytellerQuizCorrectTag,
      @NonNull AppCompatImageView storytellerQuizIncorrectTag,
      @NonNull View storytellerQuizTextBackgroud) {
    this.rootView = rootView;
    this.answerText = answerText;
    this.storytellerQuizCorrectTag = storytellerQuizCorrectTag;
    this.storytellerQuizIncorrectTag = storytellerQuizIncorrectTag;
    this.storytellerQuizTextBackgroud = storytellerQuizTextBackgroud;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the ConstraintLayout passed to the constructor, which bind obtains by casting the
    // given root.
    return rootView;
  }

  @NonNull
  public static QuizAnswerBinding bind(@NonNull View rootView) {
    // Every required child must be present; the id of the first missing one is reported.
    int id;
    // id is assigned before each lookup, so a break leaves it holding the id that failed; the
    // order of the lookups decides which id is reported when several views are missing.
    missingId: {
      id = R.id.storyteller_quiz_answer;
      AppCompatTextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_correct_tag;
      AppCompatImageView storytellerQuizCorrectTag = ViewBindings.findChildViewById(rootView, id);
      if (storytellerQuizCorrectTag == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_guideline_bottom_marker;
      // Guidelines must exist for binding to succeed, but their references are dropped after the
      // check.
      Guideline guidelineBottomMarker = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottomMarker == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_guideline_top_marker;
      Guideline guidelineTopMarker = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTopMarker == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_incorrect_tag;
      AppCompatImageView storytellerQuizIncorrectTag = ViewBindings.findChildViewById(rootView, id);
      if (storytellerQuizIncorrectTag == null) {
        break missingId;
      }

      id = R.id.storyteller_quiz_option_image;
      AppCompatImageView optionImage = ViewBindings.findChildViewById(rootView, id);
      if (optionImage == null) {
        break missingId;
      }

      // The id and the local are spelled textBackgroud; the binding stores the view as
      // storytellerQuizTextBackgroud.
      id = R.id.storyteller_quiz_text_backgroud;
      View textBackgroud = ViewBindings.findChildViewById(rootView, id);
      if (textBackgroud == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child was found.
      return new QuizAnswerBinding((ConstraintLayout) rootView, answerText, storytellerQuizCorrectTag,
          storytellerQuizIncorrectTag, textBackgroud);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
