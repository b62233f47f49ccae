/*
 * Holds an aspect-ratio root, its progress bar and cover image; there is no inflate or bind, so
 * the caller must find the views and pass them in.
 */
package com.torsano.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.torsano.ui.customviews.StorytellerAspectLayout;

public final class StoryLoadingBinding implements ViewBinding {
  @NonNull
  public final StorytellerAspectLayout rootView;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Parameters run progress bar then cover image, the reverse of the field order.
   */
  public StoryLoadingBinding(@NonNull StorytellerAspectLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull AppCompatImageView coverImage) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
