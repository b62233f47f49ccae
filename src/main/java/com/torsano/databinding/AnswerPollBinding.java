/*
 * Binds the side-by-side poll layout: inflate creates the views and bind looks up nine required
 * children, wrapping the two answer rows in nested PollAnswerBinding objects. bind walks the ids
 * in a fixed order and keeps the current one in id. It leaves the labelled block at the first
 * missing view, so the NullPointerException names exactly that resource.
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

  @NonNull
  public static AnswerPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the parent only supplies layout params. The view is
    // added below, and only when asked.
    View root = inflater.inflate(R.layout.storyteller_poll_side_by_side, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, even though parent is marked nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnswerPollBinding bind(@NonNull View rootView) {
    int id;
    // Every missing view breaks out to the shared throw below, with id still holding the id that
    // failed. Only a complete set reaches the return.
    missingId: {
      id = R.id.storyteller_poll_answer_1;
      View firstAnswer = ViewBindings.findChildViewById(rootView, id);
      if (firstAnswer == null) {
        break missingId;
      }
      // The nested row is bound as soon as it is found, before the later ids are looked up.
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

      id = R.id.storyteller_poll_answer_selector_background;
      AppCompatImageView answerSelectorBackground = ViewBindings.findChildViewById(rootView, id);
      if (answerSelectorBackground == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_answer_selector;
      CardView answerSelectorCard = ViewBindings.findChildViewById(rootView, id);
      if (answerSelectorCard == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_votes;
      AppCompatTextView voteCountText = ViewBindings.findChildViewById(rootView, id);
      if (voteCountText == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_thanks;
      AppCompatTextView thanksText = ViewBindings.findChildViewById(rootView, id);
      if (thanksText == null) {
        break missingId;
      }

      id = R.id.storyteller_poll_see_results;
      AppCompatTextView seeResultsText = ViewBindings.findChildViewById(rootView, id);
      if (seeResultsText == null) {
        break missingId;
      }

      // The root cast assumes the layout's root is a ConstraintLayout. Each answer's row and the
      // card around it are separate ids, so both are held.
      return new AnswerPollBinding((ConstraintLayout) rootView, firstAnswerBinding,
          firstAnswerCard, secondAnswerBinding, secondAnswerCard, answerSelectorBackground,
          answerSelectorCard, voteCountText, thanksText, seeResultsText);
    }
    // If storyteller_poll_votes is absent, id was set to it just before the break, so the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
