/*
 * Inflates the storyteller_fragment_engagement layout and wraps its aspect-ratio root, a
 * background image, an overlay container and a player view in one object, so callers reach them
 * without repeated lookups. inflate checks each required child in a fixed order and builds the
 * binding only when all are present; otherwise it throws a NullPointerException that names the
 * first absent id. The fields are final and set once in the constructor.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.torsano.ui.customviews.StorytellerAspectLayout;

public final class EngagementFragmentBinding implements ViewBinding {
  @NonNull
  public final StorytellerAspectLayout rootView;

  @NonNull
  public final AppCompatImageView storytellerEngagementBackgroundImage;

  @NonNull
  public final FrameLayout storytellerEngagementOverlayContainer;

  @NonNull
  public final StyledPlayerView playerView;

  /**
   * Stores the views as given, with no checks of its own; inflate is the path that verifies each
   * one is non-null first.
   */
  public EngagementFragmentBinding(@NonNull StorytellerAspectLayout rootView,
      @NonNull AppCompatImageView storytellerEngagementBackgroundImage,
      @NonNull FrameLayout storytellerEngagementOverlayContainer, @NonNull StyledPlayerView playerView) {
    this.rootView = rootView;
    this.storytellerEngagementBackgroundImage = storytellerEngagementBackgroundImage;
    this.storytellerEngagementOverlayContainer = storytellerEngagementOverlayContainer;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static EngagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout parameters and the caller must add the
    // returned root itself; a null parent is accepted.
    View rootView = inflater.inflate(R.layout.storyteller_fragment_engagement, parent, false);
    // Required children are looked up in turn; on a miss, id names the absent view.
    int id;
    missingId: {
      id = R.id.storyteller_content_progressBar;
      // The progress bar must be present too, so a layout without it fails at this first step.
      ProgressBar contentprogressBar = ViewBindings.findChildViewById(rootView, id);
      if (contentprogressBar == null) {
        break missingId;
      }

      id = R.id.storyteller_engagement_backgroundImage;
      AppCompatImageView storytellerEngagementBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (storytellerEngagementBackgroundImage == null) {
        break missingId;
      }

      id = R.id.storyteller_engagement_overlay_container;
      FrameLayout storytellerEngagementOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (storytellerEngagementOverlayContainer == null) {
        break missingId;
      }

      id = R.id.storyteller_engagement_playerView;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a StorytellerAspectLayout,
      // and it runs only after all four lookups have passed.
      return new EngagementFragmentBinding((StorytellerAspectLayout) rootView,
          storytellerEngagementBackgroundImage, storytellerEngagementOverlayContainer, playerView);
    }
    // Example: if only the overlay container is absent, the progress bar and background image
    // pass, the break leaves id at storyteller_engagement_overlay_container, and the message
    // carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
