/*
 * Shows a team roster as one sectioned list that the user can sort by name, number or position.
 * LoadingActivity drives the flow: onCreate reads the team id, populateViews builds the tabs and
 * the list layout, loadWithNode parses the response into dataRoster, and populate flattens its
 * sections into one list for RosterRecyclerViewAdapter. Tab selection and the segmented buttons
 * both go through selectList, which stores the choice in selectedList and asks the adapter to
 * re-sort. In the D League build a second loader fetches a player list, groups it under
 * initial-letter headers and hands it to PlayerActivity when a player row is tapped.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sort roster (by name, number, and position)
 */
public class SortRosterActivity extends LoadingActivity implements TabLayout.OnTabSelectedListener
{
    /**
     * Intent extra key for the team id. It is read in onCreate, used as the load id, and in the D
     * League build it is also the analytics minor string.
     */
    public static final String EXTRA_TEAM_ID = "sort roster activity extra team id";

    /**
     * Current sort, NUMBER until a tab or button changes it. populate reapplies it after every
     * load, so a refresh keeps the user's choice.
     */
    private SortSelection selectedList = SortSelection.NUMBER;

    private View root_view, button_name, button_number, button_position;

    private RosterRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private SortRosterData dataRoster;
    private String teamId;
    private String tabViewKey = null;

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_SORT_ROSTER;
    }

    public enum SortSelection
    {
        NAME,NUMBER,POSITION;

        /**
         * Maps a tab label to a sort. populateViews sets the labels to the exact constant names,
         * and any other text falls back to NAME.
         */
        public static SortSelection fromString(String name) {
            switch (name) {
                case "NAME":
                    return NAME;
                case "NUMBER":
                    return NUMBER;
                case "POSITION":
                    return POSITION;
                default:
                    return NAME;
            }
        }
    }

    private DataLoader loader;
    /**
     * Player list from the D League loader, including its letter header entries. It stays null
     * until that loader's loadCallback runs.
     */
    ArrayList<FavoritePlayer> teamPlayers;
    private DataLoader.LoadFunctionWrapper wrapper;


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // NRL apps build no NUMBER tab, so tab 0 is NAME and tab 1 is POSITION; doubling the
        // position maps them to NAME and POSITION in values(), skipping NUMBER.
        if(!Config.isNRLApp())
           selectList(SortSelection.fromString((String) tab.getText()));
        else
            selectList(SortSelection.values()[tab.getPosition() * 2]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onCreate(Bundle extras)
    {
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);


        // The adapter is created here because populateViews attaches it to the list, and the
        // tablet span lookups call its getItemViewType.
        adapter = new RosterRecyclerViewAdapter(this);

        super.onCreate(extras);

        // D League only: the list stays invisible until the second loader's populateCallback shows
        // it.
        if(Config.isNBADLeagueApp()){
            final RecyclerView rosterRecyclerView = (RecyclerView)findViewById(R.id.roster_frame);
            rosterRecyclerView.setVisibility(View.INVISIBLE);
            loader = new DataLoader(0, this)
            {
                @Override
                protected int getLoadingPath() {
                    return R.string.LOADING_PATH_LEAGUE_PLAYERS;
                }
            };
            wrapper = new DataLoader.LoadFunctionWrapper() {
                @Override
                public void populateCallback() {
                    rosterRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void loadJSONCallback(String jsonString) {
                }

                @Override
                public void loadCallback(Node node) {
                    teamPlayers = parseNode(node);
                }
            };
            loader.dispatchLoad(wrapper, false);
        }

    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        if(!Config.isNRLApp())
            setTitle("ROSTER");
        else
            setTitle("SQUAD");
    }

    @Override
    protected String getLoadingId()
    {
        // Big East sends the id as a query string, so team 12 gives "?teamId=12". Every other
        // build sends the bare id, or an empty string when no id was passed.
        if(Config.isBigEastApp())
            return "?teamId="+teamId;
        else if(Config.isNBADLeagueApp())
            return teamId != null ? teamId : "" ;
        else if(Config.isNBLApp())
            return teamId != null ? teamId : "";

        return teamId != null ? teamId : "";


    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.roster_activity);

        root_view = findViewById(R.id.root);
        // The root view stays hidden until populate has filled the adapter.
        if (root_view != null)
            root_view.setVisibility(View.INVISIBLE);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sort_roster_activity_tab_layout);
        if(tabLayout != null){

            tabLayout.setVisibility(View.VISIBLE);
            // The listener is set before any tab is added. Adding the first tab to an empty
            // TabLayout selects it and calls onTabSelected, which sets the initial sort from that
            // tab.
            tabLayout.setOnTabSelectedListener(this);
        }

        TabLayout.Tab number = null;
        // NRL builds get only NAME and POSITION tabs, which matches the index mapping in
        // onTabSelected.
        if(!Config.isNRLApp()){
            number =tabLayout.newTab();
            number.setText("NUMBER");
        }
        TabLayout.Tab name = tabLayout.newTab();
        name.setText("NAME");
        TabLayout.Tab position = tabLayout.newTab();
        position.setText("POSITION");


        final RecyclerView rosterRecyclerView = (RecyclerView)findViewById(R.id.roster_frame);
        if(rosterRecyclerView != null)
        {
            rosterRecyclerView.setAdapter(adapter);
            if(!Config.isTABLET)
            {
                layoutManager = new LinearLayoutManager(this);
                rosterRecyclerView.setLayoutManager(layoutManager);
            }
            //tablets
            else
            {
                // Tablets use a grid of two columns in portrait and three in landscape. A section
                // header spans the full width, so each section starts on a new row.
                if(isPortraitOrientation())
                {
                    layoutManager = new GridLayoutManager(this, 2);
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position)
                        {
                            if(adapter.getItemViewType(position) != R.layout.roster_section_header)
                                return 1;
                            else
                                return 2;
                        }
                    });
                    rosterRecyclerView.setLayoutManager(layoutManager);
                }
                else
                {
                    layoutManager = new GridLayoutManager(this, 3);
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position)
                        {
                            if(adapter.getItemViewType(position) != R.layout.roster_section_header)
                                return 1;
                            else
                                return 3;
                        }
                    });
                    rosterRecyclerView.setLayoutManager(layoutManager);
                }
            }

            rosterRecyclerView.setHasFixedSize(true);
        }


        // The segmented buttons are hidden, but they are still looked up, wired to onClick and
        // kept in sync by setButtons. They must be found before the tabs are added, because the
        // first tab's selection callback calls setButtons.
        final View buttons_seg = findViewById(R.id.roster_seg_buttons);
        if (buttons_seg != null)
        {
            buttons_seg.setVisibility(View.GONE);
        }
        if (buttons_seg!= null) {
            button_name = buttons_seg.findViewById(R.id.button_segmented_center);
        }
        button_name.setOnClickListener(this);
        if (buttons_seg != null)
            button_number = buttons_seg.findViewById(R.id.button_segmented_left);
        button_number.setOnClickListener(this);
        if (buttons_seg != null)
            button_position = buttons_seg.findViewById(R.id.button_segmented_right);
        button_position.setOnClickListener(this);

        if(!Config.isNRLApp()){
            tabLayout.addTab(number);
        }

        {
            tabLayout.addTab(name);
            tabLayout.addTab(position);
        }



    }

    @Override
    protected boolean loadRequired()
    {
        return true;
    }

    @Override
    protected boolean usesRefreshButton()
    {
        return true;
    }

    @Override
    protected void loadWithNode(Node node)
    {
        dataRoster = new SortRosterData (node);
    }

    @Override
    protected void populate()
    {
        // Flattens the sections into one list. A section with a non-empty heading gets a header
        // entry first, and every player is tagged with its section's index. Example: a "Guards"
        // section with 2 players, then an unnamed section with 1 player, gives [Guards header (0),
        // player (0), player (0), player (1)]. The index still advances for a section without a
        // heading.
        ArrayList<StatisticsPlayer> players = new ArrayList<>();

        int sectionIndex = 0;

        int numberSections = dataRoster.sections.size();

        for (final SortRosterSection section : dataRoster.sections)
        {
            if(!TextUtils.isEmpty(section.heading))
            {
                StatisticsPlayer header = new StatisticsPlayer(section.heading, sectionIndex);
                players.add(header);
                header.setHeader(true);
            }

            for(StatisticsPlayer player : section.players)
            {
                player.sectionOrder = sectionIndex;
                players.add(player);
                player.setHeader(false);
            }
            sectionIndex++;
        }
        adapter.updatePlayers(players);

        // Reapplies the current sort to the fresh data, which also registers the tab change and
        // syncs the buttons.
        selectList(selectedList);

        adapter.notifyDataSetChanged();
        root_view.setVisibility(View.VISIBLE);

    }

    /**
     * Every sort change takes this path. It records the change under the constant name, stores the
     * choice, re-sorts and redraws the adapter, then updates the buttons' selected states.
     */
    private void selectList(SortSelection selection)
    {
        registerTabChange(selection.name());
        selectedList = selection;
        adapter.updateSort(selection);
        adapter.notifyDataSetChanged();
        setButtons(selectedList);
    }

    private void setButtons(SortSelection newSelection) {

        button_name.setSelected( newSelection==SortSelection.NAME);
        button_number.setSelected(newSelection==SortSelection.NUMBER);
        button_position.setSelected(newSelection==SortSelection.POSITION);
    }


    @Override
    public void onClick(View view)
    {

        if (view.equals(button_name))
        {
            // Tapping the button for the sort already chosen does nothing.
            if (selectedList != SortSelection.NAME)
            {
                setButtons(SortSelection.NAME);
                selectList(SortSelection.NAME);
            }
        }
        else if (view.equals(button_number))
        {
            if (selectedList != SortSelection.NUMBER)
            {
                setButtons(SortSelection.NUMBER);
                selectList(SortSelection.NUMBER);
            }
        }
        else if (view.equals(button_position))
        {
            if (selectedList != SortSelection.POSITION)
            {
                setButtons(SortSelection.POSITION);
                selectList(SortSelection.POSITION);
            }
        }

        else if (view.getTag() != null && view.getTag() instanceof StatisticsPlayer)
        {
            // Any other view whose tag is a StatisticsPlayer is a roster row. Big East builds
            // don't open a player page from it.
            if(!Config.isBigEastApp())
            {
                // Go to the player
                StatisticsPlayer p = (StatisticsPlayer) view.getTag();
                Intent player = PlayerActivity.getIntent(this, p.id);
                // The row's thumbnail is shared with the next screen under the transition name
                // "playerImage".
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(this, view.findViewById(R.id.roster_player_thumb), "playerImage");
                if(Config.isNBADLeagueApp())
                {
                    // D League player pages also receive the list from the second loader.
                    player.putExtra("Player activity extra player list", teamPlayers);
                }
                player.putExtra(TabletPlayerActivity.IMAGE_URL, p.imageUrl);
                startActivity(player, activityOptionsCompat.toBundle());
            }
        }
        super.onClick(view);
    }

    /**
     * Builds the D League list. It makes one FavoritePlayer per Player child and sorts them by
     * sortField, with null entries first. It then adds a header entry (id "-1", last name set to a
     * single letter) before the first player and wherever a player's last-name initial differs
     * from the previous player's. Example: a sorted order of Adams, Allen, Brown gives [A, Adams,
     * Allen, B, Brown].
     */
    private ArrayList<FavoritePlayer> parseNode(Node root){
        ArrayList<FavoritePlayer> playerList = new ArrayList<FavoritePlayer>();
        for(Node playerNode : root.getChildrenWithName("Player")){
            playerList.add(new FavoritePlayer(playerNode.getAttributeWithName("Id"), playerNode.getAttributeWithName("ExternalId"),
                    playerNode.getAttributeWithName("FirstName"), playerNode.getAttributeWithName("LastName"),
                    playerNode.getAttributeWithName("NameRank")));
        }

        Collections.sort(playerList, new Comparator<FavoritePlayer>() {
            @Override
            public int compare(final FavoritePlayer object1, final FavoritePlayer object2) {
                if (object1 == object2) return 0;
                if (object1 == null) {
                    return -1;
                }
                if (object2 == null) {
                    return 1;
                }
                return object1.sortField.compareTo(object2.sortField);
            }
        });

        final ArrayList<FavoritePlayer> dedupedPlayerList = new ArrayList<FavoritePlayer>();
        for(int i=0; i<playerList.size();i++){
            if(i==0){
                dedupedPlayerList.add(new FavoritePlayer("-1", null, null, playerList.get(i).lastName.substring(0,1), null));
            }else if(!playerList.get(i).lastName.substring(0,1).equals(playerList.get(i-1).lastName.substring(0, 1))){
                dedupedPlayerList.add(new FavoritePlayer("-1", null, null, playerList.get(i).lastName.substring(0,1), null));
            }
            dedupedPlayerList.add(playerList.get(i));
        }

        return dedupedPlayerList;
    }


    //Analytics
    @Override
    public String getAnalyticsMinorString(){

        // D League analytics use the team id as the minor string, and other builds keep the
        // superclass value.
        if(Config.isNBADLeagueApp())
            return teamId;
        else
            return super.getAnalyticsMinorString();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player_cards;    }


}
