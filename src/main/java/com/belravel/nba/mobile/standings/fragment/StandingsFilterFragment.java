/*
 * Shows standings as one RecyclerView list of stat groups, filtered by optional year and season
 * dropdowns, with inline ad entries mixed into the list when a parent fragment or the activity
 * supplies them. The loading path comes from a string resource, and the selected year and season
 * ids go out as extra query parameters. Picking a dropdown item stores the choice and calls
 * loadData, so the next onDataAvailable rebuilds the groups. Ads can arrive before or after the
 * data: setAdData merges them at once if the groups exist, and otherwise onDataAvailable merges
 * them once the groups are built.
 */
package com.belravel.nba.mobile.standings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.standings.StandingsFilterStatsGroupsAdapter;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.player.data.FilterData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class StandingsFilterFragment extends RxLoadingFragment<StandingsData> implements InlineAdConsumer {
    /**
     * These flags track whether each dropdown container is showing; each header click flips its
     * own flag and closes the other dropdown, so at most one is open.
     */
    private boolean isYearFilterDropdownVisible;
    private boolean isSeasonFilterDropdownVisible;

    public enum Type {
        DIVISION,
        CONFERENCE,
        PLAYOFFS,
        LEAGUE,
        COMPETITIONS;
    };

    public enum StandingsTableType {
        TAB,
        FILTER
    }

    /**
     * True once ads are merged into the current statsGroups; onDataAvailable resets it with each
     * new list.
     */
    private boolean populatedAds;
    private ViewGroup yearFiltersDropDownContainer;
    private ViewGroup seasonFiltersDropDownContainer;

    private TextView selectedYearFilter;
    private TextView selectedSeasonFilter;
    /**
     * Set from the payload's currentSelectionId or by a tap on a dropdown item.
     * getAdditionalParametersMapObservable reads them for the next request, so they persist across
     * loads.
     */
    private FilterData.FilterItem selectedYear;
    private FilterData.FilterItem selectedSeason;
    private ViewGroup yearFilterContainer;

    /**
     * The full option lists, rebuilt from each payload; the dropdown rows are built from them each
     * time a dropdown opens.
     */
    List<FilterData.FilterItem> yearFilters = new ArrayList<>();
    List<FilterData.FilterItem> seasonFilters = new ArrayList<>();
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private StandingsFilterStatsGroupsAdapter statsGroupsAdapter;
    /**
     * The list handed to the adapter; populateInlineAds replaces its contents in place with ads
     * interleaved.
     */
    private ArrayList<StatsGroups> statsGroups;
    private HashMap<StatsGroups, String> groupNameMap;
    private AdsData.InlineAds inlineAds;
    private ViewGroup selectedYearFilterContainer;
    private ViewGroup selectedSeasonFilterContainer;

    public static StandingsFilterFragment newInstance(){
        return new StandingsFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standings_filter, container, false);
        ((YinzMenuActivity)getActivity()).showSpinner();

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        statsGroupsAdapter = new StandingsFilterStatsGroupsAdapter();
        recyclerView.setAdapter(statsGroupsAdapter);

        yearFilterContainer = view.findViewById(R.id.year_filter);
        yearFiltersDropDownContainer = view.findViewById(R.id.yearFilterDropdownContainer);
        selectedYearFilter = view.findViewById(R.id.selected_year_filter);
        selectedYearFilterContainer = view.findViewById(R.id.selected_year_filter_container);
        seasonFiltersDropDownContainer = view.findViewById(R.id.seasonFilterDropdownContainer);
        selectedSeasonFilter = view.findViewById(R.id.selected_season_filter);
        selectedSeasonFilterContainer = view.findViewById(R.id.selected_season_filter_container);

        // Toggles the year dropdown, then closes the season dropdown if it is open, so the two
        // never show together.
        selectedYearFilterContainer.setOnClickListener(view1 -> {
            if(isYearFilterDropdownVisible){
                hideYearFiltersDropdown();
                isYearFilterDropdownVisible = false;
            }else{
                isYearFilterDropdownVisible = true;
                showYearFiltersDropdown();
            }
            if(isSeasonFilterDropdownVisible){
                hideSeasonFiltersDropdown();
                isSeasonFilterDropdownVisible = false;
            }
        });

        // Mirror of the year header: toggles the season dropdown and closes the year dropdown.
        selectedSeasonFilterContainer.setOnClickListener(view1 -> {
            if(isSeasonFilterDropdownVisible){
                hideSeasonFiltersDropdown();
                isSeasonFilterDropdownVisible = false;
            }else{
                isSeasonFilterDropdownVisible = true;
                showSeasonFiltersDropdown();
            }
            if(isYearFilterDropdownVisible){
                hideYearFiltersDropdown();
                isYearFilterDropdownVisible = false;
            }
        });
        return view;
    }

    @Override
    protected void onDataAvailable(StandingsData standingsData) {
        ((YinzMenuActivity)getActivity()).hideSpinner();
        // Reset so that ads already held are merged into the new groups below, and so that a later
        // setAdData may merge again.
        populatedAds = false;
        // The year row shows only for a non-empty item list. Its label changes only when a
        // selection exists, and if no item matches currentSelectionId, the previous selectedYear
        // stays in place.
        if(standingsData.yearFilter != null && standingsData.yearFilter.filterItems != null && !standingsData.yearFilter.filterItems.isEmpty()){
            yearFilterContainer.setVisibility(View.VISIBLE);
            setUpYearFilters(standingsData.yearFilter);
            if(selectedYear != null){
                selectedYearFilter.setText(selectedYear.name);
            }
        }else{
            yearFilterContainer.setVisibility(View.GONE);
        }
        // For the season filter, only the selected-season header is shown or hidden, and its label
        // is taken from selectedSeason after setUpSeasonFilters.
        if(standingsData.seasonFilter != null && standingsData.seasonFilter.filterItems != null && !standingsData.seasonFilter.filterItems.isEmpty()){
            selectedSeasonFilterContainer.setVisibility(View.VISIBLE);
            setUpSeasonFilters(standingsData.seasonFilter);
            selectedSeasonFilter.setText(selectedSeason.name);
        }else{
            selectedSeasonFilterContainer.setVisibility(View.GONE);
        }
        // A fresh list and map on each load, so ads merged into an earlier list do not carry over.
        statsGroups = new ArrayList<>();
        groupNameMap = new HashMap<>();
        // Only the first non-empty category is used, each with its matching name map. The NBA app
        // checks conferences, divisions, leagues, playoffs; other apps check divisions before
        // conferences. If all are empty, the adapter gets an empty list.
        if(Config.isNBAApp()){
            if(standingsData.conferences != null && !standingsData.conferences.isEmpty()) {
                statsGroups.addAll(standingsData.conferences);
                groupNameMap.putAll(standingsData.confGroupNameMap);
            }else if (standingsData.divisions != null && !standingsData.divisions.isEmpty()) {
                statsGroups.addAll(standingsData.divisions);
                groupNameMap.putAll(standingsData.divGroupNameMap);
            } else if (standingsData.leagues != null && !standingsData.leagues.isEmpty()) {
                statsGroups.addAll(standingsData.leagues);
                groupNameMap.putAll(standingsData.leagueGroupNameMap);
            } else if (standingsData.playoffs != null && !standingsData.playoffs.isEmpty()) {
                statsGroups.addAll(standingsData.playoffs);
                groupNameMap.putAll(standingsData.playoffGroupNameMap);
            }
        }else{
            if (standingsData.divisions != null && !standingsData.divisions.isEmpty()) {
                statsGroups.addAll(standingsData.divisions);
                groupNameMap.putAll(standingsData.divGroupNameMap);
            } else if(standingsData.conferences != null && !standingsData.conferences.isEmpty()) {
                statsGroups.addAll(standingsData.conferences);
                groupNameMap.putAll(standingsData.confGroupNameMap);
            } else if (standingsData.leagues != null && !standingsData.leagues.isEmpty()) {
                statsGroups.addAll(standingsData.leagues);
                groupNameMap.putAll(standingsData.leagueGroupNameMap);
            } else if (standingsData.playoffs != null && !standingsData.playoffs.isEmpty()) {
                statsGroups.addAll(standingsData.playoffs);
                groupNameMap.putAll(standingsData.playoffGroupNameMap);
            }
        }
        // With ads already held, the merge pushes the combined list to the adapter itself;
        // otherwise the plain list goes straight to the adapter.
        if(inlineAds != null){
            populateInlineAds();
        }else{
            statsGroupsAdapter.setStatsGroupsList(statsGroups, groupNameMap);
        }
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The resource is read when the observable is subscribed, which needs the fragment
                // attached for getResources.
                return getResources().getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    @Override
    public boolean shouldAutoUpdate() {
        // Not auto-updating; here, new data is requested by the dropdown item taps calling
        // loadData.
        return false;
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        // Built lazily, so each request reads the selection current at that moment; a null
        // selection leaves its key out. For example, a year item with id "x" and no season gives
        // {year=x}.
        return Observable.fromCallable(() -> {
            Map<String, String> queryParams = new HashMap<>();
            if(selectedYear != null){
                queryParams.put("year", selectedYear.id);
            }
            if(selectedSeason != null){
                queryParams.put("season", selectedSeason.id);
            }
            return queryParams;
        });
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registers with the parent fragment and with the activity, whichever implement
        // InlineAdsProvider, so both may register this consumer; onDetach undoes the same pair.
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider){
            ((InlineAdsProvider)getParentFragment()).registerInlineAdsConsumer(this);
        }
        if(getActivity() != null && getActivity() instanceof InlineAdsProvider){
            ((InlineAdsProvider)getActivity()).registerInlineAdsConsumer(this);
        }

        if(getActivity() != null){
            // Obtained here because getYearFilterView and getSeasonFilterView return null, and add
            // no rows, while this is unset.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters from the same providers onAttach may have registered with, so a detached
        // fragment is no longer handed ads.
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider){
            ((InlineAdsProvider)getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if(getActivity() != null && getActivity() instanceof InlineAdsProvider){
            ((InlineAdsProvider)getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        // Stored even when no groups exist yet, so that onDataAvailable can merge it once the list
        // is built.
        this.inlineAds = inlineAds;
        // populatedAds is set once the ads are merged, so a later call does not merge them again
        // until new data loads.
        if(statsGroups != null && !populatedAds){
            populateInlineAds();
        }
    }

    private void populateInlineAds() {
        // Interleave ad entries into the groups: one at the starting index, then every `frequency` items
        ArrayList<StatsGroups> statsGroupsWithAds = new ArrayList<>();
        int adIndex = 0;
        // Example: starting_index 1, frequency 3, two ads and groups g0 to g6 give g0, ad0, g1,
        // g2, ad0, g3, g4, g5, ad1, g6. adIndex is not advanced at the starting slot, and a
        // starting_index at or past the list size inserts no starting ad.
        for(int i = 0; i<statsGroups.size(); i++){
            if(i == inlineAds.starting_index && inlineAds.ads.length > 0){
                // An empty ads array inserts no ads.
                statsGroupsWithAds.add(new StatsGroups(inlineAds.ads[adIndex % inlineAds.ads.length]));
            }else if(i > inlineAds.starting_index){
                // The frequency test uses the original group index i, not the distance from
                // starting_index, and a frequency of 0 turns off the repeats.
                if(inlineAds.frequency != 0 && inlineAds.ads.length > 0 && i % inlineAds.frequency == 0){
                    statsGroupsWithAds.add(new StatsGroups(inlineAds.ads[adIndex % inlineAds.ads.length]));
                    adIndex++;
                }
            }
            // Each group is appended after any ad chosen for its index, so the ad sits just before
            // that group.
            statsGroupsWithAds.add(statsGroups.get(i));
        }
        // The contents are swapped in place. Running this twice on the same list would insert the
        // ads again, which is why setAdData checks populatedAds.
        statsGroups.clear();
        statsGroups.addAll(statsGroupsWithAds);
        populatedAds = true;

        if(getActivity() != null){
            // Posted to the UI thread so the adapter changes on the main thread whichever thread
            // called setAdData. While detached, the merged list is kept but not pushed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statsGroupsAdapter.setStatsGroupsList(statsGroups, groupNameMap);
                }
            });
        }
    }

    /**
     * Rebuilds the year options and sets selectedYear to the item whose id equals
     * currentSelectionId; with duplicate ids the last match wins, and with no match the old value
     * stays.
     */
    private void setUpYearFilters(FilterData.Filter yearFilters){
        this.yearFilters.clear();
        for(int i=0; i<yearFilters.filterItems.size(); i++){
            FilterData.FilterItem item = yearFilters.filterItems.get(i);
            if(item.id.equals(yearFilters.currentSelectionId)){
                selectedYear = item;
            }
            this.yearFilters.add(item);
        }
    }

    /**
     * Same as the year setup, for seasons and selectedSeason.
     */
    private void setUpSeasonFilters(FilterData.Filter seasonFilters){
        this.seasonFilters.clear();
        for(int i=0; i<seasonFilters.filterItems.size(); i++){
            FilterData.FilterItem item = seasonFilters.filterItems.get(i);
            if(item.id.equals(seasonFilters.currentSelectionId)){
                selectedSeason = item;
            }
            this.seasonFilters.add(item);
        }
    }

    private void showYearFiltersDropdown(){
        // Cleared first so that reopening the dropdown does not duplicate its rows.
        yearFiltersDropDownContainer.removeAllViews();
        for (FilterData.FilterItem filterItem : yearFilters) {
            // The current selection is left out of the dropdown, so only other choices appear.
            // When no year is selected, every item appears.
            if(selectedYear == null || !filterItem.id.equals(selectedYear.id)){
                View filterCategoryView = getYearFilterView(yearFiltersDropDownContainer, filterItem);
                if (filterCategoryView != null) {
                    yearFiltersDropDownContainer.addView(filterCategoryView);
                }
            }
        }
        yearFiltersDropDownContainer.setVisibility(View.VISIBLE);
    }

    private void showSeasonFiltersDropdown(){
        seasonFiltersDropDownContainer.removeAllViews();
        for (FilterData.FilterItem filterItem : seasonFilters) {
            // Like the year dropdown, the row for the current season is left out, comparing ids
            // against selectedSeason.
            if(!filterItem.id.equals(selectedSeason.id)){
                View filterCategoryView = getSeasonFilterView(seasonFiltersDropDownContainer, filterItem);
                if (filterCategoryView != null) {
                    seasonFiltersDropDownContainer.addView(filterCategoryView);
                }
            }
        }
        seasonFiltersDropDownContainer.setVisibility(View.VISIBLE);
    }

    private void hideYearFiltersDropdown(){
        yearFiltersDropDownContainer.setVisibility(View.GONE);
    }

    private void hideSeasonFiltersDropdown(){
        seasonFiltersDropDownContainer.setVisibility(View.GONE);
    }

    @Nullable
    private View getYearFilterView(ViewGroup parent, FilterData.FilterItem item) {
        if (inflater != null) {
            View filterItemView = inflater.inflate(R.layout.activity_redesign_injuries_dropdown_filter_category, parent, false);
            TextView name = filterItemView.findViewById(R.id.roster_carousel_filter_category_name);
            name.setText(item.name);
            filterItemView.setOnClickListener(view -> {
                this.selectedYear = item;
                selectedYearFilter.setText(item.name);
                loadData();
                hideYearFiltersDropdown();
                isYearFilterDropdownVisible = false;

            });
            return filterItemView;
        }
        return null;
    }

    @Nullable
    private View getSeasonFilterView(ViewGroup parent, FilterData.FilterItem item) {
        if (inflater != null) {
            View filterItemView = inflater.inflate(R.layout.activity_redesign_injuries_dropdown_filter_category, parent, false);
            TextView name = filterItemView.findViewById(R.id.roster_carousel_filter_category_name);
            name.setText(item.name);
            filterItemView.setOnClickListener(view -> {
                this.selectedSeason = item;
                selectedSeasonFilter.setText(item.name);
                loadData();
                hideSeasonFiltersDropdown();
                isSeasonFilterDropdownVisible = false;
            });
            return filterItemView;
        }
        return null;
    }
}
