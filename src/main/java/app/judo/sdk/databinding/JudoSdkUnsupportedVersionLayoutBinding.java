/*
 * Binds the unsupported-version layout: a FrameLayout root with one required TextView named
 * status. inflate builds the view tree and defers to bind, which finds status by ID and throws if
 * it is absent.
 */
package app.judo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.judo.sdk.R;

public final class JudoSdkUnsupportedVersionLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView status;

  private JudoSdkUnsupportedVersionLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.status = status;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JudoSdkUnsupportedVersionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JudoSdkUnsupportedVersionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; addView below attaches when asked, so
    // attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.judo_sdk_unsupported_version_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JudoSdkUnsupportedVersionLayoutBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, it is reported by its resource name.
    int id;
    // Leaving this block by break skips the constructor, so reaching the code after it always
    // means status was not found.
    missingId: {
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The root cast happens only after status is found; a non-FrameLayout root then throws
      // ClassCastException.
      return new JudoSdkUnsupportedVersionLayoutBinding((FrameLayout) rootView, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
