package com.torsano.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.torsano.ui.common.StorytellerListTextView;
import com.torsano.ui.customviews.StoryItemConstraintLayout;

/**
 * Item binding for a StoryItemConstraintLayout root; every view must be supplied, since there is
 * no bind method.
 */
public final class StoryItemBinding implements ViewBinding {
  @NonNull
  public final StoryItemConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatImageView badgeImage;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final AppCompatImageView playIcon;

  @NonNull
  public final RelativeLayout overlayContainer;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final StorytellerListTextView subtitleText;

  @NonNull
  public final AppCompatImageView thumbnailImage;

  @NonNull
  public final StorytellerListTextView titleText;

  /**
   * Argument order differs from field order; footerContainer and progressContainer come late and
   * share a parent type with overlayContainer.
   */
  public StoryItemBinding(@NonNull StoryItemConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull AppCompatImageView coverImage,
      @NonNull AppCompatImageView badgeImage, @NonNull RelativeLayout overlayContainer,
      @NonNull AppCompatImageView playIcon, @NonNull StorytellerListTextView subtitleText,
      @NonNull AppCompatImageView thumbnailImage, @NonNull LinearLayout footerContainer,
      @NonNull StorytellerListTextView titleText, @NonNull RelativeLayout progressContainer) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.overlayContainer = overlayContainer;
    this.playIcon = playIcon;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.footerContainer = footerContainer;
    this.titleText = titleText;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Returns the same root as getRoot with its concrete type, so no cast is needed.
   */
  @NonNull
  public final StoryItemConstraintLayout getRootLayout() {
    return rootView;
  }
}
