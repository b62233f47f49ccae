/*
 * Builds the concrete binding for card_media_a1: a static table gives each view id a slot,
 * mapBindings walks the inflated tree into a 16-slot array, and the private constructor casts each
 * slot to its type and hands it to the base class. Its only state is one dirty-flag word guarded
 * by the binding's own lock: invalidateAll sets it and asks for a rebind, executeBindings clears
 * it, and hasPendingBindings reads it. A rebind assigns nothing to any view, so the views change
 * only through code that uses the public fields.
 */
package com.belravel.nba.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

public class CardMediaA1BindingImpl extends CardMediaA1Binding  {

  /**
   * No included layouts, so mapBindings has no nested bindings to build.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is kept for the root view and these ids take slots 1 to 15, which is why mapBindings
    // is asked for 16 slots; for example the view with id barrier1 lands in bindings[4] and
    // becomes the first view argument below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_parent_container, 1);
    sViewsWithIds.put(R.id.card_media_date, 2);
    sViewsWithIds.put(R.id.card_media_sponsor_logo, 3);
    sViewsWithIds.put(R.id.barrier1, 4);
    sViewsWithIds.put(R.id.card_media_space_holder, 5);
    sViewsWithIds.put(R.id.card_media_image, 6);
    sViewsWithIds.put(R.id.card_media_inline_video_player_container, 7);
    sViewsWithIds.put(R.id.video_spinner_frame, 8);
    sViewsWithIds.put(R.id.video_spinner, 9);
    sViewsWithIds.put(R.id.card_media_full_screen_toggle, 10);
    sViewsWithIds.put(R.id.card_media_read_overlay, 11);
    sViewsWithIds.put(R.id.card_media_live_indicator, 12);
    sViewsWithIds.put(R.id.card_media_label, 13);
    sViewsWithIds.put(R.id.card_media_title, 14);
    sViewsWithIds.put(R.id.card_media_share_button, 15);
  }
  @NonNull
  private final AnalyticsReportingCardView mboundView0;

  public CardMediaA1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private CardMediaA1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, so onFieldChange is never given a field to react to; each cast
    // must match the slot number chosen for that id in sViewsWithIds.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Barrier) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.TextView) bindings[13]
        , (android.widget.ImageView) bindings[12]
        , (android.view.View) bindings[11]
        , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[15]
        , (android.view.View) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[14]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.belravel.common.android.ui.ProgressSpinner) bindings[9]
        , (android.widget.RelativeLayout) bindings[8]
        );
    this.mboundView0 = (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0];
    // Clears the tag the root carried from inflation; setRootTag then stores this binding on the
    // root so later lookups from that view return this object.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after the field initializer has set every flag bit, and narrows the flags to bit 0
    // while scheduling the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Written under the lock so that hasPendingBindings and executeBindings, which take the
        // same lock, see the new value.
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
    // Ignores both the id and the value and returns true for any id.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags makes hasPendingBindings return false until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
