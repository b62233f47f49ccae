/*
 * Declares the typed view fields and the Item variable for the layout_sso_personalization_cell
 * layout, leaving how the item reaches the views to a subclass's setItem. The static inflate
 * methods build that layout fresh and the bind methods attach to a view already inflated from it;
 * the overloads without a component pass DataBindingUtil's default component on to the ones that
 * take it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

/**
 * Binding of one personalization choice: its image and title, with a selection overlay.
 */
public abstract class LayoutSsoPersonalizationCellBinding extends ViewDataBinding {

    @Bindable
    protected com.belravel.nba.mobile.accounts.data.Item mItem;
    public final android.widget.ImageView personalizationIcon;
    public final android.view.View personalizationIconOverlay;
    public final android.widget.TextView personalizationTitle;
    /**
     * Views arrive in this parameter order, which the subclass must match when it unpacks its slot
     * array; _localFieldCount goes straight to ViewDataBinding.
     */
    protected LayoutSsoPersonalizationCellBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView personalizationIcon
        , android.view.View personalizationIconOverlay
        , android.widget.TextView personalizationTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.personalizationIcon = personalizationIcon;
        this.personalizationIconOverlay = personalizationIconOverlay;
        this.personalizationTitle = personalizationTitle;
    }

    public abstract void setItem(@Nullable com.belravel.nba.mobile.accounts.data.Item item);

    @Nullable
    public com.belravel.nba.mobile.accounts.data.Item getItem() {
        return mItem;
    }
    @NonNull
    public static LayoutSsoPersonalizationCellBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSsoPersonalizationCellBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates layout_sso_personalization_cell under root and returns the
        // binding created for it, typed by the explicit type argument.
        return androidx.databinding.ViewDataBinding.<LayoutSsoPersonalizationCellBinding>inflateInternal(inflater, R.layout.layout_sso_personalization_cell, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutSsoPersonalizationCellBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSsoPersonalizationCellBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and false, so the view is inflated detached and without parent layout
        // parameters.
        return androidx.databinding.ViewDataBinding.<LayoutSsoPersonalizationCellBinding>inflateInternal(inflater, R.layout.layout_sso_personalization_cell, null, false, component);
    }
    @NonNull
    public static LayoutSsoPersonalizationCellBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSsoPersonalizationCellBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // bind resolves the binding from the layout id given, so view should be the root of a
        // layout_sso_personalization_cell tree.
        return (LayoutSsoPersonalizationCellBinding)bind(component, view, R.layout.layout_sso_personalization_cell);
    }
}
