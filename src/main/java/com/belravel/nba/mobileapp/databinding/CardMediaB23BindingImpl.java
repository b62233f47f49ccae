/*
 * Concrete binding for card_media_b23 that finds eleven views once and never binds values into
 * them. The constructor maps the tree, passes ten child views up to CardMediaB23Binding and keeps
 * the root in a private field. It then stores itself on the root and calls invalidateAll. A rebind
 * only resets mDirtyFlags to zero, and hasPendingBindings reads that same flag under the instance
 * lock.
 */
package com.belravel.nba.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB23BindingImpl extends CardMediaB23Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Child ids take slots 1 to 10, and slot 0 is left for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_parent_container, 1);
    sViewsWithIds.put(R.id.card_media_rounded_image_container, 2);
    sViewsWithIds.put(R.id.card_media_live_indicator, 3);
    sViewsWithIds.put(R.id.card_media_overlay_icon, 4);
    sViewsWithIds.put(R.id.card_media_read_overlay, 5);
    sViewsWithIds.put(R.id.vguideline, 6);
    sViewsWithIds.put(R.id.card_media_label, 7);
    sViewsWithIds.put(R.id.card_media_title, 8);
    sViewsWithIds.put(R.id.card_media_share_button, 9);
    sViewsWithIds.put(R.id.card_media_date, 10);
  }
  /**
   * The root card view. It is kept only here because the parent class declares no field for it.
   */
  @NonNull
  private final com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView mboundView0;

  /**
   * Every bit set at construction, so the binding reads as pending from the start. Example: -1,
   * then 0x1 after invalidateAll, then 0 once executeBindings runs.
   */
  private long mDirtyFlags = -1L;

  public CardMediaB23BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 11 is the array size: the root in slot 0 plus the ten ids in slots 1 to 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private CardMediaB23BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.view.View) bindings[5]
        , (com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView) bindings[2]
        , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[6]
        );
    // Slot 0 always holds the root, so this cast needs the layout's root to be an
    // AnalyticsReportingCardView.
    this.mboundView0 = (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0];
    // Clears the root's view tag after mapping has used it. setRootTag then stores this binding on
    // root.
    this.mboundView0.setTag(null);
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
    // Nothing is stored, and true is returned for every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered because the local field count is 0, so there is never a change
    // to handle.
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
