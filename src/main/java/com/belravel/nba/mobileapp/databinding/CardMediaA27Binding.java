/*
 * Holds typed references to the nine views of the card_media_a27 layout, among them a rounded
 * image container and a vertical guideline, and exposes static ways to obtain them. The inflate
 * overloads build the layout through ViewDataBinding.inflateInternal and the bind overloads wrap
 * an existing view through the protected bind, always with R.layout.card_media_a27. Overloads
 * without a component argument fill in DataBindingUtil.getDefaultComponent() before delegating.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView;
import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaA27Binding extends ViewDataBinding {
  @NonNull
  public final TextView cardMediaDate;

  @NonNull
  public final TextView cardMediaDuration;

  @NonNull
  public final ImageView cardMediaLiveIndicator;

  @NonNull
  public final View cardMediaReadOverlay;

  @NonNull
  public final RoundedCardImageView cardMediaRoundedImageContainer;

  @NonNull
  public final YCShareButtonView cardMediaShareButton;

  @NonNull
  public final TextView cardMediaTitle;

  @NonNull
  public final ConstraintLayout cardParentContainer;

  @NonNull
  public final Guideline vguideline;

  /**
   * Stores each view a subclass has found; the base class keeps the component, the root and the
   * number of observed local fields.
   */
  protected CardMediaA27Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cardMediaDate, TextView cardMediaDuration, ImageView cardMediaLiveIndicator,
      View cardMediaReadOverlay, RoundedCardImageView cardMediaRoundedImageContainer,
      YCShareButtonView cardMediaShareButton, TextView cardMediaTitle,
      ConstraintLayout cardParentContainer, Guideline vguideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaDate = cardMediaDate;
    this.cardMediaDuration = cardMediaDuration;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaRoundedImageContainer = cardMediaRoundedImageContainer;
    this.cardMediaShareButton = cardMediaShareButton;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
    this.vguideline = vguideline;
  }

  /**
   * When attachToRoot is false the caller still has to add the returned root to a parent; root
   * then only supplies layout parameters.
   */
  @NonNull
  public static CardMediaA27Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casting the inflated binding to this class relies on card_media_a27 mapping to a subclass of
   * it.
   */
  @Deprecated
  @NonNull
  public static CardMediaA27Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardMediaA27Binding>inflateInternal(inflater, R.layout.card_media_a27, root, attachToRoot, component);
  }

  /**
   * The inflated root is given no parent and no layout parameters from a container.
   */
  @NonNull
  public static CardMediaA27Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardMediaA27Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaA27Binding>inflateInternal(inflater, R.layout.card_media_a27, null, false, component);
  }

  /**
   * Takes a view already inflated from card_media_a27, not a fresh one, and uses the default
   * component.
   */
  public static CardMediaA27Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaA27Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view really coming from card_media_a27.
    return (CardMediaA27Binding)bind(component, view, R.layout.card_media_a27);
  }
}
