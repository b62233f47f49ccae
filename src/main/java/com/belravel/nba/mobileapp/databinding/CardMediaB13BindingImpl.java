/*
 * Concrete binding for card_media_b13 that finds the layout's views once, passes them to the
 * abstract parent's constructor, and keeps one dirty flag for rebind scheduling. No variables or
 * observable fields are bound: setVariable keeps nothing, onFieldChange reports no change, and
 * executeBindings only clears the flag. invalidateAll, hasPendingBindings and executeBindings all
 * read or write mDirtyFlags under the instance lock, so a rebind is requested only after the flag
 * is set, and pending work reads as done only after a binding pass has cleared it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB13BindingImpl extends CardMediaB13Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to a slot in the bindings array; slot 0 is the root, so the ids take slots
     * 1 to 12 and mapBindings is asked for 13 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.card_media_image, 2);
        sViewsWithIds.put(R.id.card_media_live_indicator, 3);
        sViewsWithIds.put(R.id.card_media_overlay_icon, 4);
        sViewsWithIds.put(R.id.card_media_inline_video_player_container, 5);
        sViewsWithIds.put(R.id.video_spinner_frame, 6);
        sViewsWithIds.put(R.id.video_spinner, 7);
        sViewsWithIds.put(R.id.card_media_full_screen_toggle, 8);
        sViewsWithIds.put(R.id.card_media_read_overlay, 9);
        sViewsWithIds.put(R.id.card_media_title, 10);
        sViewsWithIds.put(R.id.card_media_date, 11);
        sViewsWithIds.put(R.id.card_media_share_button, 12);
    }
    /**
     * Starts nonzero, with all bits set, so the binding counts as pending even before the
     * constructor's invalidateAll narrows it to bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public CardMediaB13BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills the 13 slots using sViewsWithIds;
        // sIncludes is null, so no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CardMediaB13BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent constructor's parameter order, not slot order: cardMediaDate is
        // the second argument yet comes from slot 11, the slot given to card_media_date. The 0
        // means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[9]
            , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (com.belravel.common.android.ui.ProgressSpinner) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            );
        // The root is slot 0 and arrives as cardMediaCardview; its layout tag is cleared, then
        // setRootTag records this binding on the root so later lookups of that view return this
        // instance.
        this.cardMediaCardview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used; requestRebind runs after the lock is released.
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
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flag only, so after a pass hasPendingBindings returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
