/*
 * Creates the concrete binding for card_media_b12: each view id gets a slot, mapBindings fills a
 * 13-slot array from the inflated tree, and the private constructor casts each slot into the base
 * class, the root included. One dirty-flag word guarded by the binding's lock tracks pending work:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, hasPendingBindings reads
 * it. Rebinding assigns no view values.
 */
package com.belravel.nba.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB12BindingImpl extends CardMediaB12Binding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root card view and the twelve ids take slots 1 to 12, hence 13 slots;
    // card_media_image, for example, is slot 2 and fills the fourth view argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_parent_container, 1);
    sViewsWithIds.put(R.id.card_media_image, 2);
    sViewsWithIds.put(R.id.card_media_live_indicator, 3);
    sViewsWithIds.put(R.id.card_media_overlay_icon, 4);
    sViewsWithIds.put(R.id.card_media_inline_video_player_container, 5);
    sViewsWithIds.put(R.id.video_spinner_frame, 6);
    sViewsWithIds.put(R.id.video_spinner, 7);
    sViewsWithIds.put(R.id.card_media_full_screen_toggle, 8);
    sViewsWithIds.put(R.id.card_media_read_overlay, 9);
    sViewsWithIds.put(R.id.card_media_date, 10);
    sViewsWithIds.put(R.id.card_media_title, 11);
    sViewsWithIds.put(R.id.card_media_share_button, 12);
  }

  public CardMediaB12BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private CardMediaB12BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields; the root in bindings[0] goes straight to the public card view
    // field instead of a private one.
    super(bindingComponent, root, 0
        , (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0]
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.view.View) bindings[9]
        , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[1]
        , (com.belravel.common.android.ui.ProgressSpinner) bindings[7]
        , (android.widget.RelativeLayout) bindings[6]
        );
    // The root is reached through the public field set by the base constructor, so this must come
    // after the super call; clearing its tag leaves setRootTag free to tie this binding to the
    // root.
    this.cardMediaCardview.setTag(null);
    setRootTag(root);
    // Lowers the all-ones initial flags to bit 0 and schedules the first pass.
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
    // Accepts any id, stores nothing and reports true.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // After this, hasPendingBindings returns false until invalidateAll sets a flag again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
