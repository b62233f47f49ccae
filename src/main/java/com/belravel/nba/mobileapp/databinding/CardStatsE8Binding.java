/*
 * Declares the typed view handles for the card_stats_e8 layout, plus static entry points that
 * either inflate that layout or attach to a view already inflated from it. Both inflate paths go
 * through inflateInternal with R.layout.card_stats_e8, and bind goes through the base bind lookup.
 * Each returns an instance of the concrete subclass, whose constructor fills every final field
 * once, so the handles stay fixed for the life of the binding. The class declares no data
 * variables, so text, images and visibility on these views are set by code outside this class.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.R;

public abstract class CardStatsE8Binding extends ViewDataBinding {

    /**
     * This is the inner container; the concrete subclass takes it from slot 1, just below the root
     * card view in slot 0.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout cardParentContainer;
    /**
     * Label and value TextViews come in pairs for each team and for three records: overall, home
     * games and away games. Names keep the team first, so cardStatsAwayTeamHomeRecordValue is the
     * away team's record in home games.
     */
    public final android.widget.TextView cardStatsAwayOverallRecordLabel;
    public final android.widget.TextView cardStatsAwayOverallRecordValue;
    public final android.widget.TextView cardStatsAwayTeamAwayRecordLabel;
    public final android.widget.TextView cardStatsAwayTeamAwayRecordValue;
    public final android.widget.TextView cardStatsAwayTeamHomeRecordLabel;
    public final android.widget.TextView cardStatsAwayTeamHomeRecordValue;
    /**
     * The team logos are plain ImageViews, and nothing in this class loads an image into them.
     */
    public final android.widget.ImageView cardStatsAwayTeamLogo;
    public final android.widget.TextView cardStatsHomeOverallRecordLabel;
    public final android.widget.TextView cardStatsHomeOverallRecordValue;
    public final android.widget.TextView cardStatsHomeTeamAwayRecordLabel;
    public final android.widget.TextView cardStatsHomeTeamAwayRecordValue;
    public final android.widget.TextView cardStatsHomeTeamHomeRecordLabel;
    public final android.widget.TextView cardStatsHomeTeamHomeRecordValue;
    public final android.widget.ImageView cardStatsHomeTeamLogo;
    /**
     * The separators are typed as plain View, so only View methods such as setVisibility are
     * available on them without a cast.
     */
    public final android.view.View cardStatsSeparator1;
    public final android.view.View cardStatsSeparator2;
    public final android.view.View cardStatsSeparator3;
    public final android.view.View cardStatsSeparator4;
    public final android.view.View cardStatsVerticalSeparator;
    /**
     * This is typed as a ConstraintLayout Guideline, so the subclass's cast fails if the layout
     * puts another view type under this id.
     */
    public final androidx.constraintlayout.widget.Guideline vguideline;
    /**
     * Views arrive in alphabetical field order. The subclass must pass them in exactly this order,
     * because most share a type and a swapped pair would still compile but point a field at the
     * wrong view.
     */
    protected CardStatsE8Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout cardParentContainer
        , android.widget.TextView cardStatsAwayOverallRecordLabel
        , android.widget.TextView cardStatsAwayOverallRecordValue
        , android.widget.TextView cardStatsAwayTeamAwayRecordLabel
        , android.widget.TextView cardStatsAwayTeamAwayRecordValue
        , android.widget.TextView cardStatsAwayTeamHomeRecordLabel
        , android.widget.TextView cardStatsAwayTeamHomeRecordValue
        , android.widget.ImageView cardStatsAwayTeamLogo
        , android.widget.TextView cardStatsHomeOverallRecordLabel
        , android.widget.TextView cardStatsHomeOverallRecordValue
        , android.widget.TextView cardStatsHomeTeamAwayRecordLabel
        , android.widget.TextView cardStatsHomeTeamAwayRecordValue
        , android.widget.TextView cardStatsHomeTeamHomeRecordLabel
        , android.widget.TextView cardStatsHomeTeamHomeRecordValue
        , android.widget.ImageView cardStatsHomeTeamLogo
        , android.view.View cardStatsSeparator1
        , android.view.View cardStatsSeparator2
        , android.view.View cardStatsSeparator3
        , android.view.View cardStatsSeparator4
        , android.view.View cardStatsVerticalSeparator
        , androidx.constraintlayout.widget.Guideline vguideline
    ) {
        // _localFieldCount is the number of observable objects the binding watches; the concrete
        // subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardParentContainer = cardParentContainer;
        this.cardStatsAwayOverallRecordLabel = cardStatsAwayOverallRecordLabel;
        this.cardStatsAwayOverallRecordValue = cardStatsAwayOverallRecordValue;
        this.cardStatsAwayTeamAwayRecordLabel = cardStatsAwayTeamAwayRecordLabel;
        this.cardStatsAwayTeamAwayRecordValue = cardStatsAwayTeamAwayRecordValue;
        this.cardStatsAwayTeamHomeRecordLabel = cardStatsAwayTeamHomeRecordLabel;
        this.cardStatsAwayTeamHomeRecordValue = cardStatsAwayTeamHomeRecordValue;
        this.cardStatsAwayTeamLogo = cardStatsAwayTeamLogo;
        this.cardStatsHomeOverallRecordLabel = cardStatsHomeOverallRecordLabel;
        this.cardStatsHomeOverallRecordValue = cardStatsHomeOverallRecordValue;
        this.cardStatsHomeTeamAwayRecordLabel = cardStatsHomeTeamAwayRecordLabel;
        this.cardStatsHomeTeamAwayRecordValue = cardStatsHomeTeamAwayRecordValue;
        this.cardStatsHomeTeamHomeRecordLabel = cardStatsHomeTeamHomeRecordLabel;
        this.cardStatsHomeTeamHomeRecordValue = cardStatsHomeTeamHomeRecordValue;
        this.cardStatsHomeTeamLogo = cardStatsHomeTeamLogo;
        this.cardStatsSeparator1 = cardStatsSeparator1;
        this.cardStatsSeparator2 = cardStatsSeparator2;
        this.cardStatsSeparator3 = cardStatsSeparator3;
        this.cardStatsSeparator4 = cardStatsSeparator4;
        this.cardStatsVerticalSeparator = cardStatsVerticalSeparator;
        this.vguideline = vguideline;
    }
    /**
     * With attachToRoot false, root only supplies layout params, and the caller must add the
     * returned binding's root view to a parent itself.
     */
    @NonNull
    public static CardStatsE8Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * This overload takes an explicit binding component, which the other overloads fill with the
     * library's default.
     */
    @NonNull
    @Deprecated
    public static CardStatsE8Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<CardStatsE8Binding>inflateInternal(inflater, R.layout.card_stats_e8, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the root view gets no layout params until it is added to a
     * container.
     */
    @NonNull
    public static CardStatsE8Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardStatsE8Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<CardStatsE8Binding>inflateInternal(inflater, R.layout.card_stats_e8, null, false, component);
    }
    /**
     * Use this for a view already inflated from card_stats_e8, for example one handed to a list
     * view holder.
     */
    @NonNull
    public static CardStatsE8Binding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CardStatsE8Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast assumes view is the root of a card_stats_e8 layout.
        return (CardStatsE8Binding)bind(component, view, R.layout.card_stats_e8);
    }
}
