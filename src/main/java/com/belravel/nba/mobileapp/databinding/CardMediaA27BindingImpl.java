/*
 * Supplies the concrete binding for card_media_a27 by mapping view ids to array slots, collecting
 * the views with mapBindings and passing each, cast to its type, up to the base class. A single
 * dirty-flag word, read and written under the binding's lock, records whether a rebind is pending;
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reports it. The rebind
 * itself assigns nothing to any view.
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

public class CardMediaA27BindingImpl extends CardMediaA27Binding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Root takes slot 0 and the nine ids take slots 1 to 9, giving the array size of 10 passed to
    // mapBindings; card_media_date, for example, sits in slot 8 and becomes the first view
    // argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_parent_container, 1);
    sViewsWithIds.put(R.id.card_media_rounded_image_container, 2);
    sViewsWithIds.put(R.id.card_media_live_indicator, 3);
    sViewsWithIds.put(R.id.card_media_read_overlay, 4);
    sViewsWithIds.put(R.id.vguideline, 5);
    sViewsWithIds.put(R.id.card_media_title, 6);
    sViewsWithIds.put(R.id.card_media_share_button, 7);
    sViewsWithIds.put(R.id.card_media_date, 8);
    sViewsWithIds.put(R.id.card_media_duration, 9);
  }
  @NonNull
  private final AnalyticsReportingCardView mboundView0;

  public CardMediaA27BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private CardMediaA27BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, so onFieldChange has nothing to handle; cast order must follow
    // the base constructor's parameter order, not the slot order.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[3]
        , (android.view.View) bindings[4]
        , (com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView) bindings[2]
        , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[5]
        );
    this.mboundView0 = (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0];
    // Clears the inflation tag on the root so that setRootTag can link this binding to the root
    // view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flags with bit 0 and schedules the first pass.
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
    // Returns true whatever the id, and keeps nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resets the flags, so hasPendingBindings returns false until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
