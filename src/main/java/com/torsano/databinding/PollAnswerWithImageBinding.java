/*
 * Binds an already inflated poll answer row that carries an option image. Twelve child ids are
 * checked in order, and five of the views are kept along with the ConstraintLayout root; the first
 * absent id aborts binding with a NullPointerException naming it. PollBinding calls bind once per
 * answer slot, so each of its four answers gets its own instance.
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

public final class PollAnswerWithImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView answerText;

  @NonNull
  public final AppCompatTextView percentText;

  @NonNull
  public final Guideline percentGuideline;

  /**
   * The option image is kept as a field here, whereas PollAnswerBinding only checks that it
   * exists.
   */
  @NonNull
  public final AppCompatImageView optionImage;

  @NonNull
  public final View progressView;

  /**
   * Arguments are stored as given; only bind checks them, and it passes them in this parameter
   * order.
   */
  public PollAnswerWithImageBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatTextView answerText, @NonNull AppCompatTextView percentText,
      @NonNull Guideline percentGuideline, @NonNull AppCompatImageView optionImage,
      @NonNull View progressView) {
    this.rootLayout = rootLayout;
    this.answerText = answerText;
    this.percentText = percentText;
    this.percentGuideline = percentGuideline;
    this.optionImage = optionImage;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * Binds an existing view, so the caller owns inflation; rootLayout must be a ConstraintLayout or
   * the cast fails.
   */
  @NonNull
  public static PollAnswerWithImageBinding bind(@NonNull View rootLayout) {
    // Required children are looked up in turn; on a miss, id names the absent view.
    int id;
    missingId: {
      id = R.id.storyteller_poll_answer;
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

      // The two top guidelines and the gradient image are extra requirements of this variant, so a
      // row layout lacking them cannot be bound with this class.
      id = R.id.storyteller_poll_guideline_scrim_top;
      Guideline scrimTopGuideline = ViewBindings.findChildViewById(rootLayout, id);
      if (scrimTopGuideline == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_guideline_text_top;
      Guideline textTopGuideline = ViewBindings.findChildViewById(rootLayout, id);
      if (textTopGuideline == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_option_image;
      AppCompatImageView optionImage = ViewBindings.findChildViewById(rootLayout, id);
      if (optionImage == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_option_image_gradient;
      AppCompatImageView optionImageGradient = ViewBindings.findChildViewById(rootLayout, id);
      if (optionImageGradient == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_progressBar;
      // Looked up as a plain View, so any widget type with this id passes; only a missing id
      // fails.
      View progressView = ViewBindings.findChildViewById(rootLayout, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_text_backgroud;
      View textBackground = ViewBindings.findChildViewById(rootLayout, id);
      if (textBackground == null) {
        break missingId;
      }

      // All twelve lookups have passed by now; a wrong root type is the only failure left, and it
      // surfaces as ClassCastException.
      return new PollAnswerWithImageBinding((ConstraintLayout) rootLayout, answerText, percentText,
          percentGuideline, optionImage, progressView);
    }
    // Example: with every view present except the gradient, the scan stops at
    // storyteller_poll_option_image_gradient, and that resource name ends the exception message.
    String missingId = rootLayout.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
