/*
 * Declares the typed view handles for the card_media_b2 layout and the static factories that
 * create them. Each inflate overload ends in ViewDataBinding.inflateInternal with that layout
 * resource, and each bind overload ends in ViewDataBinding.bind, so callers get an instance from
 * the data binding library rather than from a direct constructor call. The fields are filled once
 * in the constructor and never reassigned, giving callers direct access to the card's image,
 * inline video container, spinner, texts and share button.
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

@SuppressWarnings("unchecked")
public abstract class CardMediaB2Binding extends ViewDataBinding {
    /**
     * Root of the layout; the subclass takes it from slot 0 of the mapped views.
     */
    @NonNull
    public final com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView cardMediaCardview;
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
    public final com.belravel.nba.mobile.ui.YCShareButtonView cardMediaShareButton;
    @NonNull
    public final TextView cardMediaTitle;
    @NonNull
    public final LinearLayout cardParentContainer;
    @NonNull
    public final com.belravel.common.android.ui.ProgressSpinner videoSpinner;
    @NonNull
    public final RelativeLayout videoSpinnerFrame;
    /**
     * Views arrive already looked up, so the constructor only stores them. _localFieldCount is the
     * number of observed fields the superclass tracks, and the subclass passes 0.
     */
    protected CardMediaB2Binding(Object _bindingComponent, View _root, int _localFieldCount, com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
        cardMediaCardview, TextView cardMediaDate, ImageView cardMediaFullScreenToggle,
        ImageView cardMediaImage, RelativeLayout cardMediaInlineVideoPlayerContainer,
        TextView cardMediaLabel, ImageView cardMediaLiveIndicator, View
        cardMediaReadOverlay, com.belravel.nba.mobile.ui.YCShareButtonView
        cardMediaShareButton, TextView cardMediaTitle, LinearLayout cardParentContainer,
        com.belravel.common.android.ui.ProgressSpinner videoSpinner, RelativeLayout
        videoSpinnerFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardMediaCardview = cardMediaCardview;
        this.cardMediaDate = cardMediaDate;
        this.cardMediaFullScreenToggle = cardMediaFullScreenToggle;
        this.cardMediaImage = cardMediaImage;
        this.cardMediaInlineVideoPlayerContainer = cardMediaInlineVideoPlayerContainer;
        this.cardMediaLabel = cardMediaLabel;
        this.cardMediaLiveIndicator = cardMediaLiveIndicator;
        this.cardMediaReadOverlay = cardMediaReadOverlay;
        this.cardMediaShareButton = cardMediaShareButton;
        this.cardMediaTitle = cardMediaTitle;
        this.cardParentContainer = cardParentContainer;
        this.videoSpinner = videoSpinner;
        this.videoSpinnerFrame = videoSpinnerFrame;
    }
    /**
     * Uses the library's default component. With attachToRoot false, the parent only supplies
     * layout parameters.
     */
    @NonNull
    public static CardMediaB2Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The component is passed through untyped to inflateInternal. The non-deprecated overloads
     * call this one with the default component.
     */
    @NonNull
    @Deprecated
    public static CardMediaB2Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CardMediaB2Binding>inflateInternal(inflater, com.belravel.nba.mobileapp.R.layout.card_media_b2, root, attachToRoot, component);
    }
    /**
     * Goes through the two-argument overload, which inflates with a null parent and attachToRoot
     * false, so the returned root is not attached anywhere.
     */
    @NonNull
    public static CardMediaB2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardMediaB2Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        Object component) {
        return ViewDataBinding.<CardMediaB2Binding>inflateInternal(inflater, com.belravel.nba.mobileapp.R.layout.card_media_b2, null, false, component);
    }
    /**
     * Works on a view already inflated from card_media_b2 instead of creating one.
     */
    public static CardMediaB2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CardMediaB2Binding bind(@NonNull View view, @Nullable Object component) {
        // The library's bind returns a general ViewDataBinding for the layout id, hence the cast.
        return (CardMediaB2Binding)bind(component, view, com.belravel.nba.mobileapp.R.layout.card_media_b2);
    }
}
