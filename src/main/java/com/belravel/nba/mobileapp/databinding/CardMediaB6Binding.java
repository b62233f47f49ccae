/*
 * Declares the view handles for the card_media_b6 layout and the static inflate and bind factories
 * that produce its binding. Every inflate ends in ViewDataBinding.inflateInternal and every bind
 * in ViewDataBinding.bind with card_media_b6, so instances come from the data binding library.
 * Unlike CardMediaB2Binding and CardMediaB4Binding, no field holds the root card view. The ten
 * fields start at the ConstraintLayout container and include a rounded image view, an overlay icon
 * and a Guideline.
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

@SuppressWarnings("unchecked")
public abstract class CardMediaB6Binding extends ViewDataBinding {
    @NonNull
    public final TextView cardMediaDate;
    /**
     * Typed as AppCompatTextView, so the subclass must cast its slot to that type.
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
    public final com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView cardMediaRoundedImageContainer;
    @NonNull
    public final com.belravel.nba.mobile.ui.YCShareButtonView cardMediaShareButton;
    @NonNull
    public final TextView cardMediaTitle;
    @NonNull
    public final ConstraintLayout cardParentContainer;
    @NonNull
    public final Guideline vguideline;
    /**
     * Receives the ten views in field order. The root is not among them, and the subclass keeps it
     * in a private field instead.
     */
    protected CardMediaB6Binding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView cardMediaDate, AppCompatTextView cardMediaLabel, ImageView
        cardMediaLiveIndicator, ImageView cardMediaOverlayIcon, View cardMediaReadOverlay,
        com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView cardMediaRoundedImageContainer,
        com.belravel.nba.mobile.ui.YCShareButtonView cardMediaShareButton, TextView cardMediaTitle,
        ConstraintLayout cardParentContainer, Guideline vguideline) {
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
    @NonNull
    public static CardMediaB6Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot) {
        // Default component, with root and attachToRoot passed through unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardMediaB6Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Both deprecated overloads name card_media_b6 and hand the component through untyped.
        return ViewDataBinding.<CardMediaB6Binding>inflateInternal(inflater, com.belravel.nba.mobileapp.R.layout.card_media_b6, root, attachToRoot, component);
    }
    @NonNull
    public static CardMediaB6Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardMediaB6Binding inflate(@NonNull LayoutInflater inflater, @Nullable
        Object component) {
        // Null parent and attachToRoot false, so the root is returned unattached.
        return ViewDataBinding.<CardMediaB6Binding>inflateInternal(inflater, com.belravel.nba.mobileapp.R.layout.card_media_b6, null, false, component);
    }
    public static CardMediaB6Binding bind(@NonNull View view) {
        // For a view already inflated from card_media_b6.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CardMediaB6Binding bind(@NonNull View view, @Nullable Object component) {
        // The library returns a general binding for the layout id; the cast narrows it.
        return (CardMediaB6Binding)bind(component, view, com.belravel.nba.mobileapp.R.layout.card_media_b6);
    }
}
