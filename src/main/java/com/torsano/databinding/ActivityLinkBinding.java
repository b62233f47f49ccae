package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;

/**
 * View binding for storyteller_activity_link (the in-app browser of a story link); every field is
 * checked non-null in bind before construction.
 */
public final class ActivityLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View storytellerHeaderBackground;

  @NonNull
  public final ImageView storytellerLinkCloseBtn;

  @NonNull
  public final TextView storytellerLinkTitle;

  @NonNull
  public final TextView storytellerLinkSubTitle;

  @NonNull
  public final ImageView storytellerMore;

  @NonNull
  public final ProgressBar storytellerLinkProgressBar;

  @NonNull
  public final WebView storytellerLinkWebView;

  @NonNull
  public final View storytellerDissmissArea;

  @NonNull
  public final View storytellerMoreMenu;

  @NonNull
  public final ImageView storytellerBack;

  @NonNull
  public final ImageView storytellerForward;

  @NonNull
  public final ImageView storytellerRefresh;

  @NonNull
  public final TextView storytellerShare;

  @NonNull
  public final TextView storytellerOpenNew;

  private ActivityLinkBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.storytellerHeaderBackground = views[0];
    this.storytellerLinkCloseBtn = (ImageView) views[1];
    this.storytellerLinkTitle = (TextView) views[2];
    this.storytellerLinkSubTitle = (TextView) views[3];
    this.storytellerMore = (ImageView) views[4];
    this.storytellerLinkProgressBar = (ProgressBar) views[5];
    this.storytellerLinkWebView = (WebView) views[6];
    this.storytellerDissmissArea = views[7];
    this.storytellerMoreMenu = views[8];
    this.storytellerBack = (ImageView) views[9];
    this.storytellerForward = (ImageView) views[10];
    this.storytellerRefresh = (ImageView) views[11];
    this.storytellerShare = (TextView) views[12];
    this.storytellerOpenNew = (TextView) views[13];
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private static final int[] IDS = {
      R.id.storyteller_header_background, R.id.storyteller_link_close_btn, R.id.storyteller_link_title,
      R.id.storyteller_link_sub_title, R.id.storyteller_more, R.id.storyteller_link_progress_bar,
      R.id.storyteller_link_web_view, R.id.storyteller_dissmiss_area, R.id.storyteller_more_menu,
      R.id.storyteller_back, R.id.storyteller_forward, R.id.storyteller_refresh, R.id.storyteller_share,
      R.id.storyteller_open_new};

  @NonNull
  public static ActivityLinkBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.storyteller_activity_link, null, false);
    return bind(rootView);
  }

  @NonNull
  public static ActivityLinkBinding bind(@NonNull View rootView) {
    int id = 0;
    missingId: {
      View[] views = new View[IDS.length];
      for (int i = 0; i < IDS.length; i++) {
        id = IDS[i];
        views[i] = ViewBindings.findChildViewById(rootView, id);
        if (views[i] == null) {
          break missingId;
        }
      }
      return new ActivityLinkBinding((ConstraintLayout) rootView, views);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
