/*
 * Gives typed access to the eleven child views of the card_media_b24 layout through final public
 * fields. It has the same shape as the card_media_b23 holder, plus a separator image, and its
 * label is a plain TextView. The static factories pass R.layout.card_media_b24 to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, which return the concrete binding for
 * that layout. The concrete binding fills the fields through the protected constructor. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent().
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

public abstract class CardMediaB24Binding extends ViewDataBinding {
  @NonNull
  public final TextView cardMediaDate;

  /**
   * An ImageView, separate from both cardMediaDate and cardMediaLabel, which are each TextViews.
   */
  @NonNull
  public final ImageView cardMediaDateLabelSeparator;

  /**
   * Typed as TextView, not AppCompatTextView as in CardMediaB23Binding, so only TextView methods
   * are available through this field.
   */
  @NonNull
  public final TextView cardMediaLabel;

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
   * A ConstraintLayout Guideline, reached like any other view with an id.
   */
  @NonNull
  public final Guideline vguideline;

  /**
   * Arguments arrive in alphabetical field order. The concrete binding must pass its mapped views
   * in exactly this order and with these types.
   */
  protected CardMediaB24Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cardMediaDate, ImageView cardMediaDateLabelSeparator, TextView cardMediaLabel,
      ImageView cardMediaLiveIndicator, ImageView cardMediaOverlayIcon, View cardMediaReadOverlay,
      RoundedCardImageView cardMediaRoundedImageContainer, YCShareButtonView cardMediaShareButton,
      TextView cardMediaTitle, ConstraintLayout cardParentContainer, Guideline vguideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaDate = cardMediaDate;
    this.cardMediaDateLabelSeparator = cardMediaDateLabelSeparator;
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
   * With attachToRoot true, the card is added to root. With false, root only supplies layout
   * params, and a null root supplies none.
   */
  @NonNull
  public static CardMediaB24Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB24Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardMediaB24Binding>inflateInternal(inflater, R.layout.card_media_b24, root, attachToRoot, component);
  }

  /**
   * Inflates detached and with no parent layout params, so the caller adds the root to a container
   * later.
   */
  @NonNull
  public static CardMediaB24Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB24Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB24Binding>inflateInternal(inflater, R.layout.card_media_b24, null, false, component);
  }

  /**
   * The view must be the root of a card_media_b24 inflation. A view that already carries a binding
   * gets that binding back.
   */
  public static CardMediaB24Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaB24Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id matching the view's inflation.
    return (CardMediaB24Binding)bind(component, view, R.layout.card_media_b24);
  }
}
