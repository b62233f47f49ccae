package com.torsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of a card item layout; every reference is non-null and set once in the
 * constructor.
 */
public final class CardItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  @NonNull
  public final CardView card;

  public CardItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView first,
      @NonNull AppCompatTextView second,
      @NonNull CardView card) {
    this.root = rootView;
    this.firstText = first;
    this.secondText = second;
    this.card = card;
  }

  /**
   * Returns the root constraint layout, not the card.
   */
  @Override
  public View getRoot() {
    return root;
  }
}
