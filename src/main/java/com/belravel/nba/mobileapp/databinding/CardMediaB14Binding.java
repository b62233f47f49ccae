/*
 * Exposes the nine views of the card_media_b14 layout as final fields and supplies factories that
 * inflate that layout or bind to a root already inflated from it. Every factory funnels into
 * ViewDataBinding's inflateInternal or bind with the card_media_b14 resource; the shorter
 * overloads only add DataBindingUtil's default component. Unlike the B13 binding there is no
 * public field for the root card view, the parent container is a ConstraintLayout, and a
 * thumbContainer field is added.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaB14Binding extends ViewDataBinding {
  /**
   * Declared as AppCompatTextView rather than TextView, so the concrete class must cast its slot
   * to this exact type.
   */
  @NonNull
  public final AppCompatTextView cardMediaDate;

  @NonNull
  public final ImageView cardMediaImage;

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
  public final ConstraintLayout cardParentContainer;

  @NonNull
  public final RelativeLayout thumbContainer;

  /**
   * A concrete subclass supplies the views in this parameter order; the final fields cannot be
   * reassigned, so each argument must be the real view from the inflated hierarchy.
   */
  protected CardMediaB14Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView cardMediaDate, ImageView cardMediaImage, ImageView cardMediaLiveIndicator,
      ImageView cardMediaOverlayIcon, View cardMediaReadOverlay,
      YCShareButtonView cardMediaShareButton, TextView cardMediaTitle,
      ConstraintLayout cardParentContainer, RelativeLayout thumbContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMediaDate = cardMediaDate;
    this.cardMediaImage = cardMediaImage;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaOverlayIcon = cardMediaOverlayIcon;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaShareButton = cardMediaShareButton;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
    this.thumbContainer = thumbContainer;
  }

  @NonNull
  public static CardMediaB14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated root is added to root; when false root only lends
    // layout parameters, and null lends none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The card_media_b14 resource id here is what makes the result this binding type.
    return ViewDataBinding.<CardMediaB14Binding>inflateInternal(inflater, R.layout.card_media_b14, root, attachToRoot, component);
  }

  @NonNull
  public static CardMediaB14Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached until the caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMediaB14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaB14Binding>inflateInternal(inflater, R.layout.card_media_b14, null, false, component);
  }

  /**
   * Wraps a view already inflated from card_media_b14 instead of inflating a new one.
   */
  public static CardMediaB14Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaB14Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the plain ViewDataBinding from the inherited bind; the view must be the root of a
    // card_media_b14 hierarchy for the lookup to yield this type.
    return (CardMediaB14Binding)bind(component, view, R.layout.card_media_b14);
  }
}
