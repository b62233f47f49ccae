/*
 * Shows per-player box score statistics for one game, split into a home and an away panel that two
 * segmented buttons switch between. The game id travels from newInstance through the fragment
 * arguments into onCreate, and from there to the loader as its loading id. The loader's parsed
 * Node becomes a GamePlayerData in loadWithNode, and populate then builds a header and a
 * StatsGroupView for each team section. The firstLoad and restoringState flags set in onCreate
 * decide in loadRequired whether data already held is fetched again. Team button clicks and player
 * row clicks both arrive at onClick.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;
import com.belravel.nba.mobile.gamestats.player.fragment.StatDefinitionsView;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class BoxPlayersTabFragment extends GameStatsTabFragment implements View.OnClickListener {

    private View rootView;

    private LinearLayout awayFrame;
    private LinearLayout homeFrame;
    private Button awayButton;
    private Button homeButton;

    private GamePlayerData playersData;

    private DataSupportLoader playersLoader;
    /**
     * Loader type handed to the DataSupportLoader and passed back into populate and loadWithNode.
     */
    private final static int LOADER_TYPE_BOX_PLAYER = 2;

    private String gameId;
    /**
     * Exactly one of these two flags is set in onCreate, depending on whether saved state exists;
     * populate clears firstLoad after the first build.
     */
    private boolean firstLoad;
    private boolean restoringState;

    /**
     * Stays null until populate fills it from the data's default team, and is then kept across
     * later populates.
     */
    private GamePlayerData.Team selectedTeam;

    /**
     * The argument key must match the one read in onCreate and getAnalyticsMinorString, or the
     * game id comes back null.
     */
    public static Fragment newInstance(String gameId) {
        Bundle b = new Bundle();
        b.putSerializable("Game Stats Tab Fragment Game Id", gameId);

        BoxPlayersTabFragment f = new BoxPlayersTabFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the fragment is being recreated, which lets loadRequired skip
        // reloading data it still holds.
        if(savedInstanceState != null)
            restoringState = true;
        else
            firstLoad = true;

        Bundle args = this.getArguments();
        gameId = args.getString("Game Stats Tab Fragment Game Id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.box_players_fragment, container, false);
        // Kept hidden until populate has built the panels, so an empty layout is never shown.
        rootView.setVisibility(View.INVISIBLE);

        // For NRL the home and away frames are swapped: home stats go into the away_stats_frame
        // view and away stats into home_stats_frame.
        if (Config.isNRLApp()) {
            awayFrame = (LinearLayout) rootView.findViewById(R.id.home_stats_frame);
            homeFrame = (LinearLayout) rootView.findViewById(R.id.away_stats_frame);
        } else {
            homeFrame = (LinearLayout) rootView.findViewById(R.id.home_stats_frame);
            awayFrame = (LinearLayout) rootView.findViewById(R.id.away_stats_frame);
        }

        View switcherWrapper = rootView.findViewById(R.id.box_players_seg_buttons);
        // The buttons are swapped the same way, so home is the left segment for NRL and the right
        // segment otherwise.
        if (Config.isNRLApp()) {
            awayButton = (Button) switcherWrapper.findViewById(R.id.button_segmented_right);
            homeButton = (Button) switcherWrapper.findViewById(R.id.button_segmented_left);
        } else {
            homeButton = (Button) switcherWrapper.findViewById(R.id.button_segmented_right);
            awayButton = (Button) switcherWrapper.findViewById(R.id.button_segmented_left);
        }

        homeButton.setOnClickListener(this);
        awayButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void populate(int loaderType) {
        super.populate(loaderType);

        final FragmentActivity activity = this.getActivity();
        // With no activity the fragment is detached, and building views or reading resources would
        // fail, so nothing is drawn.
        if(activity == null) return;

        // Both frames are cleared first so that a refresh rebuilds the panels rather than adding a
        // second copy of every section.
        homeFrame.removeAllViews();
        awayFrame.removeAllViews();

        // The stat definitions view is added to both frames, and only when the data has
        // definitions.
        if(playersData.statDefinitions != null && !playersData.statDefinitions.isEmpty()) {
            StatDefinitionsView homeStatDefinitionsView = new StatDefinitionsView(homeFrame.getContext(), playersData.statDefinitions);
            homeFrame.addView(homeStatDefinitionsView);

            StatDefinitionsView awayStatDefinitionsView = new StatDefinitionsView(homeFrame.getContext(), playersData.statDefinitions);
            awayFrame.addView(awayStatDefinitionsView);
        }

        // Populate the home team stats
        for(GamePlayerSection section : playersData.homeTeam) {
            View header = inflate.inflate(R.layout.header_in_page, this.homeFrame, false);
            TextView headerText = (TextView) header.findViewById(R.id.header_in_page_text);
            headerText.setText(section.heading);
            // Only bottom padding is set, which separates each heading from the stats table under
            // it.
            header.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.activity_content_margin));

            StatsGroupView statsView = new StatsGroupView(activity);
            // Row clicks come back to this fragment's onClick, where the StatsGroupStatRow branch
            // handles them.
            statsView.setRowClickListener(BoxPlayersTabFragment.this);
            statsView.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);

            homeFrame.addView(header);
            homeFrame.addView(statsView);
        }

        // Populate the away team stats
        for(GamePlayerSection section : playersData.awayTeam) {
            View header = inflate.inflate(R.layout.header_in_page, this.awayFrame, false);
            TextView headerText = (TextView) header.findViewById(R.id.header_in_page_text);
            headerText.setText(section.heading);
            header.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.activity_content_margin));

            StatsGroupView statsView = new StatsGroupView(activity);
            statsView.setRowClickListener(BoxPlayersTabFragment.this);
            statsView.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);

            awayFrame.addView(header);
            awayFrame.addView(statsView);
        }

        // If nothing is selected, use the default team
        if(selectedTeam == null) selectedTeam = playersData.defaultTeam;

        // The first load is done
        firstLoad = false;

        // When neither team has sections, the no-stats message is shown and the switcher is
        // hidden, and selectTeam is not called.
        if(playersData.homeTeam.isEmpty() && playersData.awayTeam.isEmpty()) {
            rootView.findViewById(R.id.box_players_no_stats).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.box_players_seg_buttons).setVisibility(View.GONE);
        } else {
            selectTeam(selectedTeam);
            homeButton.setText(playersData.homeTeam.full_name);
            awayButton.setText(playersData.awayTeam.full_name);
        }

        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Button selection, bold typeface and frame visibility all come from the same comparison, so
     * exactly the frame of the chosen team is visible. A null team leaves both buttons unselected
     * and both frames gone.
     */
    private void selectTeam(GamePlayerData.Team team) {
        this.selectedTeam = team;

        homeButton.setSelected(this.selectedTeam == GamePlayerData.Team.Home);
        homeButton.setTypeface(this.selectedTeam == GamePlayerData.Team.Home ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        awayButton.setSelected(this.selectedTeam == GamePlayerData.Team.Away);
        awayButton.setTypeface(this.selectedTeam == GamePlayerData.Team.Away ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        awayFrame.setVisibility(this.selectedTeam == GamePlayerData.Team.Away ? View.VISIBLE : View.GONE);
        homeFrame.setVisibility(this.selectedTeam == GamePlayerData.Team.Home ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Tapping the team that is already selected does nothing.
        if(v.equals(homeButton)) {
            if(this.selectedTeam != GamePlayerData.Team.Home)
                selectTeam(GamePlayerData.Team.Home);
        }
        else if(v.equals(awayButton)) {
            if(this.selectedTeam != GamePlayerData.Team.Away)
                selectTeam(GamePlayerData.Team.Away);
        }
        // Otherwise, this click is for a player; open the player's page
        else if(v instanceof StatsGroupStatRow) {

            // Big East apps don't open player details
            if (Config.isBigEastApp())
                return;

            // The row's tag holds a StatRow, whose own tag is the value PlayerActivity.getIntent
            // receives to open that player.
            StatsGroupView.StatRow row = (StatsGroupView.StatRow) ((StatsGroupStatRow)v).getTag();
            Intent statsIntent = PlayerActivity.getIntent(getActivity(), row.tag);
            startActivity(statsIntent);
        }
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();

        playersLoader = new DataSupportLoader(LOADER_TYPE_BOX_PLAYER, this) {

            @Override
            protected int getLoadingPath() {
                // The player stats path depends on the league build: NFL, AHL and AFL share one
                // path, NCAA has its own, and every other build uses the default.
                if(Config.isNFLApp() || Config.isAHLApp() || Config.isAFLApp())
                    return R.string.LOADING_PATH_NFL_GAMESTATS_PLAYER;
                else if (Config.isNCAAApp())
                    return R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER;
                else
                    return R.string.LOADING_PATH_GAMESTATS_PLAYER;
            }

            @Override
            protected boolean cannedEnabled()
            {
                // Canned data is used whenever a canned loading id is configured, which means a
                // non-zero resource.
                return getCannedLoadingId() != 0;
            }

            @Override
            protected String getLoadingId() {
                DLog.v("Loader game id: " + gameId);
                return gameId;
            }

            @Override
            protected boolean loadRequired() {
                // Missing data always forces a load. With data held, a load runs only when both
                // flags are false. For example, after the first populate firstLoad is false, so a
                // later dispatch reloads unless the fragment is restoring state.
                return (firstLoad == false || playersData == null) &&
                       (restoringState == false || playersData == null);
            }

            // Returning null leaves the loader to build its request from the loading path and the
            // game id.
            @Override
            protected String getLoadingUrl() {
                // Let the loading ID handle it
                return null;
            }

        };
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();

        playersLoader.dispatchLoad(true);
    }

    @Override
    protected void dispatchLoadersRefresh(boolean force)
    {
        super.dispatchLoadersRefresh(force);

        // The field is copied to a local and null-checked, since a refresh can arrive before
        // initLoaders has created the loader.
        DataSupportLoader loader = playersLoader;
        if (loader != null)
            loader.refresh(force);
        else
            DLog.v("Couldn't refresh box score because loader was null");
    }

    @Override
    public boolean isLoading() {
        // Relies on initLoaders having already created playersLoader.
        return playersLoader.isLoading();
    }

    @Override
    protected void loadWithNode(final int loaderType, final Node node) {
        DLog.v("Loading Fragment player data with node:");
        // Each load replaces the held data completely, and populate reads only this latest
        // instance.
        playersData = new GamePlayerData(node, gameId);
    }

    @Override
    public String getAnalyticsMinorString()
    {
        // The game id is re-read from the arguments when it is empty, so analytics can still
        // report it if this runs before onCreate has stored it.
        if (TextUtils.isEmpty(gameId)) {
            Bundle b = this.getArguments();
            if (b != null) {
                gameId = b.getString("Game Stats Tab Fragment Game Id");
            }
        }

        return gameId;
    }

    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gs_player;
    }

    @Override
    public int getType() {
        return 1;
    }

}
