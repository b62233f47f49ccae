/*
 * Gives typed access to the thirteen views of the card_media_b20 layout, including an inline video
 * player container, a spinner frame with its ProgressSpinner and a full-screen toggle. Static
 * factories inflate the layout or bind to an existing inflation of it. Each one passes
 * R.layout.card_media_b20 to ViewDataBinding, which builds a CardMediaB20BindingImpl. That
 * subclass maps the views and hands them to the protected constructor here, which keeps them in
 * final public fields. The overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaB20Binding extends ViewDataBinding {
  /**
   * Layout root, taken from slot 0 of the mapped array. The LinearLayout in cardParentContainer is
   * a separate child view in slot 1.
   */
  @NonNull
  public final AnalyticsReportingCardView cardMediaCardview;

  @NonNull
  public final TextView cardMediaDesc;

  @NonNull
  public final TextView cardMediaDuration;

  @NonNull
  public final ImageView cardMediaFullScreenToggle;

  @NonNull
  public final ImageView cardMediaImage;

  /**
   * A RelativeLayout, filled from slot 6, that holds no child fields of its own in this class.
   */
  @NonNull
  public final RelativeLayout cardMediaInlineVideoPlayerContainer;

  @NonNull
  public final ImageView cardMediaLiveIndicator;

  @NonNull
  public final ImageView cardMediaOverlayIcon;

  @NonNull
  public final View cardMediaReadOverlay;

  @NonNull
  public final TextView cardMediaTitle;

  @NonNull
  public final LinearLayout cardParentContainer;

  /**
   * Kept apart from videoSpinnerFrame: this field comes from slot 8 of the mapped array and the
   * frame from slot 7.
   */
  @NonNull
  public final ProgressSpinner videoSpinner;

  @NonNull
  public final RelativeLayout videoSpinnerFrame;

  /**
   * Arguments follow the alphabetical field order, not the mapped slots, and
   * CardMediaB20BindingImpl does the reordering. For example, cardMediaDesc is second here but
   * comes from slot 12.
   */
  protected CardMediaB20Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AnalyticsReportingCardView cardMediaCardview, TextView cardMediaDesc,
      TextView cardMediaDuration, ImageView cardMediaFullScreenToggle, ImageView cardMediaImage,
      RelativeLayout cardMediaInlineVideoPlayerContainer, ImageView cardMediaLiveIndicator,
      ImageView cardMediaOverlayIcon, View cardMediaReadOverlay, TextView cardMediaTitle,
      LinearLayout cardParentContainer, ProgressSpinner videoSpinner,
      RelativeLayout videoSpinnerFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaCardview = cardMediaCardview;
    this.cardMediaDesc = cardMediaDesc;
    this.cardMediaDuration = cardMediaDuration;
    this.cardMediaFullScreenToggle = cardMediaFullScreenToggle;
    this.cardMediaImage = cardMediaImage;
    this.cardMediaInlineVideoPlayerContainer = cardMediaInlineVideoPlayerContainer;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaOverlayIcon = cardMediaOverlayIcon;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
    this.videoSpinner = videoSpinner;
    this.videoSpinnerFrame = videoSpinnerFrame;
  }

  /**
   * With attachToRoot true, the card is added to root. With false, root only supplies layout
   * params, and a null root gives none.
   */
  @NonNull
  public static CardMediaB20Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB20Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardMediaB20Binding>inflateInternal(inflater, R.layout.card_media_b20, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and false, so the card is returned detached and without parent layout
   * params.
   */
  @NonNull
  public static CardMediaB20Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB20Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB20Binding>inflateInternal(inflater, R.layout.card_media_b20, null, false, component);
  }

  /**
   * The view must be the root of a card_media_b20 inflation. A view that already carries a binding
   * gets that existing binding back from DataBindingUtil.
   */
  public static CardMediaB20Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaB20Binding bind(@NonNull View view, @Nullable Object component) {
    return (CardMediaB20Binding)bind(component, view, R.layout.card_media_b20);
  }
}
