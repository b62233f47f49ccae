package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.nba.mobileapp.R;

/**
 * Binds the "item" variable (id 1) of media_carousel_card: the item's image URL into the image
 * view and its title into the text view.
 */
public class MediaCarouselCardBindingImpl extends MediaCarouselCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public MediaCarouselCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 the root, 1 the image, 2 the title (both tagged "binding_N" in the layout).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MediaCarouselCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.mediaCarouselCardImage.setTag(null);
        this.mediaCarouselCardTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 1 is this module's variable id for item.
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
            mDirtyFlags = 0;
        }
        com.belravel.common.android.model.MediaItem item = mItem;
        java.lang.String itemImageURL = null;
        java.lang.String itemTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    itemImageURL = item.imageURL;
                    itemTitle = item.title;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            com.belravel.nba.mobile.util.CustomBindingAdapter.loadImage(this.mediaCarouselCardImage, itemImageURL);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mediaCarouselCardTitle, itemTitle);
        }
    }
    // Listener Stub Implementations
    // callback ids:
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
