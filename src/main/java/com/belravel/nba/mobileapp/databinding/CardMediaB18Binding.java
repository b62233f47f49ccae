/*
 * Declares the view handles of the card_media_b18 layout and the static inflate and bind entry
 * points that produce them. Unlike the other card bindings here, it has no field for the root card
 * view; the subclass keeps the root privately. Every entry point resolves a missing component to
 * the default DataBindingComponent and reaches the library with the card_media_b18 layout id, and
 * the protected constructor only stores the views the subclass maps.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaB18Binding extends ViewDataBinding {
  /**
   * Fields cover the texts, the indicator and overlay views, the rounded image container, the
   * constraint container and its guideline, all marked non-null.
   */
  @NonNull
  public final FontTextView cardMediaDate;

  @NonNull
  public final ImageView cardMediaLiveIndicator;

  @NonNull
  public final ImageView cardMediaOverlayIcon;

  @NonNull
  public final View cardMediaReadOverlay;

  @NonNull
  public final RoundedCardImageView cardMediaRoundedImageContainer;

  @NonNull
  public final FontTextView cardMediaTitle;

  @NonNull
  public final LinearLayout cardMediaTitleContainer;

  @NonNull
  public final ConstraintLayout cardParentContainer;

  @NonNull
  public final Guideline vguideline;

  /**
   * The view parameters are in alphabetical field order; _localFieldCount counts the observable
   * fields, which the subclass sets to 0.
   */
  protected CardMediaB18Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView cardMediaDate, ImageView cardMediaLiveIndicator, ImageView cardMediaOverlayIcon,
      View cardMediaReadOverlay, RoundedCardImageView cardMediaRoundedImageContainer,
      FontTextView cardMediaTitle, LinearLayout cardMediaTitleContainer,
      ConstraintLayout cardParentContainer, Guideline vguideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaDate = cardMediaDate;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaOverlayIcon = cardMediaOverlayIcon;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaRoundedImageContainer = cardMediaRoundedImageContainer;
    this.cardMediaTitle = cardMediaTitle;
    this.cardMediaTitleContainer = cardMediaTitleContainer;
    this.cardParentContainer = cardParentContainer;
    this.vguideline = vguideline;
  }

  /**
   * Uses the default component. With attachToRoot true, the inflated views join root; otherwise
   * root only supplies layout parameters.
   */
  @NonNull
  public static CardMediaB18Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static CardMediaB18Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates card_media_b18 and returns the binding created for it.
    return ViewDataBinding.<CardMediaB18Binding>inflateInternal(inflater, R.layout.card_media_b18, root, attachToRoot, component);
  }

  /**
   * No parent and no attaching, so the returned root still has to be placed in a hierarchy.
   */
  @NonNull
  public static CardMediaB18Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static CardMediaB18Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB18Binding>inflateInternal(inflater, R.layout.card_media_b18, null, false, component);
  }

  /**
   * Binds a view already inflated from card_media_b18, with the default component.
   */
  public static CardMediaB18Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  public static CardMediaB18Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type holds only for a view from the card_media_b18 layout.
    return (CardMediaB18Binding)bind(component, view, R.layout.card_media_b18);
  }
}
