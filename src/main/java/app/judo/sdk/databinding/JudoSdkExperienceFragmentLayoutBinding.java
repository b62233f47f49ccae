/*
 * Typed wrapper for the fragment layout, whose root FrameLayout doubles as the container field.
 * Either inflate overload inflates the layout and hands the root to bind, which checks and casts
 * it.
 */
package app.judo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.judo.sdk.R;

public final class JudoSdkExperienceFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private JudoSdkExperienceFragmentLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JudoSdkExperienceFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JudoSdkExperienceFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching; the layout is added by addView only when asked,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.judo_sdk_experience_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JudoSdkExperienceFragmentLayoutBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly despite the annotation, so a bad caller gets a named exception
    // rather than a binding holding null views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout container = (FrameLayout) rootView;

    return new JudoSdkExperienceFragmentLayoutBinding((FrameLayout) rootView, container);
  }
}
