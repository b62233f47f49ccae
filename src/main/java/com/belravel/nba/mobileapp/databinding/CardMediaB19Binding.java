/*
 * Declares the view handles of the card_media_b19 layout and the static entry points that inflate
 * or bind it. It has a duration text where the b17 binding has a date, and it has no share button.
 * Each overload fills in the default DataBindingComponent when none is given and ends in the
 * library with the card_media_b19 layout id. The protected constructor only stores the views that
 * the subclass has mapped and cast.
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

public abstract class CardMediaB19Binding extends ViewDataBinding {
  /**
   * The root card view; the other fields are the id-bearing views inside it, all marked non-null
   * and set once.
   */
  @NonNull
  public final AnalyticsReportingCardView cardMediaCardview;

  /**
   * Text view for the card_media_duration id, mapped to slot 5 in the subclass.
   */
  @NonNull
  public final TextView cardMediaDuration;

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
  public final TextView cardMediaTitle;

  @NonNull
  public final LinearLayout cardParentContainer;

  @NonNull
  public final ProgressSpinner videoSpinner;

  @NonNull
  public final RelativeLayout videoSpinnerFrame;

  /**
   * The view parameters are in alphabetical field order and must be matched by name;
   * _localFieldCount counts the observable fields, and the subclass passes 0.
   */
  protected CardMediaB19Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AnalyticsReportingCardView cardMediaCardview, TextView cardMediaDuration,
      ImageView cardMediaFullScreenToggle, ImageView cardMediaImage,
      RelativeLayout cardMediaInlineVideoPlayerContainer, ImageView cardMediaLiveIndicator,
      ImageView cardMediaOverlayIcon, View cardMediaReadOverlay, TextView cardMediaTitle,
      LinearLayout cardParentContainer, ProgressSpinner videoSpinner,
      RelativeLayout videoSpinnerFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaCardview = cardMediaCardview;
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
   * Uses the default component. attachToRoot decides whether the inflated views are added to root
   * or root only supplies layout parameters.
   */
  @NonNull
  public static CardMediaB19Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static CardMediaB19Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates card_media_b19 and returns its binding.
    return ViewDataBinding.<CardMediaB19Binding>inflateInternal(inflater, R.layout.card_media_b19, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the caller places the root view.
   */
  @NonNull
  public static CardMediaB19Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static CardMediaB19Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB19Binding>inflateInternal(inflater, R.layout.card_media_b19, null, false, component);
  }

  /**
   * Binds an already inflated card_media_b19 view using the default component.
   */
  public static CardMediaB19Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  public static CardMediaB19Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view that comes from the card_media_b19 layout.
    return (CardMediaB19Binding)bind(component, view, R.layout.card_media_b19);
  }
}
