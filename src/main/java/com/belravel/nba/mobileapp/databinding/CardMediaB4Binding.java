/*
 * Declares the view handles for the card_media_b4 layout together with the static factories that
 * build or attach a binding for it. The inflate overloads end in ViewDataBinding.inflateInternal
 * and the bind overloads in ViewDataBinding.bind, both with card_media_b4, so a caller never calls
 * the constructor directly. Nine views are stored once in final fields: the card root, a
 * ConstraintLayout container, the image with its live indicator and read overlay, three texts and
 * the share button.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class CardMediaB4Binding extends ViewDataBinding {
    /**
     * The layout root, taken by the subclass from slot 0.
     */
    @NonNull
    public final com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView cardMediaCardview;
    @NonNull
    public final TextView cardMediaDate;
    @NonNull
    public final ImageView cardMediaImage;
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
    public final ConstraintLayout cardParentContainer;
    /**
     * Stores views already found by the subclass; nothing is looked up here.
     */
    protected CardMediaB4Binding(Object _bindingComponent, View _root, int _localFieldCount, com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
        cardMediaCardview, TextView cardMediaDate, ImageView cardMediaImage, TextView cardMediaLabel,
        ImageView cardMediaLiveIndicator, View cardMediaReadOverlay,
        com.belravel.nba.mobile.ui.YCShareButtonView cardMediaShareButton, TextView cardMediaTitle,
        ConstraintLayout cardParentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardMediaCardview = cardMediaCardview;
        this.cardMediaDate = cardMediaDate;
        this.cardMediaImage = cardMediaImage;
        this.cardMediaLabel = cardMediaLabel;
        this.cardMediaLiveIndicator = cardMediaLiveIndicator;
        this.cardMediaReadOverlay = cardMediaReadOverlay;
        this.cardMediaShareButton = cardMediaShareButton;
        this.cardMediaTitle = cardMediaTitle;
        this.cardParentContainer = cardParentContainer;
    }
    @NonNull
    public static CardMediaB4Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot) {
        // Attaches to root only when attachToRoot is true; otherwise root only shapes the layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardMediaB4Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path ends here or in the two-argument form below, and both name
        // card_media_b4.
        return ViewDataBinding.<CardMediaB4Binding>inflateInternal(inflater, com.belravel.nba.mobileapp.R.layout.card_media_b4, root, attachToRoot, component);
    }
    @NonNull
    public static CardMediaB4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardMediaB4Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        Object component) {
        // Inflates detached, with no parent at all.
        return ViewDataBinding.<CardMediaB4Binding>inflateInternal(inflater, com.belravel.nba.mobileapp.R.layout.card_media_b4, null, false, component);
    }
    public static CardMediaB4Binding bind(@NonNull View view) {
        // Uses the default component for a view inflated earlier from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CardMediaB4Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the general ViewDataBinding returned for that layout id.
        return (CardMediaB4Binding)bind(component, view, com.belravel.nba.mobileapp.R.layout.card_media_b4);
    }
}
