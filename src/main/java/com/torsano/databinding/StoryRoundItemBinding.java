package com.torsano.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torsano.ui.common.StorytellerListTextView;
import com.torsano.ui.customviews.StoryRoundItemConstraintLayout;

/**
 * Item binding whose root is a StoryRoundItemConstraintLayout; no bind method, so all twelve views
 * come from the caller.
 */
public final class StoryRoundItemBinding implements ViewBinding {
  @NonNull
  public final StoryRoundItemConstraintLayout rootView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout avatarContainer;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final AppCompatImageView chevronImage;

  @NonNull
  public final StorytellerListTextView descriptionText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final RelativeLayout infoContainer;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final StorytellerListTextView titleText;

  /**
   * Constructor order is not field order: infoContainer comes before chevronImage, so match
   * arguments by type and name.
   */
  public StoryRoundItemBinding(@NonNull StoryRoundItemConstraintLayout rootView,
      @NonNull View topDivider, @NonNull View middleDivider, @NonNull View bottomDivider,
      @NonNull ConstraintLayout avatarContainer, @NonNull AppCompatImageView avatarImage,
      @NonNull RelativeLayout infoContainer, @NonNull AppCompatImageView chevronImage,
      @NonNull StorytellerListTextView descriptionText, @NonNull AppCompatImageView iconImage,
      @NonNull LinearLayout tagContainer, @NonNull StorytellerListTextView titleText) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.middleDivider = middleDivider;
    this.bottomDivider = bottomDivider;
    this.avatarContainer = avatarContainer;
    this.avatarImage = avatarImage;
    this.infoContainer = infoContainer;
    this.chevronImage = chevronImage;
    this.descriptionText = descriptionText;
    this.iconImage = iconImage;
    this.tagContainer = tagContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Same object as getRoot, but typed, so callers avoid a cast to reach
   * StoryRoundItemConstraintLayout methods.
   */
  @NonNull
  public final StoryRoundItemConstraintLayout getRootLayout() {
    return rootView;
  }
}
