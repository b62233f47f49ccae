/*
 * Binds the storyteller_poll_result layout: four answer slots, each wrapped in a PollAnswerBinding
 * and paired with a CardView container, plus a result card and image, three text views and four
 * Space views. inflate creates the view detached, attaches it on request and delegates to bind.
 * bind checks seventeen ids in a fixed order and builds the nested bindings as it goes. The first
 * absent view, here or inside a row, ends binding with a NullPointerException.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;

public final class PollResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Nested binding over the row with id storyteller_poll_answer_1; it exposes that row's texts,
   * percent guideline and progress view.
   */
  @NonNull
  public final PollAnswerBinding firstAnswerBinding;

  @NonNull
  public final CardView firstAnswerCard;

  @NonNull
  public final PollAnswerBinding fourthAnswerBinding;

  @NonNull
  public final CardView fourthAnswerCard;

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
   * The Space views are the last four parameters and go in as lower middle, top, upper middle,
   * bottom; this differs from both the field order and the lookup order, so match them by name.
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

  @NonNull
  public static PollResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take that parent's layout parameters
    // without being added; addView below joins it only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.storyteller_poll_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after addView, the root remains attached to parent.
    return bind(root);
  }

  @NonNull
  public static PollResultBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; on a miss, id names the absent view.
    int id;
    missingId: {
      id = R.id.storyteller_poll_answer_1;
      View firstAnswer = ViewBindings.findChildViewById(rootView, id);
      if (firstAnswer == null) {
        break missingId;
      }
      // PollAnswerBinding.bind casts the row to ConstraintLayout and checks nine ids; its
      // NullPointerException escapes this method unchanged and names the inner id.
      PollAnswerBinding firstAnswerBinding = PollAnswerBinding.bind(firstAnswer);

      id = R.id.storyteller_poll_answer_1_container;
      CardView firstAnswerCard = ViewBindings.findChildViewById(rootView, id);
      if (firstAnswerCard == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_answer_2;
      View secondAnswer = ViewBindings.findChildViewById(rootView, id);
      if (secondAnswer == null) {
        break missingId;
      }
      PollAnswerBinding secondAnswerBinding = PollAnswerBinding.bind(secondAnswer);

      id = R.id.storyteller_poll_answer_2_container;
      CardView secondAnswerCard = ViewBindings.findChildViewById(rootView, id);
      if (secondAnswerCard == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_answer_3;
      View thirdAnswer = ViewBindings.findChildViewById(rootView, id);
      if (thirdAnswer == null) {
        break missingId;
      }
      PollAnswerBinding thirdAnswerBinding = PollAnswerBinding.bind(thirdAnswer);

      id = R.id.storyteller_poll_answer_3_container;
      CardView thirdAnswerCard = ViewBindings.findChildViewById(rootView, id);
      if (thirdAnswerCard == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_answer_4;
      View fourthAnswer = ViewBindings.findChildViewById(rootView, id);
      if (fourthAnswer == null) {
        break missingId;
      }
      PollAnswerBinding fourthAnswerBinding = PollAnswerBinding.bind(fourthAnswer);

      id = R.id.storyteller_poll_answer_4_container;
      CardView fourthAnswerCard = ViewBindings.findChildViewById(rootView, id);
      if (fourthAnswerCard == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_result_card;
      CardView resultCard = ViewBindings.findChildViewById(rootView, id);
      if (resultCard == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_result_image;
      AppCompatImageView resultImage = ViewBindings.findChildViewById(rootView, id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_description;
      AppCompatTextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_question;
      AppCompatTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_votes;
      AppCompatTextView votesText = ViewBindings.findChildViewById(rootView, id);
      if (votesText == null) {
        break missingId;
      }

      // The Space ids map by number: space_1 is topSpace, space_2 is upperMiddleSpace, space_3 is
      // lowerMiddleSpace and space_4 is bottomSpace.
      id = R.id.storyteller_poll_space_1;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_space_2;
      Space upperMiddleSpace = ViewBindings.findChildViewById(rootView, id);
      if (upperMiddleSpace == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_space_3;
      Space lowerMiddleSpace = ViewBindings.findChildViewById(rootView, id);
      if (lowerMiddleSpace == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_space_4;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws after all seventeen
      // lookups and four nested binds have passed.
      return new PollResultBinding((ConstraintLayout) rootView, firstAnswerBinding, firstAnswerCard,
          fourthAnswerBinding, fourthAnswerCard, secondAnswerBinding, secondAnswerCard,
          thirdAnswerBinding, thirdAnswerCard, resultCard, resultImage, percentText, questionText,
          votesText, lowerMiddleSpace, topSpace, upperMiddleSpace, bottomSpace);
    }
    // Example: a layout lacking storyteller_poll_space_4 passes the first sixteen checks, leaves
    // id at that space's id, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
