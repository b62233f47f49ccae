/*
 * Declares the typed view handles for the fragment_onboarding_detail_page layout and two bindable
 * variables, a Style and a Page, plus static inflate and bind entry points. The setters are
 * abstract: the concrete subclass stores each value, marks its dirty bit and schedules a rebind,
 * while the getters here just return the stored field. The constructor fills the view fields once,
 * so they stay fixed for the life of the binding.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;
import com.belravel.nba.mobileapp.R;

public abstract class FragmentOnboardingDetailPageBinding extends ViewDataBinding {

    @Bindable
    protected Style mStyle;
    @Bindable
    protected Page mPage;
    public final android.widget.LinearLayout buttonLayout;
    /**
     * There are vertical and horizontal variants of the first two buttons. The subclass's
     * executeBindings sets none of these buttons, so their text and visibility are left to the
     * layout or to outside code.
     */
    public final android.widget.TextView buttonOne;
    public final android.widget.TextView buttonOneHorizontal;
    /**
     * The skip button is the only button whose text, colors and visibility the subclass binds,
     * from both style and page.
     */
    public final android.widget.TextView buttonSkip;
    public final android.widget.TextView buttonThree;
    public final android.widget.TextView buttonTwo;
    public final android.widget.TextView buttonTwoHorizontal;
    /**
     * This plain View gets its background color from style.backgroundColor in the subclass.
     */
    public final android.view.View contentBackground;
    public final android.widget.FrameLayout contentView;
    /**
     * The subclass sets only this view's visibility, from whether page.descriptionHtml is empty.
     */
    public final android.webkit.WebView contentViewHtml;
    /**
     * This is the layout's root; the subclass takes it from slot 0.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout fragmentOnboardingDetailPage;
    public final android.widget.ImageView headerImageFullSize;
    /**
     * Views arrive in alphabetical field order. The subclass passes its slots in this order, and
     * since most parameters share a type, a swap would still compile.
     */
    protected FragmentOnboardingDetailPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout buttonLayout
        , android.widget.TextView buttonOne
        , android.widget.TextView buttonOneHorizontal
        , android.widget.TextView buttonSkip
        , android.widget.TextView buttonThree
        , android.widget.TextView buttonTwo
        , android.widget.TextView buttonTwoHorizontal
        , android.view.View contentBackground
        , android.widget.FrameLayout contentView
        , android.webkit.WebView contentViewHtml
        , androidx.constraintlayout.widget.ConstraintLayout fragmentOnboardingDetailPage
        , android.widget.ImageView headerImageFullSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonLayout = buttonLayout;
        this.buttonOne = buttonOne;
        this.buttonOneHorizontal = buttonOneHorizontal;
        this.buttonSkip = buttonSkip;
        this.buttonThree = buttonThree;
        this.buttonTwo = buttonTwo;
        this.buttonTwoHorizontal = buttonTwoHorizontal;
        this.contentBackground = contentBackground;
        this.contentView = contentView;
        this.contentViewHtml = contentViewHtml;
        this.fragmentOnboardingDetailPage = fragmentOnboardingDetailPage;
        this.headerImageFullSize = headerImageFullSize;
    }
    /**
     * The subclass implementation also marks the style dirty bit and requests a rebind. Assigning
     * mStyle directly would leave the views showing old values.
     */
    public abstract void setStyle(@Nullable com.belravel.common.android.onboarding.modern.Style style);
    @Nullable
    public com.belravel.common.android.onboarding.modern.Style getStyle() {
        return mStyle;
    }
    /**
     * As with setStyle, only the implementation marks the page bit and schedules the views'
     * refresh.
     */
    public abstract void setPage(@Nullable com.belravel.common.android.onboarding.modern.Page page);
    @Nullable
    public com.belravel.common.android.onboarding.modern.Page getPage() {
        return mPage;
    }
    /**
     * With attachToRoot false, root only supplies layout params, and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static FragmentOnboardingDetailPageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * This overload takes an explicit binding component, which the other overloads fill with the
     * library's default.
     */
    @NonNull
    @Deprecated
    public static FragmentOnboardingDetailPageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentOnboardingDetailPageBinding>inflateInternal(inflater, R.layout.fragment_onboarding_detail_page, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the root gets no layout params until it is added to a container.
     */
    @NonNull
    public static FragmentOnboardingDetailPageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnboardingDetailPageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentOnboardingDetailPageBinding>inflateInternal(inflater, R.layout.fragment_onboarding_detail_page, null, false, component);
    }
    @NonNull
    public static FragmentOnboardingDetailPageBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnboardingDetailPageBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast assumes view is the root of a fragment_onboarding_detail_page layout.
        return (FragmentOnboardingDetailPageBinding)bind(component, view, R.layout.fragment_onboarding_detail_page);
    }
}
