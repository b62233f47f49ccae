/*
 * Binds an already inflated video page whose root is a StorytellerAspectLayout, exposing its
 * progress bar, refresh button, playcard image and player view. bind checks the four ids in order
 * and builds the binding, or throws a NullPointerException naming the first missing one;
 * StoryOverlayBinding calls it for the included clip video.
 */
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

public final class VideoPageBinding implements ViewBinding {
  @NonNull
  public final StorytellerAspectLayout rootView;

  @NonNull
  public final ProgressBar storytellerContentProgressBar;

  @NonNull
  public final AppCompatImageButton storytellerStoryFragmentRefreshBtn;

  @NonNull
  public final AppCompatImageView storytellerVideoPagePlaycardImage;

  @NonNull
  public final StyledPlayerView storytellerVideoPagePlayerView;

  /**
   * Stores arguments unchecked; bind supplies them in this order after verifying each one.
   */
  public VideoPageBinding(@NonNull StorytellerAspectLayout rootView,
      @NonNull ProgressBar storytellerContentProgressBar,
      @NonNull AppCompatImageButton storytellerStoryFragmentRefreshBtn, @NonNull AppCompatImageView storytellerVideoPagePlaycardImage,
      @NonNull StyledPlayerView storytellerVideoPagePlayerView) {
    this.rootView = rootView;
    this.storytellerContentProgressBar = storytellerContentProgressBar;
    this.storytellerStoryFragmentRefreshBtn = storytellerStoryFragmentRefreshBtn;
    this.storytellerVideoPagePlaycardImage = storytellerVideoPagePlaycardImage;
    this.storytellerVideoPagePlayerView = storytellerVideoPagePlayerView;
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
      ProgressBar storytellerContentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (storytellerContentProgressBar == null) {
        break missingId;
      }

      id = R.id.storyteller_storyFragment_refreshBtn;
      AppCompatImageButton storytellerStoryFragmentRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (storytellerStoryFragmentRefreshBtn == null) {
        break missingId;
      }

      // The root cast sits between lookups: if either of the first two ids is missing, the
      // NullPointerException wins, but if both exist and the root has the wrong type,
      // ClassCastException is thrown before the playcard and player view are checked.
      StorytellerAspectLayout rootLayout = (StorytellerAspectLayout) rootView;

      id = R.id.storyteller_videoPage_playcardImage;
      AppCompatImageView storytellerVideoPagePlaycardImage = ViewBindings.findChildViewById(rootView, id);
      if (storytellerVideoPagePlaycardImage == null) {
        break missingId;
      }

      id = R.id.storyteller_videoPage_playerView;
      // A non-player view under this id fails the assignment's cast rather than the null check.
      StyledPlayerView storytellerVideoPagePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (storytellerVideoPagePlayerView == null) {
        break missingId;
      }

      return new VideoPageBinding(rootLayout, storytellerContentProgressBar, storytellerStoryFragmentRefreshBtn, storytellerVideoPagePlaycardImage,
          storytellerVideoPagePlayerView);
    }
    // Example: a page lacking storyteller_videoPage_playerView passes three checks and leaves id
    // at that player view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
