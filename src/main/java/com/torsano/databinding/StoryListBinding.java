/*
 * Inflates the onboarding layout without a parent and pairs its LinearLayout root with a nested
 * binding built from the single required container child.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;

/**
 * View binding for storyteller_fragment_onboarding: a LinearLayout root holding the included
 * instructions container.
 */
public final class StoryListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OnboardingContainerBinding storytellerOnboardingContainer;

  public StoryListBinding(@NonNull LinearLayout rootView,
      @NonNull OnboardingContainerBinding storytellerOnboardingContainer) {
    this.rootView = rootView;
    this.storytellerOnboardingContainer = storytellerOnboardingContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied and the view is not
    // attached; the caller places getRoot() itself.
    View rootView = inflater.inflate(R.layout.storyteller_fragment_onboarding, null, false);
    int id = R.id.storyteller_onboarding_container;
    View container = ViewBindings.findChildViewById(rootView, id);
    if (container == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // OnboardingContainerBinding.bind runs only after the presence check, so a missing container
    // is reported here under its own id.
    return new StoryListBinding((LinearLayout) rootView, OnboardingContainerBinding.bind(container));
  }
}
