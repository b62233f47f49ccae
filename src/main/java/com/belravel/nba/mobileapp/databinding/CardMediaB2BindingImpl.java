/*
 * Connects the views of the card_media_b2 layout to the fields declared in CardMediaB2Binding and
 * runs its rebind cycle. mapBindings gathers the 13 views by slot, and the private constructor
 * passes all of them, the root included, to the superclass. The root's tag is then cleared and
 * replaced by this binding. Without variables or observed fields, executeBindings only clears the
 * dirty flags.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public class CardMediaB2BindingImpl extends CardMediaB2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids mapped to slots 1 to 12; slot 0 is the root, which needs no entry.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.card_media_image, 2);
        sViewsWithIds.put(R.id.card_media_live_indicator, 3);
        sViewsWithIds.put(R.id.card_media_inline_video_player_container, 4);
        sViewsWithIds.put(R.id.video_spinner_frame, 5);
        sViewsWithIds.put(R.id.video_spinner, 6);
        sViewsWithIds.put(R.id.card_media_full_screen_toggle, 7);
        sViewsWithIds.put(R.id.card_media_read_overlay, 8);
        sViewsWithIds.put(R.id.card_media_label, 9);
        sViewsWithIds.put(R.id.card_media_title, 10);
        sViewsWithIds.put(R.id.card_media_date, 11);
        sViewsWithIds.put(R.id.card_media_share_button, 12);
    }

    public CardMediaB2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the highest index, 12 for the share button, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CardMediaB2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here the root in slot 0 goes straight to cardMediaCardview, so no separate root field is
        // kept.
        super(bindingComponent, root, 0
            , (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[8]
            , (com.belravel.nba.mobile.ui.YCShareButtonView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (com.belravel.common.android.ui.ProgressSpinner) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            );
        // After mapBindings has read it, the root's plain tag is cleared; setRootTag then keys
        // this binding on the root.
        this.cardMediaCardview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, so hasPendingBindings returns true until executeBindings sets
                // the flags back to zero.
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
