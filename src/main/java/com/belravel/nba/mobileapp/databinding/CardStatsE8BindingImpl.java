/*
 * Maps the card_stats_e8 layout's root card view and twenty id-mapped views into slots, then hands
 * them to the parent binding in its parameter order. The binding declares no variables, so the
 * dirty flag only records whether a rebind pass is pending. Each pass clears it and touches no
 * view.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.nba.mobileapp.R;

public class CardStatsE8BindingImpl extends CardStatsE8Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 holds the root, and ids take slots 1 to 21 in layout order, so the array passed
        // to mapBindings has size 22. Adding a view means adding an id here, raising that size and
        // passing the new slot to the parent constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.vguideline, 2);
        sViewsWithIds.put(R.id.card_stats_away_team_logo, 3);
        sViewsWithIds.put(R.id.card_stats_home_team_logo, 4);
        sViewsWithIds.put(R.id.card_stats_separator1, 5);
        sViewsWithIds.put(R.id.card_stats_vertical_separator, 6);
        sViewsWithIds.put(R.id.card_stats_away_overall_record_label, 7);
        sViewsWithIds.put(R.id.card_stats_home_overall_record_label, 8);
        sViewsWithIds.put(R.id.card_stats_away_overall_record_value, 9);
        sViewsWithIds.put(R.id.card_stats_home_overall_record_value, 10);
        sViewsWithIds.put(R.id.card_stats_separator2, 11);
        sViewsWithIds.put(R.id.card_stats_away_team_home_record_label, 12);
        sViewsWithIds.put(R.id.card_stats_home_team_home_record_label, 13);
        sViewsWithIds.put(R.id.card_stats_away_team_home_record_value, 14);
        sViewsWithIds.put(R.id.card_stats_home_team_home_record_value, 15);
        sViewsWithIds.put(R.id.card_stats_separator3, 16);
        sViewsWithIds.put(R.id.card_stats_away_team_away_record_label, 17);
        sViewsWithIds.put(R.id.card_stats_home_team_away_record_label, 18);
        sViewsWithIds.put(R.id.card_stats_away_team_away_record_value, 19);
        sViewsWithIds.put(R.id.card_stats_home_team_away_record_value, 20);
        sViewsWithIds.put(R.id.card_stats_separator4, 21);
    }
    // views
    @NonNull
    private final com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView rootView;

    public CardStatsE8BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private CardStatsE8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameters, not slot order. For example,
        // cardStatsAwayOverallRecordLabel comes from slot 7, but the following
        // cardStatsAwayOverallRecordValue comes from slot 9, because slot 8 holds the home team's
        // label. Any slot mismatch here still compiles but binds the wrong TextView.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            );
        // The root must be an AnalyticsReportingCardView, or this cast throws ClassCastException.
        this.rootView = (com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView) bindings[0];
        // Clears the root's tag once it has been mapped, and setRootTag then stores this binding
        // on root so a later bind call on the same view can find it.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value marks the binding as pending; the single bit is never tested.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same lock the writers use, so a concurrent
            // invalidateAll is either seen or not, never half applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables exist, so a pass only resets the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
