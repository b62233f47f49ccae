/*
 * Inflates storyteller_activity_link without a parent, finds fourteen required child views by id,
 * and hands them to a private constructor. A missing id ends inflation with a NullPointerException
 * naming the resource. IDS and the constructor's indices form a pair: views[i] is the view for
 * IDS[i], so adding, removing or reordering an id means changing both. The root is cast to
 * ConstraintLayout, so the layout's root must be one.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torsano.R;

/**
 * View binding for storyteller_activity_link (the in-app browser of a story link); fields are named
 * after the view ids and every one is checked non-null in inflate before construction.
 */
public final class ActivityLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View storytellerHeaderBackground;

  @NonNull
  public final AppCompatImageView storytellerLinkCloseBtn;

  @NonNull
  public final TextView storytellerLinkTitle;

  @NonNull
  public final TextView storytellerLinkSubTitle;

  @NonNull
  public final AppCompatImageView storytellerBack;

  @NonNull
  public final AppCompatImageView storytellerForward;

  @NonNull
  public final AppCompatImageView storytellerRefresh;

  @NonNull
  public final AppCompatImageView storytellerMore;

  @NonNull
  public final ProgressBar storytellerLinkProgressBar;

  @NonNull
  public final WebView storytellerLinkWebView;

  @NonNull
  public final View storytellerDissmissArea;

  @NonNull
  public final LinearLayout storytellerMoreMenu;

  @NonNull
  public final TextView storytellerShare;

  @NonNull
  public final TextView storytellerOpenNew;

  private ActivityLinkBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    // Indices 0 to 13 follow the order of IDS. A mismatch would assign the wrong view or throw
    // ClassCastException at the cast.
    this.storytellerHeaderBackground = (View) views[0];
    this.storytellerLinkCloseBtn = (AppCompatImageView) views[1];
    this.storytellerLinkTitle = (TextView) views[2];
    this.storytellerLinkSubTitle = (TextView) views[3];
    this.storytellerBack = (AppCompatImageView) views[4];
    this.storytellerForward = (AppCompatImageView) views[5];
    this.storytellerRefresh = (AppCompatImageView) views[6];
    this.storytellerMore = (AppCompatImageView) views[7];
    this.storytellerLinkProgressBar = (ProgressBar) views[8];
    this.storytellerLinkWebView = (WebView) views[9];
    this.storytellerDissmissArea = (View) views[10];
    this.storytellerMoreMenu = (LinearLayout) views[11];
    this.storytellerShare = (TextView) views[12];
    this.storytellerOpenNew = (TextView) views[13];
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookup order for inflate: position i fills views[i], which the constructor reads by the same
   * index.
   */
  private static final int[] IDS = {
      R.id.storyteller_header_background,
      R.id.storyteller_link_closeBtn,
      R.id.storyteller_link_title,
      R.id.storyteller_link_subTitle,
      R.id.storyteller_back,
      R.id.storyteller_forward,
      R.id.storyteller_refresh,
      R.id.storyteller_more,
      R.id.storyteller_link_progressBar,
      R.id.storyteller_link_webView,
      R.id.storyteller_dissmiss_area,
      R.id.storyteller_more_menu,
      R.id.storyteller_share,
      R.id.storyteller_open_new};

  @NonNull
  public static ActivityLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout attributes are not resolved against any parent and
    // nothing attaches it here, so the caller must place getRoot itself.
    View rootView = inflater.inflate(R.layout.storyteller_activity_link, null, false);
    View[] views = new View[IDS.length];
    for (int i = 0; i < IDS.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, IDS[i]);
      // Lookup stops at the first missing view, and the views found before it are discarded with
      // the array.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(IDS[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Only reached when all fourteen lookups succeeded.
    return new ActivityLinkBinding((ConstraintLayout) rootView, views);
  }
}
