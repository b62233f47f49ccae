/*
 * Holds typed references to the views of the card_media_b12 layout, including an inline video
 * container with a spinner, a full-screen toggle and an overlay icon, and offers static ways to
 * inflate or bind it. Unlike the other cards, the outermost card view is a public field here, so
 * callers can reach the root through the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal and every bind overload in the protected bind, always with
 * R.layout.card_media_b12, and the forms without a component argument use
 * DataBindingUtil.getDefaultComponent(). The parent container is a LinearLayout here, not a
 * ConstraintLayout.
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
import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaB12Binding extends ViewDataBinding {
  /**
   * The implementing class passes the root of the tree, slot 0, for this field, so it is the same
   * view the binding was created from.
   */
  @NonNull
  public final AnalyticsReportingCardView cardMediaCardview;

  @NonNull
  public final TextView cardMediaDate;

  @NonNull
  public final ImageView cardMediaFullScreenToggle;

  @NonNull
  public final ImageView cardMediaImage;

  @NonNull
  public final RelativeLayout cardMediaInlineVideoPlayerContainer;

  @NonNull
  public final ImageView cardMediaLiveIndicator;

  @NonNull
  public final ImageView cardMediaOverlayIcon;

  @NonNull
  public final View cardMediaReadOverlay;

  @NonNull
  public final YCShareButtonView cardMediaShareButton;

  @NonNull
  public final TextView cardMediaTitle;

  @NonNull
  public final LinearLayout cardParentContainer;

  @NonNull
  public final ProgressSpinner videoSpinner;

  @NonNull
  public final RelativeLayout videoSpinnerFrame;

  /**
   * Fields are set once from views the subclass has already found; the base class gets the
   * component, the root and the count of observed local fields.
   */
  protected CardMediaB12Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AnalyticsReportingCardView cardMediaCardview, TextView cardMediaDate,
      ImageView cardMediaFullScreenToggle, ImageView cardMediaImage,
      RelativeLayout cardMediaInlineVideoPlayerContainer, ImageView cardMediaLiveIndicator,
      ImageView cardMediaOverlayIcon, View cardMediaReadOverlay,
      YCShareButtonView cardMediaShareButton, TextView cardMediaTitle,
      LinearLayout cardParentContainer, ProgressSpinner videoSpinner,
      RelativeLayout videoSpinnerFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaCardview = cardMediaCardview;
    this.cardMediaDate = cardMediaDate;
    this.cardMediaFullScreenToggle = cardMediaFullScreenToggle;
    this.cardMediaImage = cardMediaImage;
    this.cardMediaInlineVideoPlayerContainer = cardMediaInlineVideoPlayerContainer;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaOverlayIcon = cardMediaOverlayIcon;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaShareButton = cardMediaShareButton;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
    this.videoSpinner = videoSpinner;
    this.videoSpinnerFrame = videoSpinnerFrame;
  }

  /**
   * If attachToRoot is true the new view is added to root; if false, root, when present, only
   * supplies layout parameters.
   */
  @NonNull
  public static CardMediaB12Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inflated binding is cast to this class, so card_media_b12 has to map to a subclass of it.
   */
  @Deprecated
  @NonNull
  public static CardMediaB12Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardMediaB12Binding>inflateInternal(inflater, R.layout.card_media_b12, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root has no container layout parameters until the caller
   * adds it somewhere.
   */
  @NonNull
  public static CardMediaB12Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardMediaB12Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB12Binding>inflateInternal(inflater, R.layout.card_media_b12, null, false, component);
  }

  /**
   * Used on a view already inflated from card_media_b12, with the default component.
   */
  public static CardMediaB12Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaB12Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having come from card_media_b12.
    return (CardMediaB12Binding)bind(component, view, R.layout.card_media_b12);
  }
}
