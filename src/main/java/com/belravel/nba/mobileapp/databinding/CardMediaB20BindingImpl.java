/*
 * Concrete binding for card_media_b20 that finds its thirteen views once and has no expressions to
 * evaluate. The constructor fills an array from the view tree, casts each slot to the type the
 * parent constructor expects, stores itself on the root and marks itself dirty. A rebind then only
 * clears mDirtyFlags, which is also the only state hasPendingBindings reads. Every access to that
 * flag happens under the instance lock.
 */
package com.belravel.nba.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB20BindingImpl extends CardMediaB20Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot numbers run from 1 to 12 in the order listed. Slot 0 is the root, which mapBindings
    // places there itself.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_parent_container, 1);
    sViewsWithIds.put(R.id.card_media_image, 2);
    sViewsWithIds.put(R.id.card_media_live_indicator, 3);
    sViewsWithIds.put(R.id.card_media_overlay_icon, 4);
    sViewsWithIds.put(R.id.card_media_duration, 5);
    sViewsWithIds.put(R.id.card_media_inline_video_player_container, 6);
    sViewsWithIds.put(R.id.video_spinner_frame, 7);
    sViewsWithIds.put(R.id.video_spinner, 8);
    sViewsWithIds.put(R.id.card_media_full_screen_toggle, 9);
    sViewsWithIds.put(R.id.card_media_read_overlay, 10);
    sViewsWithIds.put(R.id.card_media_title, 11);
    sViewsWithIds.put(R.id.card_media_desc, 12);
  }

  /**
   * All bits set at first, so hasPendingBindings is true from construction. Example: -1, then 0x1
   * after invalidateAll, then 0 once executeBindings runs.
   */
  private long mDirtyFlags = -1L;

  public CardMediaB20BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 13 is the array size: the root plus the twelve ids in slots 1 to 12.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private CardMediaB20BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the type the layout gives that id, or construction fails with
    // ClassCastException. For example, slot 8 must hold a ProgressSpinner.
    super(bindingComponent, root, 0
        , (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.view.View) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[1]
        , (com.belravel.common.android.ui.ProgressSpinner) bindings[8]
        , (android.widget.RelativeLayout) bindings[7]
        );
    // Clears the root's view tag after mapping has read it. setRootTag then attaches this binding
    // to root for later lookups.
    this.cardMediaCardview.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Stores a nonzero flag so hasPendingBindings reports true until executeBindings resets
        // it.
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
