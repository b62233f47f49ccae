/*
 * Connects the views of the card_media_b16 layout to the fields of its binding. A static table
 * gives each view id a slot, mapBindings fills a 13-slot array from the view tree, and the private
 * constructor casts each slot to the type the superclass constructor expects, in that
 * constructor's parameter order. The layout binds no variables or expressions, so the dirty-flag
 * methods only record whether a rebind is pending, and executeBindings just clears that record.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB16BindingImpl extends CardMediaB16Binding {

    /**
     * No layouts are included, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root view and the ids fill slots 1 to 12, which is why 13 is
        // passed to mapBindings. Here card_media_date is slot 10 and card_media_title is slot 11.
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
        sViewsWithIds.put(R.id.card_media_date, 10);
        sViewsWithIds.put(R.id.card_media_title, 11);
        sViewsWithIds.put(R.id.card_media_share_button, 12);
    }
    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public CardMediaB16BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CardMediaB16BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: the second argument,
        // the date view, comes from slot 10, and the tenth, the title, comes from slot 11.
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
        // Clears the root's tag once mapBindings has read it, then setRootTag stores this binding
        // on the root so it can be looked up from the view.
        this.cardMediaCardview.setTag(null);
        setRootTag(root);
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to apply, a rebind only resets the flags to zero, which makes
     * hasPendingBindings return false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
