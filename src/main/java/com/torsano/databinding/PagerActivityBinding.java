/*
 * Inflates storyteller_activity_pager with no parent and ties its ConstraintLayout root to a
 * ViewPager2, a container view, a playcard image and a progress bar. inflate looks up the four
 * required children in order and either builds the binding or throws a NullPointerException naming
 * the first missing id.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torsano.R;

/**
 * View binding for storyteller_activity_pager (fields named after the view ids); every field is
 * checked non-null in inflate before construction.
 */
public final class PagerActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View storytellerStoryPagerContainer;

  @NonNull
  public final AppCompatImageView storytellerStoryPagerPlaycard;

  @NonNull
  public final ProgressBar storytellerStoryPagerProgressBar;

  @NonNull
  public final ViewPager2 storytellerStoryPager;

  /**
   * Parameter order differs from field order: the pager comes first, then container, playcard and
   * progress bar, so any caller passing views positionally must follow this list.
   */
  public PagerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 storyPager, @NonNull View pagerContainer,
      @NonNull AppCompatImageView playcardImage, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.storytellerStoryPager = storyPager;
    this.storytellerStoryPagerContainer = pagerContainer;
    this.storytellerStoryPagerPlaycard = playcardImage;
    this.storytellerStoryPagerProgressBar = progressBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no parent to resolve against and
    // nothing is attached; the caller is responsible for placing getRoot() somewhere.
    View rootView = inflater.inflate(R.layout.storyteller_activity_pager, null, false);
    ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView,
        R.id.storyteller_storyFragment_cardView_Container);
    // Required children are looked up in turn; on a miss, id names the absent view.
    int id;
    missingId: {
      id = R.id.storyteller_storyPager;
      ViewPager2 storyPager = ViewBindings.findChildViewById(rootView, id);
      if (storyPager == null) {
        break missingId;
      }

      id = R.id.storyteller_storyPager_container;
      View pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      id = R.id.storyteller_storyPager_playcard;
      AppCompatImageView playcardImage = ViewBindings.findChildViewById(rootView, id);
      if (playcardImage == null) {
        break missingId;
      }

      id = R.id.storyteller_storyPager_progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // lookups have passed.
      return new PagerActivityBinding((ConstraintLayout) rootView, storyPager, pagerContainer,
          playcardImage, progressBar);
    }
    // Example: if storyteller_storyPager_playcard is absent, the pager and container lookups pass,
    // id is left at the playcard id, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
