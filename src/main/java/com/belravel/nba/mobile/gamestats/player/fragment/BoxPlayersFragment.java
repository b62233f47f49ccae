/*
 * Shows each team's player stat sections in two frames, with a pair of segmented buttons switching
 * which frame is visible. The GamePlayerData comes from one of three places: the arguments set by
 * newInstance, saved instance state after recreation, or this fragment's own loader through
 * loadWithNode. populate then rebuilds both frames from it. The firstLoad and restoringState flags
 * decide whether the loader must fetch anything, and selectedTeam keeps the chosen team across
 * repeated populates.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow.StatType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData.Team;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView.StatRow;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class BoxPlayersFragment  extends GameStatsTabFragment implements View.OnClickListener {

	public static final String ARGUMENT_GAME_ID = "Box Players Fragment Game Id";
	public static final String ARGUMENT_BOX_PLAYER_DATA = "Box Score Player Fragment Box Player Data";

	public static final String SAVE_INSTANCE_GAME_ID = "Box player fragment game id";
	public static final String SAVE_INSTANCE_BOX_PLAYER_DATA = "Box player fragment box player data";
	
	
	private static final int LOADER_TYPE_BOX_PLAYER = 2;
	
	
	private Button homeButton;
	private Button awayButton;
	
	private Team selectedTeam;
	private LinearLayout homeFrame;
	private LinearLayout awayFrame;
	
	private boolean firstLoad;  
	private DataSupportLoader playersLoader;
	private String gameId;
	private GamePlayerData playersData;
	
	private boolean restoringState;
	
	private View rootView;
	
	
	
	
	
	/**
	 * Packs the game id and the serialized player data into the arguments, which onCreate reads
	 * back when saved state does not supply them.
	 */
	public static BoxPlayersFragment newInstance(String gameId, GamePlayerData playersData) {
		BoxPlayersFragment fragment = new BoxPlayersFragment();
		
		Bundle args = new Bundle();
		args.putString(BoxPlayersFragment.ARGUMENT_GAME_ID, gameId);
		args.putSerializable(BoxPlayersFragment.ARGUMENT_BOX_PLAYER_DATA, playersData);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedState) {
		// Saved state is read before super.onCreate, so the data is in place before the base class
		// begins its own setup.
		if (savedState != null) {
			this.playersData = (GamePlayerData) savedState.getSerializable(SAVE_INSTANCE_BOX_PLAYER_DATA);
			this.gameId = savedState.getString(SAVE_INSTANCE_GAME_ID);
			
			restoringState = true;
		}
		else {
			// No saved state, so this is the first load
			this.firstLoad = true;
		}
		
		super.onCreate(savedState);
		
		// Falls back to the arguments whenever no game id came from saved state, which covers both
		// a first creation and a saved state without an id.
		if (this.gameId == null) {
			this.gameId = this.getArguments().getString(BoxPlayersFragment.ARGUMENT_GAME_ID);
			this.playersData = (GamePlayerData) this.getArguments().getSerializable(BoxPlayersFragment.ARGUMENT_BOX_PLAYER_DATA);
			DLog.v("Game Id for box score: " + this.gameId);
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle saveState) {
		// Player data is saved only when present; the game id is always written, even when null.
		if (this.playersData != null)
			saveState.putSerializable(SAVE_INSTANCE_BOX_PLAYER_DATA, this.playersData);
		
		saveState.putSerializable(SAVE_INSTANCE_GAME_ID, this.gameId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.box_players_fragment, container, false);
		// The root stays invisible until populate has filled the frames, so the empty layout is
		// not shown.
		rootView.setVisibility(View.INVISIBLE);
		
		// In the NRL and NBL apps the two frames trade roles: the layout's home frame holds away
		// stats, and the away frame holds home stats.
		if (Config.isNRLApp() || Config.isNBLApp()) {
			awayFrame = (LinearLayout) rootView.findViewById(R.id.home_stats_frame);
			homeFrame = (LinearLayout) rootView.findViewById(R.id.away_stats_frame);
		}
		else {
			homeFrame = (LinearLayout) rootView.findViewById(R.id.home_stats_frame);
			awayFrame = (LinearLayout) rootView.findViewById(R.id.away_stats_frame);
		}
		View segButtons = rootView.findViewById(R.id.box_players_seg_buttons);
		// The buttons trade roles the same way: in the NRL and NBL apps home is the left segment
		// and away the right, while every other app puts home on the right.
		if (Config.isNRLApp() || Config.isNBLApp()) {
			awayButton = (Button) segButtons.findViewById(R.id.button_segmented_right);
			homeButton = (Button) segButtons.findViewById(R.id.button_segmented_left);
		}
		else {
			homeButton = (Button) segButtons.findViewById(R.id.button_segmented_right);
			awayButton = (Button) segButtons.findViewById(R.id.button_segmented_left);
		}

		homeButton.setOnClickListener(this);
		awayButton.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	protected void initLoaders() {
		super.initLoaders();

		this.playersLoader = new DataSupportLoader(LOADER_TYPE_BOX_PLAYER, this) {

			@Override
			protected String getLoadingId() {
				DLog.v("Loader game id: " + gameId);
				return gameId;
			}

			@Override
			protected String getLoadingUrl() {
				return null;
			}

			@Override
			protected int getLoadingPath() {
				if (!Config.isNCAAApp()) {
					return R.string.LOADING_PATH_GAMESTATS_PLAYER;
				} else {
					return R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER;
				}
			}

			@Override
			protected boolean loadRequired() {
				// Traced case by case: a first load with data passed in needs nothing, and a first
				// load without data loads because restoringState is false. A restored fragment
				// loads only if no data was saved. Once populate clears firstLoad, a fragment that
				// was not restored loads on every dispatch.
				if (firstLoad && playersData != null) {
					// First load with player data passed in, nothing to load
					return false;
				}
				else {
					// Load unless a restored state already has player data
					return (!restoringState || playersData == null);
				}
			}
			
			@Override					
			protected boolean cannedEnabled() {
				// Canned data is used only when the inherited canned loading id is nonzero.
				return getCannedLoadingId() != 0;
			}
		};
		
	}
	
	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		
		this.playersLoader.dispatchLoad(true);
	}
	
	@Override
	protected void dispatchLoadersRefresh(boolean show_loading) {
		super.dispatchLoadersRefresh(show_loading);
		this.playersLoader.refresh(show_loading);
	}

	@Override
	public boolean isLoading() {
		// Reports only the players loader's state.
		return this.playersLoader.isLoading();
	}
	
	@Override
	protected void loadWithNode(int type, Node n) {
		DLog.v("Loading Fragment player data with node:");
		// Replaces the held data with a fresh parse keyed by this fragment's game id; the loader
		// type argument is ignored.
		this.playersData = new GamePlayerData(n, this.gameId);
	}
	
	@Override
	protected void populateViews() {
		
	}
	

	@Override
	protected void populate(int type) {
		super.populate(type);
		
		FragmentActivity p = getActivity();
		// Once detached there is no activity to build views with, so populate stops before
		// touching the frames.
		if (p == null) {
			return;
		}
		
		// The frames are emptied first, so a second populate replaces the sections in each
		// frame.
		homeFrame.removeAllViews();
		awayFrame.removeAllViews();
		for (GamePlayerSection sect : this.playersData.homeTeam)
		{
			View titleVw = inflate.inflate(R.layout.header_in_page, null);
			((TextView) titleVw.findViewById(R.id.header_in_page_text)).setText(sect.heading);
			titleVw.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.activity_content_margin));
			StatsGroupView sv = new StatsGroupView(p);
			// Rows of this stats group report clicks to onClick here, which opens the player page.
			sv.setRowClickListener(this);
			sv.setData(StatType.NUMBER_POS, sect, sect.players, true, true);

			// Add the stat definitions, then the section header and stats
			StatDefinitionsView defView = new StatDefinitionsView(homeFrame.getContext(), playersData.statDefinitions);
			// Because the definitions view is created inside the loop, each section gets its own
			// copy above its header; a team with two sections shows the definitions twice.
			homeFrame.addView(defView);
			homeFrame.addView(titleVw);
			homeFrame.addView(sv);
		}
		
		for (GamePlayerSection sect : this.playersData.awayTeam)
		{
			View titleVw = inflate.inflate(R.layout.header_in_page, null);
			((TextView) titleVw.findViewById(R.id.header_in_page_text)).setText(sect.heading);
			titleVw.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.activity_content_margin));
			StatsGroupView sv = new StatsGroupView(p);
			sv.setRowClickListener(this);
			sv.setData(StatType.NUMBER_POS, sect, sect.players, true, true);
			
			// Add the stat definitions, then the section header and stats
			StatDefinitionsView defView = new StatDefinitionsView(awayFrame.getContext(), playersData.statDefinitions);
			awayFrame.addView(defView);
			awayFrame.addView(titleVw);
			awayFrame.addView(sv);
		}
		
		// Only the first populate takes the data's default team; later populates keep whatever
		// team was last picked.
		if (this.selectedTeam == null) {
			this.selectedTeam = this.playersData.defaultTeam;
		}
		// Clearing firstLoad changes loadRequired, so later dispatches fetch fresh data instead of
		// reusing the data passed in.
		this.firstLoad = false;
		
		// When neither team has a section, the no-stats message is shown, the buttons are hidden
		// and selectTeam is skipped.
		if (this.playersData.homeTeam.isEmpty() && this.playersData.awayTeam.isEmpty()) {
			// no data 
			rootView.findViewById(R.id.box_players_no_stats).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.box_players_seg_buttons).setVisibility(View.GONE);
		}
		else {
			selectTeam(selectedTeam);
			homeButton.setText(this.playersData.homeTeam.full_name);
			awayButton.setText(this.playersData.awayTeam.full_name);
		}
		
		rootView.setVisibility(View.VISIBLE);
	}
	

	
	
	/**
	 * Selects which team to show stats for
	 * @param team Can be Home, Away, All
	 */
	private void selectTeam(Team team) {
		// Each button is selected and bold only for its own team, and only that team's frame is
		// visible, so passing All hides both frames and leaves both buttons unselected.
		this.selectedTeam = team;
		this.homeButton.setSelected(team == Team.Home);
		this.homeButton.setTypeface(this.selectedTeam == Team.Home ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		this.awayButton.setSelected(this.selectedTeam == Team.Away);
		this.awayButton.setTypeface(this.selectedTeam == Team.Away ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		
		awayFrame.setVisibility(this.selectedTeam == Team.Away ? View.VISIBLE : View.GONE);
		homeFrame.setVisibility(this.selectedTeam == Team.Home ? View.VISIBLE : View.GONE);
	}
	

	@Override
	public void onClick(View v) {
		if (v.equals(this.homeButton)) {
			// A tap on the team already shown does nothing, so there is no redundant reselect.
			if (this.selectedTeam != Team.Home)
				selectTeam(Team.Home);
		}
		else if (v.equals(this.awayButton)) {
			if (this.selectedTeam != Team.Away)
				selectTeam(Team.Away);
		}
		else if (v instanceof StatsGroupStatRow) {
            if (Config.isBigEastApp()) {
                // Player pages are not opened in the Big East app
                return;
            }

			// Each stat row carries its StatRow as the view tag, and that row's own tag is handed
			// to PlayerActivity to build the intent.
			StatRow row = (StatRow) ((StatsGroupStatRow) v).getTag();
			startActivity(PlayerActivity.getIntent(this.getActivity(), row.tag));
		}
	}

	@Override
	public int getType() {
		return 1; 
	}

}
