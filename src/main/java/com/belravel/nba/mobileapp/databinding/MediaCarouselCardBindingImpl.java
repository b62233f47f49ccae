/*
 * Puts a MediaItem's thumbnail URL into the card image through loadImage and its title into the
 * text view. Construction maps a three-slot view tree, keeps the FrameLayout root and leaves a
 * full rebind pending. setItem sets bit 0x1 and requests a rebind, and executeBindings reads and
 * clears the flags under the lock before writing.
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
 * Concrete binding for media_carousel_card. Dirty bits: 0x1 (item); 0x2 forces a full rebind.
 */
public class MediaCarouselCardBindingImpl extends MediaCarouselCardBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 and 2 follow this order; slot 0 is the root, hence the count of 3 passed to
    // mapBindings.
    sViewsWithIds.put(R.id.media_carousel_card_image, 1);
    sViewsWithIds.put(R.id.media_carousel_card_title, 2);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public MediaCarouselCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private MediaCarouselCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means nothing observable is tracked, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves a rebind pending so the card is written once even before an item is set.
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
    // Only variable id 1, the item, is accepted; any other id returns false.
    if (1 == variableId) {
      setItem((com.belravel.common.android.model.MediaItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable com.belravel.common.android.model.MediaItem Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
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
      dirtyFlags = mDirtyFlags;
      // Taking and zeroing the flags under the lock lets a setItem during this pass set a new bit
      // and schedule another rebind.
      mDirtyFlags = 0;
    }
    com.belravel.common.android.model.MediaItem item = mItem;
    java.lang.String itemThumbUrl = null;
    java.lang.String itemTitle = null;
    // Mask 0x3 covers an item change (0x1) or a full rebind (0x2); with neither set nothing is
    // written.
    if ((dirtyFlags & 0x3L) != 0) {
      // Reads the item's public fields directly rather than through getters; a null item leaves
      // both strings null, so loadImage gets a null URL and the title is cleared.
      if (item != null) {
        // read item.thumbUrl
        itemThumbUrl = item.thumbUrl;
        // read item.title
        itemTitle = item.title;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // the thumbnail and the title of the media item
      com.belravel.nba.mobile.util.CustomBindingAdapter.loadImage(this.mediaCarouselCardImage, itemThumbUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mediaCarouselCardTitle, itemTitle);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
