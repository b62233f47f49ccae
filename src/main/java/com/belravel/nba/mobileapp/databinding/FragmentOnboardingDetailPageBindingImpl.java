/*
 * Copies an onboarding Style and Page into the detail page's views: colors for the skip button and
 * content background, plus the skip text, header image and the visibility of the skip button,
 * WebView and header image. Each setter records a dirty bit and requests a rebind. executeBindings
 * then takes and clears those bits under a lock, reads only the variables whose bits are set, and
 * applies the results. Bit 0x1 stands for style, 0x2 for page and 0x4 for a full refresh, so the
 * masks 0x5 and 0x6 mean "style or everything" and "page or everything".
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.nba.mobileapp.R;

public class FragmentOnboardingDetailPageBindingImpl extends FragmentOnboardingDetailPageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views without a binding expression are looked up by id, in slots 5 to 11. Slots 0
        // to 4 are the root, background, WebView, header image and skip button, which is why the
        // constructor clears exactly those five tags. The total passed to mapBindings is 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_view, 5);
        sViewsWithIds.put(R.id.button_layout, 6);
        sViewsWithIds.put(R.id.button_one_horizontal, 7);
        sViewsWithIds.put(R.id.button_two_horizontal, 8);
        sViewsWithIds.put(R.id.button_one, 9);
        sViewsWithIds.put(R.id.button_two, 10);
        sViewsWithIds.put(R.id.button_three, 11);
    }

    public FragmentOnboardingDetailPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentOnboardingDetailPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (android.webkit.WebView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            );
        // These views were located by their layout tags, and the tags are cleared once each view
        // is captured.
        this.buttonSkip.setTag(null);
        this.contentBackground.setTag(null);
        this.contentViewHtml.setTag(null);
        this.fragmentOnboardingDetailPage.setTag(null);
        this.headerImageFullSize.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-refresh bit is set, and both 0x5 and 0x6 match it, so the next
                // pass reapplies style and page alike.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any other id returns false, so a caller using a generic variable id learns the layout has no
     * such variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setStyle((com.belravel.common.android.onboarding.modern.Style) variable);
        }
        else if (2 == variableId) {
            setPage((com.belravel.common.android.onboarding.modern.Page) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStyle(@Nullable com.belravel.common.android.onboarding.modern.Style Style) {
        this.mStyle = Style;
        synchronized(this) {
            // The bit is ORed in under the lock, so a page change already pending stays pending
            // alongside it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        // Requesting the rebind after marking the bit lets the scheduled pass see the new value.
        super.requestRebind();
    }

    public void setPage(@Nullable com.belravel.common.android.onboarding.modern.Page Page) {
        this.mPage = Page;
        synchronized(this) {
            // Page changes use bit 0x2, which only the 0x6 mask tests. For example, setPage alone
            // leaves flags at 0x2: 0x2 & 0x5 is 0, so the style colors are not reapplied, while
            // 0x2 & 0x6 triggers every page-driven update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and the flags cleared in one locked step. A setter that runs
            // during the apply sets a bit again and is picked up by the next pass rather than
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String styleSkipTextView = null;
        com.belravel.common.android.onboarding.modern.Style style = mStyle;
        com.belravel.common.android.onboarding.modern.Page page = mPage;
        java.lang.String pageBackgroundImageUrl = null;
        java.lang.String pageDescriptionHtml = null;
        java.lang.Boolean pageShowSkipBoxedPageShowSkip6 = null;
        boolean pageShowSkip = false;
        int pageBackgroundImageUrlViewVISIBLEViewGONE4 = 0;
        boolean pageDescriptionHtmlEmpty = false;
        int pageDescriptionHtmlEmptyViewVISIBLEViewGONE5 = 0;
        int pageShowSkipViewVISIBLEViewGONE3 = 0;
        java.lang.String pageSkipText = null;
        java.lang.String pageSkipButtonColor = null;
        java.lang.String styleBackgroundColor = null;

        // A null style leaves both color strings null, and those nulls are still passed to the
        // color adapters below.
        if ((dirtyFlags & 0x5L) != 0) {
                if (style != null) {
                    // read style.skipTextColor
                    styleSkipTextView = style.getSkipTextColor();
                    // read style.backgroundColor
                    styleBackgroundColor = style.getBackgroundColor();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // A null page leaves every page value null. The header image then becomes
                // INVISIBLE, the WebView and skip button become GONE, and null is passed to
                // setText and loadImage.
                if (page != null) {
                    // read page.backgroundImageUrl
                    pageBackgroundImageUrl = page.getBackgroundImageUrl();
                    // read page.skipButtonColor
                    pageSkipButtonColor = page.getSkipButtonColor();
                    // read page.descriptionHtml
                    pageDescriptionHtml = page.getDescriptionHtml();
                    // read page.showSkip
                    pageShowSkipBoxedPageShowSkip6 = page.getShowSkip();
                    // read page.skipText
                    pageSkipText = page.getSkipText();
                }
                // read page.backgroundImageUrl == null
                boolean pageBackgroundImageUrlNull = (pageBackgroundImageUrl) == (null);
                // read page.descriptionHtml.empty
                pageDescriptionHtmlEmpty = android.text.TextUtils.isEmpty(pageDescriptionHtml);
                // read safeUnbox(page.showSkip)
                pageShowSkip = androidx.databinding.ViewDataBinding.safeUnbox(pageShowSkipBoxedPageShowSkip6);
            if((dirtyFlags & 0x6L) != 0) {
                if(pageBackgroundImageUrlNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read page.backgroundImageUrl == null ? View.INVISIBLE : View.VISIBLE
                pageBackgroundImageUrlViewVISIBLEViewGONE4 = ((pageBackgroundImageUrlNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            if((dirtyFlags & 0x6L) != 0) {
                if(pageDescriptionHtmlEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read page.descriptionHtml.empty ? View.GONE : View.VISIBLE
                pageDescriptionHtmlEmptyViewVISIBLEViewGONE5 = ((pageDescriptionHtmlEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            if((dirtyFlags & 0x6L) != 0) {
                if(pageShowSkip) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read page.showSkip ? View.VISIBLE : View.GONE
                pageShowSkipViewVISIBLEViewGONE3 = ((pageShowSkip) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The style colors are applied only when bit 0x1 or 0x4 was set.
        if ((dirtyFlags & 0x5L) != 0) {
            com.belravel.nba.mobile.util.CustomBindingAdapter.setTextColorFromColorString(this.buttonSkip, styleSkipTextView);
            com.belravel.nba.mobile.util.CustomBindingAdapter.setBackgroundFromColorString(this.contentBackground, styleBackgroundColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Both the skip button's text and its background come from page. The background here
            // is set after nothing else in this pass touches it, while its text color comes from
            // style in the block above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonSkip, pageSkipText);
            com.belravel.nba.mobile.util.CustomBindingAdapter.setBackgroundFromColorString(this.buttonSkip, pageSkipButtonColor);
            this.buttonSkip.setVisibility(pageShowSkipViewVISIBLEViewGONE3);
            this.contentViewHtml.setVisibility(pageDescriptionHtmlEmptyViewVISIBLEViewGONE5);
            // loadImage is called even when the URL is null; the INVISIBLE state set just after it
            // is what hides the header in that case.
            com.belravel.nba.mobile.util.CustomBindingAdapter.loadImage(this.headerImageFullSize, pageBackgroundImageUrl);
            this.headerImageFullSize.setVisibility(pageBackgroundImageUrlViewVISIBLEViewGONE4);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
