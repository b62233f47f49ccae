/*
 * Writes a personalization slide's title into its layout; the RecyclerView and the three buttons
 * are only mapped and handed to the superclass. Construction maps a six-slot view tree, keeps the
 * ConstraintLayout root and leaves a full rebind pending. setSlide sets bit 0x1 and requests a
 * rebind, and executeBindings reads and clears the flags under the lock before writing.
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
 * Concrete binding for layout_sso_personalization_selection. Dirty bits: 0x1 (slide); 0x2 forces a full rebind.
 */
public class LayoutSsoPersonalizationSelectionBindingImpl extends LayoutSsoPersonalizationSelectionBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 5 follow this order; slot 0 is the root, hence the count of 6 passed to
    // mapBindings.
    sViewsWithIds.put(R.id.selection_title, 1);
    sViewsWithIds.put(R.id.selection_recycler_view, 2);
    sViewsWithIds.put(R.id.selection_back_button, 3);
    sViewsWithIds.put(R.id.selection_skip_button, 4);
    sViewsWithIds.put(R.id.selection_continue, 5);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public LayoutSsoPersonalizationSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LayoutSsoPersonalizationSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass parameter order, not slot order: back is slot 3, continue 5,
    // the list 2, skip 4, title 1. A local field count of 0 means onFieldChange is never relied on
    // and always returns false.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves a rebind pending so the title is written once even before a slide is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-rebind bit and falls inside the 0x3 mask that executeBindings tests.
        mDirtyFlags = 0x2L;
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
    // Only variable id 4, the slide, is accepted; any other id returns false.
    if (4 == variableId) {
      setSlide((com.belravel.nba.mobile.accounts.data.Slide) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setSlide(@Nullable com.belravel.nba.mobile.accounts.data.Slide Slide) {
    this.mSlide = Slide;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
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
      // Taking and zeroing the flags under the lock lets a setSlide during this pass set a new bit
      // and schedule another rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.belravel.nba.mobile.accounts.data.Slide slide = mSlide;
    java.lang.String slideTitle = null;
    // Mask 0x3 covers a slide change (0x1) or a full rebind (0x2); a null slide sets the title to
    // null text.
    if ((dirtyFlags & 0x3L) != 0) {
      if (slide != null) {
        // read slide.title
        slideTitle = slide.getTitle();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectionTitle, slideTitle);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
