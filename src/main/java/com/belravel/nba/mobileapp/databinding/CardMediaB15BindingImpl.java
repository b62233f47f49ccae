/*
 * Concrete binding for card_media_b15 that maps the root and nine id'd views in one tree walk,
 * passes nine of them to the parent, and keeps the root card view privately. invalidateAll,
 * hasPendingBindings and executeBindings share one dirty flag under the instance lock. No data
 * reaches the views: setVariable stores nothing, onFieldChange never reports a change, and a
 * binding pass only clears the flag.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB15BindingImpl extends CardMediaB15Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to slot index; slot 0 belongs to the root, so ids use 1 to 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.card_media_rounded_image_container, 2);
        sViewsWithIds.put(R.id.card_media_overlay_icon, 3);
        sViewsWithIds.put(R.id.card_media_live_indicator, 4);
        sViewsWithIds.put(R.id.card_media_read_overlay, 5);
        sViewsWithIds.put(R.id.vguideline, 6);
        sViewsWithIds.put(R.id.card_media_title, 7);
        sViewsWithIds.put(R.id.card_media_date, 8);
        sViewsWithIds.put(R.id.card_media_share_button, 9);
    }
    /**
     * Root card view from slot 0, kept here because the parent has no field for it.
     */
    @NonNull
    private final com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView mboundView0;
    /**
     * All bits set at first, so the binding is pending before invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public CardMediaB15BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, one for the root and nine for sViewsWithIds; no included layouts, as
        // sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CardMediaB15BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order: cardMediaLiveIndicator is second and
        // comes from slot 4, while cardMediaOverlayIcon, third, comes from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[5]
            , (com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView) bindings[2]
            , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        this.mboundView0 = (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0];
        // Clears the root's layout tag, then setRootTag records this binding on the root view for
        // later lookups.
        this.mboundView0.setTag(null);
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
        // Returns true for any id without storing the value.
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
            // The pass only clears the flag, leaving hasPendingBindings false until invalidateAll
            // runs again.
            mDirtyFlags = 0;
        }
    }
}
