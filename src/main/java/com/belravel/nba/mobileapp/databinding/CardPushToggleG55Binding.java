/*
 * Gives typed access to the card_push_toggle_g55 layout. inflate builds a new view tree and bind
 * wraps one that already exists, and both return the layout's binding cast to this type. The
 * overloads without a component fill in DataBindingUtil's default component, so every path ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.card_push_toggle_g55.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

/**
 * Abstract base exposing the push toggle card's views (tag name and its switch) as public final
 * fields; the Impl subclass supplies them from the inflated layout.
 */
public abstract class CardPushToggleG55Binding extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout cardParentContainer;
    public final android.widget.TextView cardPushTagName;
    public final androidx.appcompat.widget.SwitchCompat cardPushTagToggle;
    public final androidx.constraintlayout.widget.Guideline vguideline;

    /**
     * _localFieldCount goes straight to ViewDataBinding. The four views are stored once here and
     * never reassigned, so they stay tied to the root passed in.
     */
    protected CardPushToggleG55Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout cardParentContainer
        , android.widget.TextView cardPushTagName
        , androidx.appcompat.widget.SwitchCompat cardPushTagToggle
        , androidx.constraintlayout.widget.Guideline vguideline
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardParentContainer = cardParentContainer;
        this.cardPushTagName = cardPushTagName;
        this.cardPushTagToggle = cardPushTagToggle;
        this.vguideline = vguideline;
    }
    @NonNull
    public static CardPushToggleG55Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the global default component. Following LayoutInflater rules, passing a root with
        // attachToRoot false gives layout params without adding the view.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardPushToggleG55Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Deprecated overload. The component argument selects the binding adapters to use and may
        // be null.
        return androidx.databinding.ViewDataBinding.<CardPushToggleG55Binding>inflateInternal(inflater, R.layout.card_push_toggle_g55, root, attachToRoot, component);
    }
    @NonNull
    public static CardPushToggleG55Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent, so the returned root is detached and gets no layout params from
        // a container.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardPushToggleG55Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<CardPushToggleG55Binding>inflateInternal(inflater, R.layout.card_push_toggle_g55, null, false, component);
    }
    @NonNull
    public static CardPushToggleG55Binding bind(@NonNull android.view.View view) {
        // Wraps a view already inflated from card_push_toggle_g55 rather than inflating a new
        // tree.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardPushToggleG55Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id lets ViewDataBinding pick the matching concrete binding, which the cast
        // narrows to this abstract type.
        return (CardPushToggleG55Binding)bind(component, view, R.layout.card_push_toggle_g55);
    }
}
