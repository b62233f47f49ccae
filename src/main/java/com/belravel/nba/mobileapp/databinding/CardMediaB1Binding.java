/*
 * Gives typed access to the views of the card_media_b1 layout, with static factories that either
 * inflate that layout or attach to a view already inflated from it. Every factory passes
 * R.layout.card_media_b1 to ViewDataBinding.inflateInternal or ViewDataBinding.bind, which return
 * a CardMediaB1BindingImpl. That subclass hands the views it found to the protected constructor
 * here, which keeps each one in a final public field, so callers reach the card's children without
 * findViewById. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so both kinds of overload end in the same call.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView;
import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaB1Binding extends ViewDataBinding {
  /**
   * Root of the layout. CardMediaB1BindingImpl fills it from slot 0 of the mapped view array, the
   * slot that always holds the root.
   */
  @NonNull
  public final AnalyticsReportingCardView cardMediaCardview;

  @NonNull
  public final TextView cardMediaDate;

  @NonNull
  public final AppCompatTextView cardMediaLabel;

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

  /**
   * The view arguments come in alphabetical field order, not in mapped-slot order, and the
   * subclass does the reordering. Adding a view means changing this list, the fields and the
   * subclass call together.
   */
  protected CardMediaB1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AnalyticsReportingCardView cardMediaCardview, TextView cardMediaDate,
      AppCompatTextView cardMediaLabel, ImageView cardMediaLiveIndicator, View cardMediaReadOverlay,
      RoundedCardImageView cardMediaRoundedImageContainer, YCShareButtonView cardMediaShareButton,
      TextView cardMediaTitle, ConstraintLayout cardParentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaCardview = cardMediaCardview;
    this.cardMediaDate = cardMediaDate;
    this.cardMediaLabel = cardMediaLabel;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaRoundedImageContainer = cardMediaRoundedImageContainer;
    this.cardMediaShareButton = cardMediaShareButton;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
  }

  /**
   * With attachToRoot true, the inflated card is added to root. With false, root only supplies
   * layout params, and a null root gives the card none.
   */
  @NonNull
  public static CardMediaB1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardMediaB1Binding>inflateInternal(inflater, R.layout.card_media_b1, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the card comes back detached and
   * without parent layout params.
   */
  @NonNull
  public static CardMediaB1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB1Binding>inflateInternal(inflater, R.layout.card_media_b1, null, false, component);
  }

  /**
   * The view must be the root of a card_media_b1 inflation. If it already carries a binding,
   * DataBindingUtil returns that binding instead of building a new one.
   */
  public static CardMediaB1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaB1Binding bind(@NonNull View view, @Nullable Object component) {
    return (CardMediaB1Binding)bind(component, view, R.layout.card_media_b1);
  }
}
