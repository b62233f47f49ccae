/*
 * Gives typed, final access to the nine views of the card_media_b15 layout and factories that
 * inflate that layout or bind an existing root of it. All factories end in ViewDataBinding's
 * inflateInternal or bind with the card_media_b15 resource, and the shorter overloads only add
 * DataBindingUtil's default component. Instead of a plain ImageView for the picture, this layout
 * exposes a RoundedCardImageView, and it adds a Guideline field; the root card view has no field
 * here.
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

public abstract class CardMediaB15Binding extends ViewDataBinding {
  @NonNull
  public final TextView cardMediaDate;

  @NonNull
  public final ImageView cardMediaLiveIndicator;

  @NonNull
  public final ImageView cardMediaOverlayIcon;

  @NonNull
  public final View cardMediaReadOverlay;

  /**
   * The picture area is this RoundedCardImageView; there is no separate cardMediaImage field in
   * this binding.
   */
  @NonNull
  public final RoundedCardImageView cardMediaRoundedImageContainer;

  @NonNull
  public final YCShareButtonView cardMediaShareButton;

  @NonNull
  public final TextView cardMediaTitle;

  @NonNull
  public final ConstraintLayout cardParentContainer;

  /**
   * A ConstraintLayout guideline, which is never drawn; it has an id in the layout, so it still
   * receives a field.
   */
  @NonNull
  public final Guideline vguideline;

  /**
   * Called by a concrete subclass with the views in this order; the fields are final, so the
   * arguments must be the views from the inflated layout.
   */
  protected CardMediaB15Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cardMediaDate, ImageView cardMediaLiveIndicator, ImageView cardMediaOverlayIcon,
      View cardMediaReadOverlay, RoundedCardImageView cardMediaRoundedImageContainer,
      YCShareButtonView cardMediaShareButton, TextView cardMediaTitle,
      ConstraintLayout cardParentContainer, Guideline vguideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaDate = cardMediaDate;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaOverlayIcon = cardMediaOverlayIcon;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaRoundedImageContainer = cardMediaRoundedImageContainer;
    this.cardMediaShareButton = cardMediaShareButton;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
    this.vguideline = vguideline;
  }

  @NonNull
  public static CardMediaB15Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root joins root; with false root only supplies layout
    // parameters, and a null root supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB15Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The card_media_b15 resource id is what makes this factory return this binding type.
    return ViewDataBinding.<CardMediaB15Binding>inflateInternal(inflater, R.layout.card_media_b15, root, attachToRoot, component);
  }

  @NonNull
  public static CardMediaB15Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view stays detached until the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB15Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB15Binding>inflateInternal(inflater, R.layout.card_media_b15, null, false, component);
  }

  /**
   * Binds a view already inflated from card_media_b15, using the default component.
   */
  public static CardMediaB15Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaB15Binding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns ViewDataBinding, so the result is cast; the view must be the root
    // of a card_media_b15 hierarchy.
    return (CardMediaB15Binding)bind(component, view, R.layout.card_media_b15);
  }
}
