/*
 * Binds an onboarding page's Style and Page onto the views of its layout. The public constructor
 * maps the inflated tree into a nine-slot array by view id, hands slots 1 to 8 to the superclass,
 * keeps slot 0 as the root and marks everything dirty. setStyle and setPage store their value, set
 * their own dirty bit and request a rebind. executeBindings then takes and clears the flags under
 * the lock and writes only the views whose bits were set: style drives the root background and
 * skip text color, and page drives the title, skip text, skip background and skip visibility.
 */
package com.belravel.nba.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

/**
 * Concrete binding for fragment_onboarding_page. Dirty bits: 0x1 (style), 0x2 (page); 0x4 forces a full rebind.
 */
public class FragmentOnboardingPageBindingImpl extends FragmentOnboardingPageBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array; slot 0 is the root, so numbering starts
    // at 1 and ends at 8, below the count of 9 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.content_view_html, 3);
    sViewsWithIds.put(R.id.button_one, 4);
    sViewsWithIds.put(R.id.button_two, 5);
    sViewsWithIds.put(R.id.button_two_horizontal, 6);
    sViewsWithIds.put(R.id.button_three, 7);
    sViewsWithIds.put(R.id.skip_button, 8);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentOnboardingPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills a 9-element array, the root at 0 and each listed id at its
    // slot; sIncludes is null because the layout includes no other layouts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private FragmentOnboardingPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass constructor's parameter order, not slot order: the first
    // view passed is slot 4 and the last is slot 1. A local field count of 0 means nothing
    // observable is tracked, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.webkit.WebView) bindings[3]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Starts with a full rebind pending, so the first executeBindings writes every bound view even
    // if no variable is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 alone is enough for a full pass, because executeBindings tests the masks 0x5 and 0x6
        // and both contain 0x4.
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only ids 5 (style) and 2 (page) are accepted; any other id returns false and changes
    // nothing.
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
      mDirtyFlags |= 0x1L;
    }
    // Uses the same id 5 that setVariable accepts for style.
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  public void setPage(@Nullable com.belravel.common.android.onboarding.modern.Page Page) {
    this.mPage = Page;
    synchronized(this) {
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
      // Taking and zeroing the flags under the lock means a setter that runs during this pass sets
      // a fresh bit and requests another rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.belravel.common.android.onboarding.modern.Style style = mStyle;
    com.belravel.common.android.onboarding.modern.Page page = mPage;
    java.lang.String styleBackgroundColor = null;
    java.lang.String styleSkipTextColor = null;
    java.lang.String pageTitle = null;
    java.lang.String pageSkipText = null;
    java.lang.String pageSkipButtonColor = null;
    int pageShowSkipViewVISIBLEViewGONE = 0;
    // Mask 0x5 is style (0x1) or full (0x4); a page-only change (0x2) does not reread style.
    if ((dirtyFlags & 0x5L) != 0) {
      // A null style leaves both colors null, and those nulls are still passed to the adapters
      // below.
      if (style != null) {
        // read style.backgroundColor
        styleBackgroundColor = style.getBackgroundColor();
        // read style.skipTextColor
        styleSkipTextColor = style.getSkipTextColor();
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      java.lang.Boolean pageShowSkip = null;
      if (page != null) {
        // read page.title
        pageTitle = page.getTitle();
        // read page.skipText
        pageSkipText = page.getSkipText();
        // read page.skipButtonColor
        pageSkipButtonColor = page.getSkipButtonColor();
        // read page.showSkip
        pageShowSkip = page.getShowSkip();
      }
      // read page.showSkip ? View.VISIBLE : View.GONE
      pageShowSkipViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(pageShowSkip) ? android.view.View.VISIBLE : android.view.View.GONE;
    }
    if ((dirtyFlags & 0x5L) != 0) {
      com.belravel.nba.mobile.util.CustomBindingAdapter.setBackgroundFromColorString(this.mboundView0, styleBackgroundColor);
      com.belravel.nba.mobile.util.CustomBindingAdapter.setTextColorFromColorString(this.skipButton, styleSkipTextColor);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, pageTitle);
      // The skip button is written from both variables: its text color comes from style above, its
      // text, background and visibility from page here.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.skipButton, pageSkipText);
      com.belravel.nba.mobile.util.CustomBindingAdapter.setBackgroundFromColorString(this.skipButton, pageSkipButtonColor);
      this.skipButton.setVisibility(pageShowSkipViewVISIBLEViewGONE);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
