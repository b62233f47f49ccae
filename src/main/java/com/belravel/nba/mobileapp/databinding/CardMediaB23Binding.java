/*
 * Gives typed access to the views of the card_media_b23 layout through final public fields, and
 * builds instances by inflating that layout or binding to a view inflated from it. Unlike the
 * card_media_b1 and card_media_b20 holders, it has no field for the root card view.
 * CardMediaB23BindingImpl keeps the root privately and passes only the ten child views, including
 * a ConstraintLayout Guideline, to the protected constructor. The overloads without a component
 * argument forward DataBindingUtil.getDefaultComponent() to the overloads that take one.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView;
import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaB23Binding extends ViewDataBinding {
  /**
   * Filled from slot 10, the last slot in the subclass's id table.
   */
  @NonNull
  public final TextView cardMediaDate;

  /**
   * Declared as AppCompatTextView, so the label view in the layout must be of that type or a
   * subclass.
   */
  @NonNull
  public final AppCompatTextView cardMediaLabel;

  @NonNull
  public final ImageView cardMediaLiveIndicator;

  @NonNull
  public final ImageView cardMediaOverlayIcon;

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

  /**
   * A Guideline held like any other view with an id. It comes from slot 6 of the mapped array.
   */
  @NonNull
  public final Guideline vguideline;

  /**
   * Parameters follow the alphabetical field order. CardMediaB23BindingImpl casts and orders the
   * mapped slots to match, for example passing slot 10 first for cardMediaDate.
   */
  protected CardMediaB23Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cardMediaDate, AppCompatTextView cardMediaLabel, ImageView cardMediaLiveIndicator,
      ImageView cardMediaOverlayIcon, View cardMediaReadOverlay,
      RoundedCardImageView cardMediaRoundedImageContainer, YCShareButtonView cardMediaShareButton,
      TextView cardMediaTitle, ConstraintLayout cardParentContainer, Guideline vguideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaDate = cardMediaDate;
    this.cardMediaLabel = cardMediaLabel;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaOverlayIcon = cardMediaOverlayIcon;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaRoundedImageContainer = cardMediaRoundedImageContainer;
    this.cardMediaShareButton = cardMediaShareButton;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
    this.vguideline = vguideline;
  }

  /**
   * With attachToRoot true, the card is added to root. With false, root only lends layout params,
   * and a null root lends none.
   */
  @NonNull
  public static CardMediaB23Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB23Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardMediaB23Binding>inflateInternal(inflater, R.layout.card_media_b23, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root to a
   * container.
   */
  @NonNull
  public static CardMediaB23Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB23Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB23Binding>inflateInternal(inflater, R.layout.card_media_b23, null, false, component);
  }

  /**
   * Expects the root of a card_media_b23 inflation. If that view already carries a binding,
   * DataBindingUtil returns it instead of a new one.
   */
  public static CardMediaB23Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaB23Binding bind(@NonNull View view, @Nullable Object component) {
    return (CardMediaB23Binding)bind(component, view, R.layout.card_media_b23);
  }
}
