/*
 * Gives typed access to the screen fragment layout: a RelativeLayout root holding two frames, a
 * swipe-to-refresh view and a toolbar. The inflate overloads inflate the layout and pass its root
 * to bind, which resolves each child by ID in a fixed order and builds the binding only when all
 * four are found. rootFrame is the root itself, not a looked-up child.
 */
package app.judo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.judo.sdk.R;

public final class JudoSdkScreenFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootFrame;

  @NonNull
  public final FrameLayout screenFrame;

  @NonNull
  public final FrameLayout screenFrame2;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final Toolbar toolbar;

  private JudoSdkScreenFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootFrame, @NonNull FrameLayout screenFrame,
      @NonNull FrameLayout screenFrame2, @NonNull SwipeRefreshLayout swipeToRefresh,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rootFrame = rootFrame;
    this.screenFrame = screenFrame;
    this.screenFrame2 = screenFrame2;
    this.swipeToRefresh = swipeToRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JudoSdkScreenFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JudoSdkScreenFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so a true value with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.judo_sdk_screen_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JudoSdkScreenFragmentLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view just sought; for
    // example, if screen_frame is found but screen_frame2 is not, id is screen_frame2 and the
    // views after it are never searched.
    missingId: {
      RelativeLayout rootFrame = (RelativeLayout) rootView;

      id = R.id.screen_frame;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when the ID is absent.
      FrameLayout screenFrame = ViewBindings.findChildViewById(rootView, id);
      if (screenFrame == null) {
        break missingId;
      }

      id = R.id.screen_frame2;
      FrameLayout screenFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (screenFrame2 == null) {
        break missingId;
      }

      id = R.id.swipe_to_refresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new JudoSdkScreenFragmentLayoutBinding((RelativeLayout) rootView, rootFrame,
          screenFrame, screenFrame2, swipeToRefresh, toolbar);
    }
    // Turns the numeric ID into its resource name so the error names the layout view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
