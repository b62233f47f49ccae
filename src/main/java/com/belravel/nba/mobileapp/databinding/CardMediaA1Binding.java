/*
 * Holds typed references to the views of the card_media_a1 layout and gives static entry points
 * that either inflate that layout or attach to a view already inflated from it. Every inflate and
 * bind overload ends in one of two library calls, ViewDataBinding.inflateInternal or the protected
 * bind, and each passes R.layout.card_media_a1. The overloads that take no component argument fill
 * in DataBindingUtil.getDefaultComponent() and delegate to the matching overload that does. The
 * view fields are final and set once by the protected constructor, so callers reach the views
 * through this object instead of looking them up by id.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba.mobileapp.R;

public abstract class CardMediaA1Binding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final TextView cardMediaDate;

  @NonNull
  public final ImageView cardMediaFullScreenToggle;

  @NonNull
  public final ImageView cardMediaImage;

  @NonNull
  public final RelativeLayout cardMediaInlineVideoPlayerContainer;

  @NonNull
  public final TextView cardMediaLabel;

  @NonNull
  public final ImageView cardMediaLiveIndicator;

  @NonNull
  public final View cardMediaReadOverlay;

  @NonNull
  public final YCShareButtonView cardMediaShareButton;

  @NonNull
  public final View cardMediaSpaceHolder;

  @NonNull
  public final ImageView cardMediaSponsorLogo;

  @NonNull
  public final TextView cardMediaTitle;

  @NonNull
  public final ConstraintLayout cardParentContainer;

  @NonNull
  public final ProgressSpinner videoSpinner;

  @NonNull
  public final RelativeLayout videoSpinnerFrame;

  /**
   * A subclass passes in every view it has already found in the inflated tree, and each one is
   * stored unchanged; the base class receives the component, the root view and the count of
   * observed local fields.
   */
  protected CardMediaA1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier1, TextView cardMediaDate, ImageView cardMediaFullScreenToggle,
      ImageView cardMediaImage, RelativeLayout cardMediaInlineVideoPlayerContainer,
      TextView cardMediaLabel, ImageView cardMediaLiveIndicator, View cardMediaReadOverlay,
      YCShareButtonView cardMediaShareButton, View cardMediaSpaceHolder,
      ImageView cardMediaSponsorLogo, TextView cardMediaTitle, ConstraintLayout cardParentContainer,
      ProgressSpinner videoSpinner, RelativeLayout videoSpinnerFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier1 = barrier1;
    this.cardMediaDate = cardMediaDate;
    this.cardMediaFullScreenToggle = cardMediaFullScreenToggle;
    this.cardMediaImage = cardMediaImage;
    this.cardMediaInlineVideoPlayerContainer = cardMediaInlineVideoPlayerContainer;
    this.cardMediaLabel = cardMediaLabel;
    this.cardMediaLiveIndicator = cardMediaLiveIndicator;
    this.cardMediaReadOverlay = cardMediaReadOverlay;
    this.cardMediaShareButton = cardMediaShareButton;
    this.cardMediaSpaceHolder = cardMediaSpaceHolder;
    this.cardMediaSponsorLogo = cardMediaSponsorLogo;
    this.cardMediaTitle = cardMediaTitle;
    this.cardParentContainer = cardParentContainer;
    this.videoSpinner = videoSpinner;
    this.videoSpinnerFrame = videoSpinnerFrame;
  }

  /**
   * With attachToRoot true the new view is added to root; with it false, root, if given, only
   * supplies layout parameters and the caller must add the view itself.
   */
  @NonNull
  public static CardMediaA1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is typed as this class, so the layout resource has to map to a subclass of it.
   */
  @Deprecated
  @NonNull
  public static CardMediaA1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardMediaA1Binding>inflateInternal(inflater, R.layout.card_media_a1, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no layout parameters
   * from a container until it is added to one.
   */
  @NonNull
  public static CardMediaA1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardMediaA1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMediaA1Binding>inflateInternal(inflater, R.layout.card_media_a1, null, false, component);
  }

  /**
   * Meant for a view whose tree was inflated from card_media_a1 without this class, for example by
   * a plain LayoutInflater.
   */
  public static CardMediaA1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMediaA1Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from card_media_a1; a view from another layout would not
    // yield this type.
    return (CardMediaA1Binding)bind(component, view, R.layout.card_media_a1);
  }
}
