package com.torsano.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.torsano.ui.customviews.StorytellerAspectLayout;

/**
 * Binds an existing view tree; the caller owns inflation and rootView must be a
 * StorytellerAspectLayout.
 */
public final class VideoPageBinding implements ViewBinding {
  @NonNull
  public final StorytellerAspectLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatImageButton refreshButton;

  @NonNull
  public final AppCompatImageView playcardImage;

  @NonNull
  public final StyledPlayerView playerView;

  public VideoPageBinding(@NonNull StorytellerAspectLayout rootView,
      @NonNull ProgressBar progressBar,
      @NonNull AppCompatImageButton refreshButton, @NonNull AppCompatImageView playcardImage,
      @NonNull StyledPlayerView playerView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.refreshButton = refreshButton;
    this.playcardImage = playcardImage;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPageBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; on a miss, id names the absent view.
    int id;
    missingId: {
      id = R.id.storyteller_content_progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.storyteller_storyFragment_refreshBtn;
      AppCompatImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The cast happens after two lookups, so a layout missing the progress bar or refresh button
      // reports the missing id before any ClassCastException.
      StorytellerAspectLayout rootLayout = (StorytellerAspectLayout) rootView;

      id = R.id.storyteller_videoPage_playcardImage;
      AppCompatImageView playcardImage = ViewBindings.findChildViewById(rootView, id);
      if (playcardImage == null) {
        break missingId;
      }

      id = R.id.storyteller_videoPage_playerView;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new VideoPageBinding(rootLayout, progressBar, refreshButton, playcardImage,
          playerView);
    }
    // Only reached through a break; id names the first required view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
