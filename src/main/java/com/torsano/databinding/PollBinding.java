/*
 * Binds the storyteller_poll layout: a ConstraintLayout root with four answer slots, each an
 * included row wrapped in its own PollAnswerWithImageBinding and paired with a CardView container,
 * plus a result card, a result image and three text views. inflate only inflates and optionally
 * attaches, then delegates to bind. bind walks the ids in slot order, building each nested binding
 * as soon as its row is found. Any missing view, in this layout or inside a row, stops binding
 * with a NullPointerException.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;

public final class PollBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Nested binding whose root is the view with id storyteller_poll_answer_1; its own fields reach
   * that row's texts, image and progress view.
   */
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

  /**
   * Filled from the view with id storyteller_poll_description.
   */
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
   * Parameter order is root, then the answers as first, fourth, second, third with their cards,
   * then result card, result image and the three texts; positional callers must match it.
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

  @NonNull
  public static PollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added by hand, so it takes layout parameters from parent
    // but joins it only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.storyteller_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so if bind throws, the root stays in parent.
    return bind(root);
  }

  @NonNull
  public static PollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.storyteller_poll_answer_1;
      View firstAnswer = ViewBindings.findChildViewById(rootView, id);
      if (firstAnswer == null) {
        break missingId;
      }
      // Any missing view inside the row makes the nested bind throw directly, with a message
      // naming the inner id (for example storyteller_poll_answer_percent) rather than
      // storyteller_poll_answer_1.
      PollAnswerWithImageBinding firstAnswerBinding = PollAnswerWithImageBinding.bind(firstAnswer);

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
      PollAnswerWithImageBinding secondAnswerBinding = PollAnswerWithImageBinding.bind(secondAnswer);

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
      PollAnswerWithImageBinding thirdAnswerBinding = PollAnswerWithImageBinding.bind(thirdAnswer);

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
      PollAnswerWithImageBinding fourthAnswerBinding = PollAnswerWithImageBinding.bind(fourthAnswer);

      id = R.id.storyteller_poll_answer_4_container;
      CardView fourthAnswerCard = ViewBindings.findChildViewById(rootView, id);
      if (fourthAnswerCard == null) {
        break missingId;
      }

      // The result card and image are checked after all four slots, so a layout missing both a
      // slot and the result card reports the slot.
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

      // The root must be a ConstraintLayout for this cast; by this point all four nested bindings
      // have already been built.
      return new PollBinding((ConstraintLayout) rootView, firstAnswerBinding, firstAnswerCard,
          fourthAnswerBinding, fourthAnswerCard, secondAnswerBinding, secondAnswerCard,
          thirdAnswerBinding, thirdAnswerCard, resultCard, resultImage, percentText, questionText,
          votesText);
    }
    // Reached only through a break from this method's own checks; a nested bind failure leaves the
    // method directly and never gets here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
