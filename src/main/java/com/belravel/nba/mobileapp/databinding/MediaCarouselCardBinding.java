/*
 * Declares the typed image and title views and the MediaItem variable for the media_carousel_card
 * layout, leaving how the item reaches the views to a subclass's setItem. The static inflate
 * methods build that layout fresh and the bind methods attach to a view already inflated from it;
 * the overloads without a component pass DataBindingUtil's default component.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

/**
 * Binding of one media carousel page: the item's thumbnail and title.
 */
public abstract class MediaCarouselCardBinding extends ViewDataBinding {

    @Bindable
    protected com.belravel.common.android.model.MediaItem mItem;
    public final android.widget.ImageView mediaCarouselCardImage;
    public final android.widget.TextView mediaCarouselCardTitle;
    /**
     * Views arrive in this parameter order, which the subclass must match when it unpacks its slot
     * array.
     */
    protected MediaCarouselCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView mediaCarouselCardImage
        , android.widget.TextView mediaCarouselCardTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mediaCarouselCardImage = mediaCarouselCardImage;
        this.mediaCarouselCardTitle = mediaCarouselCardTitle;
    }

    public abstract void setItem(@Nullable com.belravel.common.android.model.MediaItem item);

    @Nullable
    public com.belravel.common.android.model.MediaItem getItem() {
        return mItem;
    }
    @NonNull
    public static MediaCarouselCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MediaCarouselCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates media_carousel_card under root and returns the binding created
        // for it, typed by the explicit type argument.
        return androidx.databinding.ViewDataBinding.<MediaCarouselCardBinding>inflateInternal(inflater, R.layout.media_carousel_card, root, attachToRoot, component);
    }
    @NonNull
    public static MediaCarouselCardBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MediaCarouselCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and false, so the view is inflated detached and without parent layout
        // parameters.
        return androidx.databinding.ViewDataBinding.<MediaCarouselCardBinding>inflateInternal(inflater, R.layout.media_carousel_card, null, false, component);
    }
    @NonNull
    public static MediaCarouselCardBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MediaCarouselCardBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // bind resolves the binding from the layout id given, so view should be the root of a
        // media_carousel_card tree.
        return (MediaCarouselCardBinding)bind(component, view, R.layout.media_carousel_card);
    }
}
