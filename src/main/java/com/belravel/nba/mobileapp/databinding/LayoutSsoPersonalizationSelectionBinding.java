/*
 * Declares the typed view fields and the Slide variable for the
 * layout_sso_personalization_selection layout, leaving how the slide reaches the views to a
 * subclass's setSlide. Only the title text depends on the slide through binding; the back, skip
 * and continue buttons and the RecyclerView are exposed as public fields for callers to wire up.
 * The static inflate methods build the layout fresh and the bind methods attach to a view already
 * inflated from it, with the component-less overloads passing DataBindingUtil's default component.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

/**
 * Binding of a personalization slide: its title, the grid of choices and the back, skip and continue buttons.
 */
public abstract class LayoutSsoPersonalizationSelectionBinding extends ViewDataBinding {

    @Bindable
    protected com.belravel.nba.mobile.accounts.data.Slide mSlide;
    public final android.widget.TextView selectionBackButton;
    public final android.widget.TextView selectionContinue;
    public final androidx.recyclerview.widget.RecyclerView selectionRecyclerView;
    public final android.widget.TextView selectionSkipButton;
    public final android.widget.TextView selectionTitle;
    /**
     * Views arrive in this parameter order, which the subclass must match when it unpacks its slot
     * array; _localFieldCount goes straight to ViewDataBinding.
     */
    protected LayoutSsoPersonalizationSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView selectionBackButton
        , android.widget.TextView selectionContinue
        , androidx.recyclerview.widget.RecyclerView selectionRecyclerView
        , android.widget.TextView selectionSkipButton
        , android.widget.TextView selectionTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selectionBackButton = selectionBackButton;
        this.selectionContinue = selectionContinue;
        this.selectionRecyclerView = selectionRecyclerView;
        this.selectionSkipButton = selectionSkipButton;
        this.selectionTitle = selectionTitle;
    }

    public abstract void setSlide(@Nullable com.belravel.nba.mobile.accounts.data.Slide slide);

    @Nullable
    public com.belravel.nba.mobile.accounts.data.Slide getSlide() {
        return mSlide;
    }
    @NonNull
    public static LayoutSsoPersonalizationSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSsoPersonalizationSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates layout_sso_personalization_selection under root and returns the
        // binding created for it, typed by the explicit type argument.
        return androidx.databinding.ViewDataBinding.<LayoutSsoPersonalizationSelectionBinding>inflateInternal(inflater, R.layout.layout_sso_personalization_selection, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutSsoPersonalizationSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSsoPersonalizationSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and false, so the view is inflated detached and without parent layout
        // parameters.
        return androidx.databinding.ViewDataBinding.<LayoutSsoPersonalizationSelectionBinding>inflateInternal(inflater, R.layout.layout_sso_personalization_selection, null, false, component);
    }
    @NonNull
    public static LayoutSsoPersonalizationSelectionBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutSsoPersonalizationSelectionBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // bind resolves the binding from the layout id given, so view should be the root of a
        // layout_sso_personalization_selection tree.
        return (LayoutSsoPersonalizationSelectionBinding)bind(component, view, R.layout.layout_sso_personalization_selection);
    }
}
