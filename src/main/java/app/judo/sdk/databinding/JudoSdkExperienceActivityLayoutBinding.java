/*
 * Wraps the inflated activity layout, whose root is a single FrameLayout, so callers get it typed
 * without lookups. Both inflate overloads end in bind, which casts the root and stores it twice,
 * as root and as frame.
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

public final class JudoSdkExperienceActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  private JudoSdkExperienceActivityLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JudoSdkExperienceActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JudoSdkExperienceActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so parent only supplies layout parameters; attaching is done
    // separately below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.judo_sdk_experience_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JudoSdkExperienceActivityLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the frame; a root that is not a FrameLayout fails here with
    // ClassCastException.
    FrameLayout frame = (FrameLayout) rootView;

    return new JudoSdkExperienceActivityLayoutBinding((FrameLayout) rootView, frame);
  }
}
