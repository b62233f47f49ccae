/*
 * Fills the view fields of the card_media_b19 binding. mapBindings walks the inflated tree into a
 * 12-slot array using the static id table, and the private constructor casts the slots into the
 * superclass parameter order. The layout has no variables or expressions, so invalidateAll and
 * executeBindings only set and clear the pending flag that hasPendingBindings reports.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB19BindingImpl extends CardMediaB19Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven ids fill slots 1 to 11 and the root takes slot 0, giving the 12 passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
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
    }
    /**
     * All bits set, so the binding is pending from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public CardMediaB19BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CardMediaB19BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The second argument, the duration text, comes from slot 5 and the ninth, the title, from
        // slot 11; editing the table means editing these indices.
        super(bindingComponent, root, 0
            , (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0]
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
        // Clears the root's tag after mapping, then setRootTag links this binding to the root
        // view.
        this.cardMediaCardview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the lock shared with hasPendingBindings and executeBindings
        // before requestRebind schedules the rebind.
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
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No observable fields are registered, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags; there is nothing to write to the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
