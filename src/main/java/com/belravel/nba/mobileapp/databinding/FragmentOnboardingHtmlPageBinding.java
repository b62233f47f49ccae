/*
 * Declares typed access to fragment_onboarding_html_page. Seven views are located once at
 * construction, and two bindable variables, mStyle and mPage, are read by the concrete subclass
 * when it rebinds. The setters are abstract so the subclass can record dirty state and schedule
 * the rebind, while the getters just return the stored reference. Every static inflate or bind
 * overload ends in ViewDataBinding with this layout id, using DataBindingUtil's default component
 * unless one is supplied.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

/**
 * Abstract binding for an HTML onboarding page (web content, up to three buttons, skip), driven by a Style and a Page.
 */
public abstract class FragmentOnboardingHtmlPageBinding extends ViewDataBinding {

    @Bindable
    protected com.belravel.common.android.onboarding.modern.Style mStyle;
    @Bindable
    protected com.belravel.common.android.onboarding.modern.Page mPage;
    /**
     * The horizontal buttons are separate views from buttonOne and buttonTwo, so text or listeners
     * set on one row don't reach the other.
     */
    public final android.widget.TextView buttonOne;
    public final android.widget.TextView buttonOneHorizontal;
    public final android.widget.TextView buttonSkip;
    public final android.widget.TextView buttonThree;
    public final android.widget.TextView buttonTwo;
    public final android.widget.TextView buttonTwoHorizontal;
    public final android.webkit.WebView contentViewHtml;
    /**
     * Views arrive in this parameter order, and the subclass must keep to that order when it casts
     * entries of its bindings array.
     */
    protected FragmentOnboardingHtmlPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView buttonOne
        , android.widget.TextView buttonOneHorizontal
        , android.widget.TextView buttonSkip
        , android.widget.TextView buttonThree
        , android.widget.TextView buttonTwo
        , android.widget.TextView buttonTwoHorizontal
        , android.webkit.WebView contentViewHtml
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonOne = buttonOne;
        this.buttonOneHorizontal = buttonOneHorizontal;
        this.buttonSkip = buttonSkip;
        this.buttonThree = buttonThree;
        this.buttonTwo = buttonTwo;
        this.buttonTwoHorizontal = buttonTwoHorizontal;
        this.contentViewHtml = contentViewHtml;
    }

    /**
     * The implementation stores the style, marks it dirty and requests a rebind. Until the first
     * call, mStyle is null.
     */
    public abstract void setStyle(@Nullable com.belravel.common.android.onboarding.modern.Style style);

    /**
     * Returns the last style set, or null before any setStyle call.
     */
    @Nullable
    public com.belravel.common.android.onboarding.modern.Style getStyle() {
        return mStyle;
    }

    /**
     * Same contract as setStyle, for the Page whose skip text, colour and showSkip drive the skip
     * button.
     */
    public abstract void setPage(@Nullable com.belravel.common.android.onboarding.modern.Page page);

    @Nullable
    public com.belravel.common.android.onboarding.modern.Page getPage() {
        return mPage;
    }
    @NonNull
    public static FragmentOnboardingHtmlPageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component; attachToRoot follows LayoutInflater's
        // rules.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnboardingHtmlPageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Delegates to ViewDataBinding.inflateInternal with this layout id, which creates the
        // concrete binding for it.
        return androidx.databinding.ViewDataBinding.<FragmentOnboardingHtmlPageBinding>inflateInternal(inflater, R.layout.fragment_onboarding_html_page, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentOnboardingHtmlPageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Parentless inflate: the returned root gets no layout params from a container.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnboardingHtmlPageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentOnboardingHtmlPageBinding>inflateInternal(inflater, R.layout.fragment_onboarding_html_page, null, false, component);
    }
    @NonNull
    public static FragmentOnboardingHtmlPageBinding bind(@NonNull android.view.View view) {
        // Binds a view already inflated from fragment_onboarding_html_page instead of inflating a
        // new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnboardingHtmlPageBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The object returned is the layout's concrete binding, and the cast only narrows it to
        // this abstract type.
        return (FragmentOnboardingHtmlPageBinding)bind(component, view, R.layout.fragment_onboarding_html_page);
    }
}
