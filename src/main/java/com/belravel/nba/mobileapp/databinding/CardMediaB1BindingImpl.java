/*
 * Concrete binding for card_media_b1 that finds its nine views once and then has no values to
 * bind. The constructor maps the hierarchy into an array, passes the slots up to
 * CardMediaB1Binding, stores itself on the root and calls invalidateAll. invalidateAll sets
 * mDirtyFlags and schedules a rebind, and executeBindings later resets the flags to zero.
 * hasPendingBindings only reports whether that reset has happened yet.
 */
package com.belravel.nba.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB1BindingImpl extends CardMediaB1Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each child view id to its slot in the array that mapBindings fills. Slot 0 is kept for
    // the root, so the ids take slots 1 to 8.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_parent_container, 1);
    sViewsWithIds.put(R.id.card_media_label, 2);
    sViewsWithIds.put(R.id.card_media_title, 3);
    sViewsWithIds.put(R.id.card_media_rounded_image_container, 4);
    sViewsWithIds.put(R.id.card_media_live_indicator, 5);
    sViewsWithIds.put(R.id.card_media_read_overlay, 6);
    sViewsWithIds.put(R.id.card_media_date, 7);
    sViewsWithIds.put(R.id.card_media_share_button, 8);
  }

  /**
   * Starts with every bit set so the binding counts as pending even before invalidateAll runs.
   * Example: -1, then 0x1 in the constructor, then 0 after executeBindings.
   */
  private long mDirtyFlags = -1L;

  public CardMediaB1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 9 is the array size: the root in slot 0 plus the eight ids in slots 1 to 8.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private CardMediaB1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0]
        , (android.widget.TextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (android.widget.ImageView) bindings[5]
        , (android.view.View) bindings[6]
        , (com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView) bindings[4]
        , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        );
    // Clears the root's view tag once mapping has used it. setRootTag then stores this binding on
    // root, so a later bind on that view returns it.
    this.cardMediaCardview.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The layout has no variables, so only the dirty flags are cleared.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
