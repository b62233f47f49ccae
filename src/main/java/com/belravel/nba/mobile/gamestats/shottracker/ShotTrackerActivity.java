/*
 * Shows a game's shot chart and shooting splits: a court view with one make or miss icon per shot,
 * and a table of free throw, two point and three point figures. Filters come from the away/home
 * buttons, five quarter toggle buttons and a player spinner. onCreate sets the filter defaults
 * before calling super.onCreate, loadWithNode parses the response into dataTracker, and populate
 * wires the spinner, builds the icons, fills the table and then enables the buttons. Every later
 * click or player choice updates the shared state fields (teamSelection, selectedQuarters,
 * filterType, selectedPlayer). It then redraws through restrictIcons, populateState and
 * updateTableData, in that order.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;
import com.belravel.nba.mobile.util.config.Config;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The main activity for the shot tracker
 */
public class ShotTrackerActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener, PlayerPopup.PlayerSelectionListener{

	/**
	 * Shot kind the screen is set to; onCreate starts it at FIELD_GOALS.
	 */
	private enum ShotSelection
	{
		FIELD_GOALS,
		FREE_THROWS
	}

	/**
	 * ALL shows every shot of the selected team; PLAYER limits the court icons to selectedPlayer
	 * and is set only by onPlayerSelected.
	 */
	public enum FilterType
	{
		ALL,
		PLAYER
	}

	/**
	 * populateState shows the court view only for SHOTS.
	 */
	public enum ChartType
	{
			SHOTS,
		HEAT
	}

	private enum TeamSelection
	{
		AWAY,
		HOME;

		/**
		 * Maps AWAY to AWAY and any other value, null included, to HOME.
		 */
		public static TeamSelection fromShotTrackerTeam(ShotTrackerTeam.Team team)
		{
			if (team == ShotTrackerTeam.Team.AWAY)
			{
				return TeamSelection.AWAY;
			}
			else
			{
				return TeamSelection.HOME;
			}
		}
	}

	/**
	 * Intent extra key that onCreate reads to get the game id.
	 */
	public static final String EXTRA_GAME_ID = "play by play activity game id";
	/**
	 * Width-to-height ratio of the court view; populateViews divides the display width by it to
	 * size the court.
	 */
	public static final float COURT_AR = 1.4705882f;
	
	/**
	 * Kept invisible from populateViews until populate has filled every view.
	 */
	private View rootView;
	
	/**
	 * The selected flags of the team and quarter buttons are what updateSelections copies back
	 * into the state fields.
	 */
	private FontButton buttonAway;
	private FontButton buttonHome;
	private FontButton button1st;
	private FontButton button2nd;
	private FontButton button3rd;
	private FontButton button4th;
	private FontButton buttonOT;
	
	private AbsoluteIconView shotCourt;
	private ShotTrackerTable table;
	
	/**
	 * Current filter state shared by the click handlers, the spinner listener and the redraw
	 * methods.
	 */
	private TeamSelection teamSelection;
	private FilterType filterType;
	private ChartType chartType;
	private ShotSelection selectedShot;
	/**
	 * Quarters whose shots are shown and counted; an empty set hides every icon and yields 0/0
	 * figures.
	 */
	private Set<ShotTrackerShot.Quarter> selectedQuarters;
	private ShotTrackerPlayer selectedPlayer;
	
	private Spinner spinnerFilter;
	/**
	 * Each list starts with an "All <team>" row whose value is "0", followed by one row per player
	 * with the player id as value.
	 */
	private ArrayList<KeyValuePair<String>> homeSpinnerArray;
	private ArrayList<KeyValuePair<String>> awaySpinnerArray;
	
	/**
	 * Holds the icon made for each shot of both teams, so filter changes only flip visibility
	 * instead of rebuilding the court.
	 */
	private HashMap<ShotTrackerShot, AbsoluteIconView.Icon> icons;
	
	private ChartType fgChartType;
	
	/**
	 * State defaults are set here, before super.onCreate runs; all five quarters start selected
	 * and populate drops OT when the game has none.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
		selectedQuarters = new HashSet<ShotTrackerShot.Quarter>();
		selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
		selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
		selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
		selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
		selectedQuarters.add(ShotTrackerShot.Quarter.OT);
		selectedShot = ShotSelection.FIELD_GOALS;
		this.chartType = ChartType.SHOTS;
		filterType = FilterType.ALL;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected GameStatsActivity.GameStatsActivityType getType() {
		return GameStatsActivity.GameStatsActivityType.TRACKER;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_TRACKER;
	}
	

	/**
	 * Inflates the layout and disables the team and quarter buttons, so no click can change state
	 * before populate has data to work with.
	 */
	@Override
	protected void populateViews() {
		setContentView(R.layout.shot_tracker_activity);
		
		rootView = findViewById(R.id.root);
		rootView.setVisibility(View.INVISIBLE);
		
		buttonAway = (FontButton)findViewById(R.id.st_button_team_away);
		buttonAway.setOnClickListener(this); 
		buttonAway.setEnabled(false);

		buttonHome = (FontButton)findViewById(R.id.st_button_team_home);
		buttonHome.setOnClickListener(this);
		buttonHome.setEnabled(false);

		button1st = (FontButton)findViewById(R.id.st_button_1st);
		// Each quarter button carries its Quarter as the view tag.
		button1st.setText("1ST");
		button1st.setTag(ShotTrackerShot.Quarter.Q1);
		button1st.setOnClickListener(this);
		button1st.setEnabled(false);

		button2nd = (FontButton)findViewById(R.id.st_button_2nd);
		button2nd.setText("2ND");
		button2nd.setTag(ShotTrackerShot.Quarter.Q2);
		button2nd.setOnClickListener(this);
		button2nd.setEnabled(false);

		button3rd = (FontButton)findViewById(R.id.st_button_3rd);
		button3rd.setText("3RD");
		button3rd.setTag(ShotTrackerShot.Quarter.Q3);
		button3rd.setOnClickListener(this);
		button3rd.setEnabled(false);

		button4th = (FontButton)findViewById(R.id.st_button_4th);
		button4th.setText("4TH");
		button4th.setTag(ShotTrackerShot.Quarter.Q4);
		button4th.setOnClickListener(this);
		button4th.setEnabled(false);

		buttonOT = (FontButton)findViewById(R.id.st_button_ot);
		buttonOT.setText("OT");
		buttonOT.setTag(ShotTrackerShot.Quarter.OT);
		buttonOT.setOnClickListener(this);
		buttonOT.setEnabled(false);
		
		shotCourt = (AbsoluteIconView) findViewById(R.id.st_shot_court);
		
		//court is full width, height follows the court aspect ratio
		int w = BaseConfig.DISPLAY_WIDTH;
		// For a 1000 px wide display, 1000 / 1.4705882 truncates to a 680 px high court.
		int h = (int)(w / COURT_AR);
		shotCourt.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		ImageFormatter.setFullWidthViewBackgroundDrawable(R.drawable.tracker_court_mob, shotCourt, this);
		
		table = (ShotTrackerTable)findViewById(R.id.st_stat_table);
	}

	/**
	 * The parsed ShotTrackerData in dataTracker is what populate and every later redraw read.
	 */
	@Override
	protected void loadWithNode(Node responseNode) {
		dataTracker = new ShotTrackerData(responseNode, gameId);
	}

	/**
	 * The team is only defaulted while teamSelection is still null, so a choice already made is
	 * kept across later calls.
	 */
	@Override
	protected void populate() {

		// With no data the root stays invisible and the buttons stay disabled.
		if (dataTracker == null)
		{
			return;
		}
		
		buttonAway.setText(dataTracker.awayTeam.name);
		buttonHome.setText(dataTracker.homeTeam.name);
		
		//set default team selection, defaults to client team 
		if (teamSelection == null)
		{
			//NBL apps default to the away team
			if (Config.isNBLApp())
			{
				teamSelection = TeamSelection.AWAY;
			}
			else
			{
				// A client team other than AWAY maps to HOME through fromShotTrackerTeam.
				teamSelection = TeamSelection.fromShotTrackerTeam(dataTracker.clientTeam);
			}
		}
		
		// if there is no ot then OT should not be in the quarters set
		if (!dataTracker.hasOT)
		{
			// Once OT is out of the set, neither the table figures nor the court icons include
			// overtime shots.
			selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
		}

        /** Following are for player selection spinner in the filter options **/
		
		spinnerFilter = (Spinner) findViewById(R.id.filter_spinner);
		spinnerFilter.setPrompt("Select Player");	
		
		// Reads the chosen row: the "0" row is the "All" entry and clears the player filter; any
		// other value is a player id looked up in the currently selected team.
		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				KeyValuePair<String> item = (KeyValuePair<String>) spinnerFilter
						.getSelectedItem();
				DLog.v("Called Spinner onItemSelected: seelcted item: pair key: "
						+ item.getKey() + " value: " + item.getValue());
				if (item != null && item.getValue() != "0") {
					ShotTrackerPlayer player = (teamSelection == TeamSelection.AWAY ? dataTracker.awayTeam
							: dataTracker.homeTeam).get(item.getValue());
					onPlayerSelected(player);
				} else {
					onPlayerSelected(null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		};
		// Both lists are rebuilt from the current data on each call.
		setupSpinnerArrays();
		ArrayList<KeyValuePair<String>> spinnerArray = (teamSelection == TeamSelection.AWAY) ? awaySpinnerArray
				: homeSpinnerArray;
		setAdapterArray(spinnerArray, spinnerFilter);
		// Restores the earlier player's row; positionOfValue falls back to row 0, the "All" row,
		// when that id is not in the list.
		spinnerFilter.setSelection(selectedPlayer == null ? 0
				: positionOfValue(selectedPlayer.id, spinnerArray));
	
		
		
        // Button states and icons must exist before the table is filled, and the spinner listener
        // is attached only after all three steps.
        populateState();
		populateIcons();
		updateTableData();
		spinnerFilter.setOnItemSelectedListener(listener);
		
		buttonAway.setEnabled(true);
		buttonHome.setEnabled(true);
		button1st.setEnabled(true);
		button2nd.setEnabled(true);
		button3rd.setEnabled(true);
		button4th.setEnabled(true);
		buttonOT.setEnabled(true);
        // The OT button ends up enabled only when the game has overtime.
        buttonOT.setEnabled(dataTracker.hasOT);

		enableTitlebarButtons();
		rootView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Replaces the spinner's adapter with one over the given list, using settings_spinner for the
	 * closed view and settings_spinner_item for the dropdown rows.
	 */
	private <T extends Object> void setAdapterArray(ArrayList<T> array, Spinner spinner) {
		 
		
		 ArrayAdapter<T> adp = 
		        new ArrayAdapter<T>(this,
		                            R.layout.settings_spinner, 
		                            array);
		 adp.setDropDownViewResource(R.layout.settings_spinner_item);
		spinner.setAdapter(adp);
		
	}
	
	/**
	 * Player rows follow the iteration order of each team's keySet.
	 */
	private void setupSpinnerArrays()
	{
		 awaySpinnerArray = new ArrayList<KeyValuePair<String>>();
		awaySpinnerArray.add(new KeyValuePair<String>("All "
				+ upperCaseToInitialCase(dataTracker.awayTeam.name), "0"));
		for (String id : dataTracker.awayTeam.keySet()) {
			awaySpinnerArray.add(new KeyValuePair<String>(
					dataTracker.awayTeam.get(id).name, id));
		}

		homeSpinnerArray = new ArrayList<KeyValuePair<String>>();
		homeSpinnerArray.add(new KeyValuePair<String>("All "
				+ upperCaseToInitialCase(dataTracker.homeTeam.name), "0"));
		for (String id : dataTracker.homeTeam.keySet()) {
			homeSpinnerArray.add(new KeyValuePair<String>(
					dataTracker.homeTeam.get(id).name, id));
		}
	}
	
	
	/**
	 * Linear scan using TextUtils.equals, so null values compare without throwing; for values "0",
	 * "101", "205", searching "205" returns 2, and a value not found returns 0.
	 */
	private int positionOfValue(String value, ArrayList<KeyValuePair<String>> search)
	{
		int index = 0;
		while(index < search.size())
		{
			if (TextUtils.equals(search.get(index).getValue(), value))
			{
				return index;
			}
			index++;
		}
		return 0;
	}
	
	/**
	 * Pushes the state fields onto the button selected flags and view visibility without reading
	 * any shot data.
	 */
	private void populateState()
	{
		//teams
		buttonAway.setSelected(teamSelection == TeamSelection.AWAY);
		buttonHome.setSelected(teamSelection == TeamSelection.HOME);
		
		button1st.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q1));
		button2nd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q2));
		button3rd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q3));
		button4th.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q4));
		buttonOT.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.OT));
		
		shotCourt.setVisibility(chartType == ChartType.SHOTS ? View.VISIBLE : View.GONE);
		
		table.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Computes region figures for the free throw, paint, two and three point breakdowns of the
	 * selected team, or of selectedPlayer in PLAYER mode, which then must be non-null.
	 */
	private void setHeatForState()
	{
		ShotSelection shot = ShotSelection.FIELD_GOALS;
		ShotTrackerTeam team = this.getSelectedTeam(teamSelection);
		if (filterType == FilterType.ALL)
		{
			regionFromBreakdown(team.freeThrowBreakdown);
			regionFromBreakdown(team.paintBreakdown);
			regionFromBreakdown(team.twoBreakdown);
			regionFromBreakdown(team.threeBreakdown);
		}
		else
		{
			regionFromBreakdown(selectedPlayer.freeThrowBreakdown);
			regionFromBreakdown(selectedPlayer.paintBreakdown);
			regionFromBreakdown(selectedPlayer.twoBreakdown);
			regionFromBreakdown(selectedPlayer.threeBreakdown);
		}
	}

	/**
	 * gets the details of a shot to populate the lower table
	 */
	private ShotRegion regionFromBreakdown(ShotBreakdown breakdown) {
		// Index 0 of each quarter pair is makes and index 1 attempts, summed over the selected
		// quarters only; ratio stays 0 when there are no attempts, giving "0/0" and "0%". For
		// example, 3/5 and 2/4 give "5/9", "55.6%" and a ratio of 0.556.
		float makes = 0;
		float attempts = 0;
		float ratio = 0;
		for (ShotTrackerShot.Quarter q : selectedQuarters) {
			makes += breakdown.getQuarter(q)[0];
			attempts += breakdown.getQuarter(q)[1];
		}
		if (attempts != 0) {
			ratio = makes / attempts;
		}
		DecimalFormat df_percentString = new DecimalFormat("#.#");
		// The ratio uses US symbols so Float.valueOf can parse the formatted text; the percent
		// string uses the default locale.
		DecimalFormat df_ratio = new DecimalFormat(".###", new DecimalFormatSymbols(Locale.US));
        DecimalFormat df_int = new DecimalFormat("#");
		return new ShotRegion(df_int.format(makes)+"/"+df_int.format(attempts),
				df_percentString.format(ratio*100)+"%", Float.valueOf(df_ratio.format(ratio)) );
	}
	
	/**
	 * gets the details of a shot type, merging breakdowns when required (two point shots)
	 */
	private ShotRegion regionFromBreakdown(ShotBreakdown breakdown1, ShotBreakdown breakdown2) {
		// Sums both breakdowns before dividing, so updateTableData gets one combined two point
		// line; paint 4/6 plus other twos 1/4 gives "5/10" and "50%".
		float makes = 0;
		float attempts = 0;
		float ratio = 0;
		for (ShotTrackerShot.Quarter q : selectedQuarters) {
			makes += breakdown1.getQuarter(q)[0];
			attempts += breakdown1.getQuarter(q)[1];
		}
		for (ShotTrackerShot.Quarter q : selectedQuarters) {
			makes += breakdown2.getQuarter(q)[0];
			attempts += breakdown2.getQuarter(q)[1];
		}
		if (attempts != 0) {
			ratio = makes / attempts;
		}
		DecimalFormat df_percentString = new DecimalFormat("#.#");
		DecimalFormat df_ratio = new DecimalFormat(".###", new DecimalFormatSymbols(Locale.US));
        DecimalFormat df_int = new DecimalFormat("#");
		return new ShotRegion(df_int.format(makes)+"/"+df_int.format(attempts),
				df_percentString.format(ratio*100)+"%", Float.valueOf(df_ratio.format(ratio)) );
	}
	
	/**
	 * Any selection other than AWAY, null included, returns the home team.
	 */
	private ShotTrackerTeam getSelectedTeam(TeamSelection teamSel)
	{
		return (teamSel == TeamSelection.AWAY ? dataTracker.awayTeam : dataTracker.homeTeam);
	}
	
	/**
	 * Clears the court and adds one icon per shot for both teams, a make or a miss drawable at the
	 * shot's x and y, then hides those outside the current filters.
	 */
	private void populateIcons()
	{	
		shotCourt.clearIcons();
		icons = new HashMap<ShotTrackerShot, AbsoluteIconView.Icon>();
		for (ShotTrackerShot shot : dataTracker.homeTeam.shots)
		{
			int res = shot.type == ShotTrackerShot.Type.MAKE ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
			AbsoluteIconView.Icon icon = shotCourt.addIcon(res, shot.x, shot.y);
			icons.put(shot, icon);
		}
		
		for (ShotTrackerShot shot : dataTracker.awayTeam.shots)
		{
			int res = shot.type == ShotTrackerShot.Type.MAKE ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
			AbsoluteIconView.Icon icon = shotCourt.addIcon(res, shot.x, shot.y);
			icons.put(shot, icon);
		}
	
		restrictIcons();
	}
	
	/** when a new state is selected all the icons must be evaluated for visibility
	 */
	private void restrictIcons()
	{
		//do nothing if there are no icons
		if (icons == null) {
			// icons stays null until populateIcons has run once.
			return;
		}
		//for all shots
		for (ShotTrackerShot shot : icons.keySet())
		{
			AbsoluteIconView.Icon icon = icons.get(shot);
			boolean visible = true;
			//the shot must be appropriate to the state
			if (!(this.teamSelection == TeamSelection.fromShotTrackerTeam(shot.team) && this.selectedQuarters.contains(shot.quarter)))
			{
				visible = false;
			}
			else
			{
				//if the filter type is player then the shot must be appropriate to the player
				if (filterType != FilterType.ALL)
				{
					// In PLAYER mode the shot must also belong to selectedPlayer; a null player
					// hides every shot.
					if (!(selectedPlayer != null && selectedPlayer.id.equals(shot.player_id)))
					{
						visible = false;
					}
				}
			}
			icon.visible = visible;
		}

		// Queues a redraw so the changed visible flags take effect.
		shotCourt.postInvalidate();
	}
	
	/**
	 * handles click events
	 */
	@Override
	public void onClick(View v)
	{
		DLog.v("Calling onClick()");
		
		//the state variables are changing depending on which button is pressed
		if (isRestrictButton(v))
		{
			toggleButtonClicked(v);
		}
		super.onClick(v);
	}

	/**
	 * tests if the clicked button restricts the number of shots to display
	 */
	private boolean isRestrictButton(View clicked)
	{
		return clicked.equals(buttonAway) ||
			   clicked.equals(buttonHome) ||
			   
			   clicked.equals(button1st) ||
			   clicked.equals(button2nd) ||
			   clicked.equals(button3rd) ||
			   clicked.equals(button4th) || 
			   clicked.equals(buttonOT);
	}
	
	/**
	 * toggle method
	 * toggles the state dependent on what is pressed
	 */
	private void toggleButtonClicked(View toggled)
	{
		//home
		if (toggled.equals(buttonHome))
		{
			//do nothing if the state is already selected
			if (teamSelection == TeamSelection.HOME)
			{
				// Clicking the team that is already selected returns before updateSelections, so
				// nothing is redrawn.
				return;
			}
			//toggle hom and away buttons
			teamSelection = TeamSelection.HOME;
			buttonHome.setSelected(true);
			buttonAway.setSelected(false);
			// Player ids belong to one team, so switching teams drops the player filter and
			// installs the other team's player list.
			resetFilter(TeamSelection.HOME);
		}
		//away
		else if (toggled.equals(buttonAway))
		{
			if (teamSelection == TeamSelection.AWAY)
			{
				return;
			}
			teamSelection = TeamSelection.AWAY;
			buttonHome.setSelected(false);
			buttonAway.setSelected(true);
			resetFilter(TeamSelection.AWAY);
		}
		//the rest can be toggled individually
		else if (toggled.equals(button1st) ||
			toggled.equals(button2nd) ||
			toggled.equals(button3rd) ||
			toggled.equals(button4th) ||
			toggled.equals(buttonOT))
		{
			// A quarter button flips its own selected flag; updateSelections then copies the flags
			// into selectedQuarters.
			toggled.setSelected(!toggled.isSelected());
		}
		
		updateSelections();
		
		
	}
	
	/**
	 * updates the state variables with the selections made in the buttons and updates the visual 
	 */
	private void updateSelections()
	{
		//teams
		if (buttonAway.isSelected())
		{
			teamSelection = TeamSelection.AWAY;
		}
		else if (buttonHome.isSelected())
		{
			teamSelection = TeamSelection.HOME;
		}
		
		//quarters
		
		if (button1st.isSelected())
		{
			// Adding or removing on the HashSet is idempotent, so the set always ends up matching
			// the five button flags; a disabled, unselected OT button keeps OT out.
			selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
		}
		else
		{
			selectedQuarters.remove(ShotTrackerShot.Quarter.Q1);
		}
		
		if (button2nd.isSelected())
		{
			selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
		}
		else
		{
			selectedQuarters.remove(ShotTrackerShot.Quarter.Q2);
		}
		
		if (button3rd.isSelected())
		{
			selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
		}
		else
		{
			selectedQuarters.remove(ShotTrackerShot.Quarter.Q3);
		}
		
		if (button4th.isSelected())
		{
			selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
		}
		else
		{
			selectedQuarters.remove(ShotTrackerShot.Quarter.Q4);
		}
		
		if (buttonOT.isSelected())
		{
			selectedQuarters.add(ShotTrackerShot.Quarter.OT);
		}
		else
		{
			selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
		}
		
		//update visuals
        restrictIcons();
        // Same redraw order as onPlayerSelected: icons, button states, then table.
        populateState();
		updateTableData();
	}

	@Override
	public boolean shouldAutoupdate() {
		return true;
	}

	/**
	 * Reached from the spinner listener and through the PlayerPopup listener interface; null means
	 * no player filter.
	 */
	@Override
	public void onPlayerSelected(ShotTrackerPlayer player) {
			if (player == null) {
				filterType = FilterType.ALL;
				selectedPlayer = null;
			} else {
				filterType = FilterType.PLAYER;
				selectedPlayer = player;
			}

		restrictIcons();
		populateState();
		updateTableData();
	}

	/**
	 * Updates the lower table with the appropriate data
	 */
	private void updateTableData() {
		
		// Both teams are computed each time, whichever team is selected, using only the selected
		// quarters; two pointers merge the paint and two point breakdowns, and only each region's
		// line1 is stored.
		ShotRegion freeThrows = regionFromBreakdown(dataTracker.awayTeam.freeThrowBreakdown);
		ShotRegion twoPointers = regionFromBreakdown(dataTracker.awayTeam.paintBreakdown, dataTracker.awayTeam.twoBreakdown);
		ShotRegion threePointers = regionFromBreakdown(dataTracker.awayTeam.threeBreakdown);
		ShotRegion freeThrows_h = regionFromBreakdown(dataTracker.homeTeam.freeThrowBreakdown);
		ShotRegion twoPointers_h = regionFromBreakdown(dataTracker.homeTeam.paintBreakdown, dataTracker.homeTeam.twoBreakdown);
		ShotRegion threePointers_h = regionFromBreakdown(dataTracker.homeTeam.threeBreakdown);
		
		dataTracker.awayTeam.setStatsForFilters(freeThrows.line1, twoPointers.line1, threePointers.line1);
		dataTracker.homeTeam.setStatsForFilters(freeThrows_h.line1, twoPointers_h.line1, threePointers_h.line1);

		// Player figures are computed only when a player is chosen.
		if (selectedPlayer != null) {

			ShotRegion freeThrows_p = regionFromBreakdown(selectedPlayer.freeThrowBreakdown);
			ShotRegion twoPointers_p = regionFromBreakdown(
					selectedPlayer.paintBreakdown,
					selectedPlayer.twoBreakdown);
			ShotRegion threePointers_p = regionFromBreakdown(selectedPlayer.threeBreakdown);

			selectedPlayer.setStatsForFilters(freeThrows_p.line1,
					twoPointers_p.line1, threePointers_p.line1);
		}

		if (table != null) {
			DLog.v("Passing player stats to table");
			// Passes selectedPlayer, which is null when no player filter is active.
			table.setData(dataTracker, selectedPlayer);
		}
	}
	
	/** called to reset the spinner parameter when moving between home and away
	 */
	private void resetFilter(TeamSelection teamSelection)
	{
		// Sets the team, drops the player filter, rebuilds both lists, installs the new team's
		// list and selects row 0, the "All" row.
		this.teamSelection = teamSelection;
		filterType = FilterType.ALL;
		selectedPlayer = null;
		setupSpinnerArrays();
		// refresh spinner list
		setAdapterArray(
				(this.teamSelection == TeamSelection.AWAY) ? awaySpinnerArray
						: homeSpinnerArray, spinnerFilter);
		spinnerFilter.setSelection(0);

	}
	
	/**
	 * Uppercases the first letter and the letter after the first space and lowercases the rest, so
	 * "AAA BBB CCC" becomes "Aaa Bbb ccc"; null or empty input returns "".
	 */
	public static String upperCaseToInitialCase(String s)
	{
		String result;
		if(!TextUtils.isEmpty(s))
		{
			if(s.indexOf(' ') == -1)
				result = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
			else
			{
				int index = s.indexOf(' ');
				
				Log.i("jjhdebug","s = "+ s + "index of space is "+ index + "len = " + s.length() );
				// The lowercased part runs up to and includes the first space.
				result = s.substring(0, 1).toUpperCase() + s.substring(1,index+1).toLowerCase() ;
				Log.i("jjhdebug","first chunk = "+ result );
				// The letter right after the first space is uppercased, and everything after it is
				// lowercased, later words included.
				result = result + s.substring(index+1, index+2).toUpperCase();
				Log.i("jjhdebug","after fist space chunk = "+ result );
				result = result + s.substring(index+2).toLowerCase();
			}
			
		}
		else
		{
			result = "";
		}
		return result;
	}

	@Override
	public String getAnalyticsMinorString() {
		// The game id is the minor analytics string.
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_shottracker;
	}

	@Override
	public void onImageRetreived(final String url, final Bitmap img,
			final Object extra) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
	
			}
		});
	}
	
	/**
	 * given a percentage gets an equivalent alpha value
	 * @return alpha value (0 to 255)
	 */
	private int shootingAlpha(float percentage)
	{
		return (int)(percentage * 255);
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
