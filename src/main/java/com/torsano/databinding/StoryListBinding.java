package com.torsano.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Wraps a LinearLayout root and one nested OnboardingContainerBinding that the caller must build.
 */
public final class StoryListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OnboardingContainerBinding contentBinding;

  public StoryListBinding(@NonNull LinearLayout rootView,
      @NonNull OnboardingContainerBinding contentBinding) {
    this.rootView = rootView;
    this.contentBinding = contentBinding;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
