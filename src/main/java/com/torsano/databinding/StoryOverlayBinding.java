package com.torsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the overlay's views plus a nested VideoPageBinding; there is no inflate or bind here, so
 * callers must supply every view.
 */
public final class StoryOverlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final AppCompatButton secondaryButton;

  @NonNull
  public final View overlayView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final View shadeView;

  @NonNull
  public final View gradientView;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatImageView thumbnailImage;

  @NonNull
  public final AppCompatTextView counterText;

  @NonNull
  public final AppCompatImageButton previousButton;

  @NonNull
  public final AppCompatImageButton nextButton;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final AppCompatTextView nameText;

  /**
   * Nested binding for the included video page; its own views are reached through this object, not
   * through fields on this class.
   */
  @NonNull
  public final VideoPageBinding playerBinding;

  /**
   * Argument order differs from field declaration order, so check each position against its type
   * when calling.
   */
  public StoryOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton primaryButton,
      @NonNull AppCompatButton secondaryButton, @NonNull View overlayView,
      @NonNull AppCompatImageButton closeButton, @NonNull View shadeView,
      @NonNull View gradientView, @NonNull AppCompatImageView logoImage,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatImageView thumbnailImage, @NonNull AppCompatTextView counterText,
      @NonNull AppCompatImageButton previousButton, @NonNull AppCompatImageButton nextButton,
      @NonNull AppCompatImageView avatarImage, @NonNull AppCompatTextView nameText,
      @NonNull VideoPageBinding playerBinding) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.overlayView = overlayView;
    this.closeButton = closeButton;
    this.shadeView = shadeView;
    this.gradientView = gradientView;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.counterText = counterText;
    this.previousButton = previousButton;
    this.nextButton = nextButton;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.playerBinding = playerBinding;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
