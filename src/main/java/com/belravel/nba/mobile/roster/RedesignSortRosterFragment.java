/*
 * Shows a team's roster in a RecyclerView, with Name, Number and Position tabs that re-sort the
 * list. onCreate reads the team id, the card preset and the sort-button flag from the arguments,
 * then creates the adapter. onCreateView builds the tabs and chooses a single-column list on
 * phones or a grid on tablets, where section headers span the whole row. onDataAvailable flattens
 * the sections into one list of header and player entries, each tagged with its section index, and
 * applies the name sort. Every sort change ends the previous analytics tab view before starting a
 * new one. The load uses teamId as its id, or an empty id when none was given.
 */
package com.belravel.nba.mobile.roster;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

import rx.Observable;

public class RedesignSortRosterFragment extends RxLoadingFragment<SortRosterData> implements TabLayout.OnTabSelectedListener {
    private View rootView;
    private String analyticsKeyTabView;
    private RosterRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private SortRosterData dataRoster;
    ArrayList<FavoritePlayer> teamPlayers;

    private ViewGroup playerInfoHeader;

    // Input parameters
    private String teamId;
    public static final String EXTRA_TEAM_ID = "sort roster activity extra team id";
    private String playerCardPreset;
    private boolean showSortButtons;
    public static final String PLAYER_CARD_PRESET = "player card preset";
    public static final String EXTRA_SHOW_SORT_BUTTONS = "show sort buttons";

    public static RedesignSortRosterFragment getInstance(String teamId, String playerCardPreset, boolean showSortButtons) {
        RedesignSortRosterFragment fragment = new RedesignSortRosterFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEAM_ID, teamId);
        args.putString(PLAYER_CARD_PRESET, playerCardPreset);
        args.putBoolean(EXTRA_SHOW_SORT_BUTTONS, showSortButtons);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            teamId = getArguments().getString(EXTRA_TEAM_ID);
            // Defaults to an empty string when the key is missing, so the equals check in
            // onCreateView has a value to compare.
            playerCardPreset = getArguments().getString(PLAYER_CARD_PRESET, "");
            showSortButtons = getArguments().getBoolean(EXTRA_SHOW_SORT_BUTTONS);
        }

        if (getContext() != null) {
            // The adapter is created once here and shared by onCreateView, the span lookups and
            // onDataAvailable.
            adapter = new RosterRecyclerViewAdapter(getContext());
            adapter.setPlayerCardPreset(playerCardPreset);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.roster_activity, container, false);

        rootView = view.findViewById(R.id.root);
        playerInfoHeader = view.findViewById(R.id.roster_player_info_header);
        TabLayout sortRosterActivityTabLayout = view.findViewById(R.id.sort_roster_activity_tab_layout);

        if (sortRosterActivityTabLayout != null) {
            sortRosterActivityTabLayout.setVisibility(View.VISIBLE);
            sortRosterActivityTabLayout.setOnTabSelectedListener(this);
            // Tab positions are used as indices into SortSelection.values() in onTabSelected, so
            // this Name, Number, Position order must line up with that enum, shifted by one in the
            // NRL app.
            TabLayout.Tab name_tab = sortRosterActivityTabLayout.newTab();
            name_tab.setText("Name");
            TabLayout.Tab number_tab = sortRosterActivityTabLayout.newTab();
            number_tab.setText("Number");
            TabLayout.Tab position_tab = sortRosterActivityTabLayout.newTab();
            position_tab.setText("Position");
            sortRosterActivityTabLayout.addTab(name_tab);
            sortRosterActivityTabLayout.addTab(number_tab);
            sortRosterActivityTabLayout.addTab(position_tab);
            if (showSortButtons) {
                sortRosterActivityTabLayout.setVisibility(View.VISIBLE);
            }
        }

        if (getContext() != null) {
            RecyclerView rosterRecycler = view.findViewById(R.id.roster_frame);
            if (rosterRecycler != null) {
                rosterRecycler.setAdapter(adapter);

                // On phones every item, header or player, takes a full row in a single vertical
                // list.
                if (!Config.isTABLET) {
                    layoutManager = new LinearLayoutManager(getContext());
                    rosterRecycler.setLayoutManager(layoutManager);
                } else {
                    // On tablets, portrait uses 2 columns and landscape uses 3. Each span lookup
                    // gives a section header the full column count, so a header fills its row. For
                    // example, in portrait a header spans 2 and each player spans 1, giving two
                    // players per row.
                    if (isPortraitOrientation()) {
                        layoutManager = new GridLayoutManager(getContext(), 2);
                        ((GridLayoutManager)layoutManager).setSpanSizeLookup(
                                new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int i) {
                                        int viewType = adapter.getItemViewType(i);
                                        return (viewType == R.layout.roster_section_header) ? 2 : 1;
                                    }
                                }
                        );
                        rosterRecycler.setLayoutManager(layoutManager);
                    } else {
                        layoutManager = new GridLayoutManager(getContext(), 3);
                        ((GridLayoutManager)layoutManager).setSpanSizeLookup(
                                new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int i) {
                                        int viewType = adapter.getItemViewType(i);
                                        return (viewType == R.layout.roster_section_header) ? 3 : 1;
                                    }
                                }
                        );

                        rosterRecycler.setLayoutManager(layoutManager);
                    }
                }
                // Tells RecyclerView that its own size does not depend on adapter contents, so
                // content changes do not trigger a re-measure of the list itself.
                rosterRecycler.setHasFixedSize(true);
            }
        }

        view.findViewById( R.id.roster_seg_buttons ).setVisibility( View.GONE );

        // The player info header row is shown only for the NFL_F1 card preset.
        if (playerCardPreset.equals("NFL_F1")) {
            playerInfoHeader.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    protected void onDataAvailable(SortRosterData dataRoster) {
        this.dataRoster = dataRoster;

        ArrayList<StatisticsPlayer> players = new ArrayList<>();

        // sectionCount is the index of the current section and is stamped on its header and
        // players. It advances even for sections without a heading. For example, sections
        // ("Guards", [A, B]) and ("", [C]) give [header Guards 0, A 0, B 0, C 1].
        int sectionCount = 0;
        for (SortRosterSection s : this.dataRoster.sections) {
            if (!TextUtils.isEmpty(s.heading)) {
                StatisticsPlayer header = new StatisticsPlayer(s.heading, sectionCount);
                players.add(header);
                // Entries are flagged after creation: true for the synthetic heading entry, false
                // for each real player, which clears any flag left from an earlier delivery.
                header.setHeader(true);
            }
            for (StatisticsPlayer p : s.players) {
                p.sectionOrder = sectionCount;
                players.add(p);
                p.setHeader(false);
            }
            sectionCount++;
        }

        adapter.updatePlayers(players);
        // Each new data set is sorted by name through selectList, which also records a NAME tab
        // view.
        selectList(SortRosterActivity.SortSelection.NAME);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Maps the tab position to a SortSelection constant. In the NRL app the index is shifted
        // by one, so tab 0 selects values()[1].
        if (!Config.isNRLApp())
            selectList(SortRosterActivity.SortSelection.values()[tab.getPosition()]);
        else
            selectList(SortRosterActivity.SortSelection.values()[tab.getPosition() + 1]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void selectList(SortRosterActivity.SortSelection sort)
    {
        // The analytics tab view is recorded before the adapter is re-sorted.
        registerTabChange(sort.name());

        adapter.updateSort(sort);
        // Needed after updateSort so the RecyclerView redraws every row in the new order.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Class<SortRosterData> getClazz() {
        return SortRosterData.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.just(getResources().getString(R.string.LOADING_PATH_SORT_ROSTER));
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        // A missing team id is sent as an empty id rather than null.
        if (teamId == null) {
            return Observable.just("");
        } else {
            return Observable.just(teamId);
        }
    }

    private void registerTabChange(String tab)
    {
        // Ends the previous tab view so only one is open at a time. On the first selection the key
        // is still null and nothing is ended.
        if (analyticsKeyTabView != null)
            AnalyticsManager.endTabView(analyticsKeyTabView);

        // The key returned by startTabView is kept so the next tab change can end this view.
        analyticsKeyTabView = AnalyticsManager.startTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), tab);
        AdobeManager.trackTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), tab);

    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player_cards;
    }

    @Override
    public boolean shouldAutoUpdate() {
        // Unlike the coach fragment, the roster is not refreshed automatically.
        return false;
    }
}
