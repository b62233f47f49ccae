/*
 * Concrete binding for card_media_b14: it locates the root and nine id'd views in one pass, hands
 * nine of them to the parent, and keeps the root card view in a private field. Rebind bookkeeping
 * is one dirty flag shared under the instance lock by invalidateAll, hasPendingBindings and
 * executeBindings. No values are bound into the views: setVariable stores nothing, onFieldChange
 * reports no change, and a binding pass just clears the flag.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB14BindingImpl extends CardMediaB14Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot indexes for mapBindings; slot 0 is reserved for the root, so these run 1 to 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.thumb_container, 2);
        sViewsWithIds.put(R.id.card_media_image, 3);
        sViewsWithIds.put(R.id.card_media_live_indicator, 4);
        sViewsWithIds.put(R.id.card_media_overlay_icon, 5);
        sViewsWithIds.put(R.id.card_media_read_overlay, 6);
        sViewsWithIds.put(R.id.card_media_date, 7);
        sViewsWithIds.put(R.id.card_media_title, 8);
        sViewsWithIds.put(R.id.card_media_share_button, 9);
    }
    /**
     * The root card view from slot 0, held here because the parent class declares no field for it.
     */
    @NonNull
    private final com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView mboundView0;
    /**
     * All bits set until the constructor's invalidateAll narrows it to 0x1, so the binding is
     * pending from the start.
     */
    private long mDirtyFlags = -1L;

    public CardMediaB14BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine ids in sViewsWithIds; sIncludes is null, so no
        // included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CardMediaB14BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matches the parent constructor, not the slots: cardMediaDate comes first but from
        // slot 7, and thumbContainer comes last from slot 2.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[6]
            , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.mboundView0 = (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0];
        // Clears the layout tag on the root, then setRootTag records this binding on the root view
        // so later lookups of that view return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used; the rebind is requested after the lock is released.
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
        // Returns true for any id and keeps no value.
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
            // Clearing the flag is the whole pass, so hasPendingBindings turns false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
