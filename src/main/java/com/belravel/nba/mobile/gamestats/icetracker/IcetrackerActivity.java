/*
 * Shows one game's shot and goal locations as icons on a rink image, with filter buttons for team
 * and period and a line of shot-count and average-distance text. Loaded data arrives through
 * loadWithNode and is drawn by populate, which first syncs the button states from the selection
 * fields (populateState) and then rebuilds the icons (populateIcons). The selection sets
 * (selectedTeams, selectedPeriods, selectedType) are the shared state: clicks change the button
 * views, updateSelections rebuilds the sets from those views, and restrictIcons re-applies them to
 * the icon map and stats text.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.AbsoluteIconView.Icon;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/*
 * The Activity class for an ice tracker page. loadWithNode() and
 * populate() methods are extensions of GameStatsActivity base class.
 * 
 * The other methods support populating the views in this layout and
 * responding to user interaction.
 */

public class IcetrackerActivity extends GameStatsActivity {

	/*
	 * Override the onCreate method to set up the initial
	 * selection state, and call super.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults are filled in before super.onCreate is called, so the sets already exist before
		// any base-class setup runs: shots (which also match goals), the client team only, and all
		// four periods.
		selectedType = IceTrackerEvent.Type.SHOT;
		selectedTeams = new HashSet<IceTrackerEvent.Team>();
		selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		selectedPeriods = new HashSet<IceTrackerEvent.Period>();
		selectedPeriods.add(IceTrackerEvent.Period.ONE);
		selectedPeriods.add(IceTrackerEvent.Period.TWO);
		selectedPeriods.add(IceTrackerEvent.Period.THREE);
		selectedPeriods.add(IceTrackerEvent.Period.OT);
			
		super.onCreate(savedInstanceState);
	}
	
	/*
	 * The layout and page views are static, and are populated in
	 * populateViews() method.
	 */
	
	@Override
	protected void populateViews() {
		
		super.populateViews();
		
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.icetracker_activity);

		buttonAway = (View)findViewById(R.id.icetracker_button_home);
		buttonAwayText = (TextView)buttonAway.findViewById(R.id.button_page_seg2_r_text);		
		buttonAway.setOnClickListener(this);
		
		buttonHome = (View)findViewById(R.id.icetracker_button_away);
		buttonHomeText = (TextView)buttonHome.findViewById(R.id.button_page_seg2_l_text);		
		buttonHome.setOnClickListener(this);
		
		buttonFirst = (View)findViewById(R.id.icetracker_button_first);
		buttonFirstText = (TextView)buttonFirst.findViewById(R.id.button_page_seg4_l_text);
		((TextView)buttonFirstText).setText("1");
		buttonFirst.setOnClickListener(this);
		
		buttonSecond = (View)findViewById(R.id.icetracker_button_second);
		buttonSecondText = (TextView)buttonSecond.findViewById(R.id.button_page_seg4_c_text);
		((TextView)buttonSecondText).setText("2");
		buttonSecond.setOnClickListener(this);
		
		buttonThird = (View)findViewById(R.id.icetracker_button_third);
		buttonThirdText = (TextView)buttonThird.findViewById(R.id.button_page_seg4_c_text);
		((TextView)buttonThirdText).setText("3");
		buttonThird.setOnClickListener(this);
		
		buttonOT = (View)findViewById(R.id.icetracker_button_ot);
		buttonOTText = (TextView)buttonOT.findViewById(R.id.button_page_seg4_r_text);
		((TextView)buttonOTText).setText("OT");
		buttonOT.setOnClickListener(this);
		
		// Icons are drawn on this view; populate later sizes it to match the rink image.
		rink = (AbsoluteIconView)findViewById(R.id.icetracker_rink);
	}

	/*
	 * Set up the segmented title bar for switching between
	 * boxscore and icetracker.
	 */
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		View v = inflate.inflate(R.layout.nhl_box_score_titlebar_segmented, null);
		titlebar.setCenterView(v);
		
		titlebarButtonLeft = (TextView)v.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText(getResources().getString(R.string.box_score));
		titlebarButtonLeft.setOnClickListener(this);
		// Both segment buttons start disabled; populate calls enableTitlebarButtons once data has
		// been shown.
		titlebarButtonLeft.setEnabled(false);
        
        titlebarButtonRight = (TextView) v.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_right);
        titlebarButtonRight.setText(getResources().getString(R.string.play_by_play));
        titlebarButtonRight.setOnClickListener(this);
        titlebarButtonRight.setEnabled( false );
        
        // getType always returns TRACKER here, so the segment for this page is shown as current.
        setSegButtons(getType());
	}
	
	@Override
	protected void loadWithNode(Node node) {
		// The parsed data is built before the base class handles the node, so it is already set
		// when the base class goes on to its own loading steps.
		dataIcetracker = new IcetrackerData(node, gameId);		
		super.loadWithNode(node);
	}

	@Override
	protected boolean loadRequired() {
		// A reload is requested only while no data has been parsed yet.
		return dataIcetracker == null;
	}

	@Override
	protected void populate() {
		super.populate();
		
		// Nothing below can run without data; populateState and restrictIcons both read its
		// fields.
		if ( dataIcetracker == null )
		{
			return;
		}
		
		// The mascot is preferred and upper-cased; the team name is used as given only when the
		// mascot is null.
		if (dataIcetracker.otherTeam.mascot != null){
			buttonAwayText.setText(dataIcetracker.otherTeam.mascot.toUpperCase());
		}
		else
		{
			buttonAwayText.setText(dataIcetracker.otherTeam.name);
		}

		if (dataIcetracker.clientTeam.mascot != null){
			buttonHomeText.setText(dataIcetracker.clientTeam.mascot.toUpperCase());
		} else {
			buttonHomeText.setText(dataIcetracker.clientTeam.name);
		}
		
		// Deferred with post so the rink image has been measured; if it ran now, the measured
		// sizes could be zero and the overlay would collapse.
		rink.post( new Runnable() {

			@Override
			public void run() 
			{
				// Size the icon overlay to match the measured rink image.
				ImageView imageview = (ImageView) findViewById(R.id.st_shot_court_image);
				
		int rinkWidth = imageview.getMeasuredWidth();
		int rinkHeight = imageview.getMeasuredHeight();
				
				rink.setLayoutParams(new RelativeLayout.LayoutParams(rinkWidth,rinkHeight));
		
			}
			
		});
		
		// The order matters: populateState sets the home/away selection that restrictIcons,
		// reached through populateIcons, reads to choose which team's totals to show.
		populateState();
		populateIcons();
		
		enableTitlebarButtons();
	}
	
	/*
	 * Call addIcon() method of rink view for all events in this data.
	 */
	
	private void populateIcons(){
		
		// Old icons are cleared and the map is replaced, so a refresh never leaves icons from
		// earlier data.
		rink.clearIcons();
		icons = new HashMap<IceTrackerEvent, AbsoluteIconView.Icon>();
		
		for (IceTrackerEvent iterateEvent : dataIcetracker.events){	
			boolean isGoal = iterateEvent.type == IceTrackerEvent.Type.GOAL;
			IceTrackerEvent.Team teamIterate;
			IceTrackerEvent.Team teamHome = IceTrackerEvent.Team.CLIENT;
			if (iterateEvent.team == teamHome) teamIterate = teamHome;
			else 
				teamIterate = IceTrackerEvent.Team.OTHER;
			
	        // Goals and every other event type get different drawables.
	        int resId = 
	        		isGoal ? R.drawable.tracker_goal_mob : R.drawable.tracker_shot_mob;
	        float x = 0,y = 0;

	        	// The event's x is doubled and passed as addIcon's second argument, after y; an
	        	// event at x=10, y=30 becomes addIcon(resId, 30, 20).
	        	x = iterateEvent.x * 2;
	        	y = iterateEvent.y;

			Icon icon = rink.addIcon(resId, y, x);
			// The map keeps each event next to its icon so restrictIcons can show or hide icons
			// later without rebuilding them.
			icons.put(iterateEvent, icon);
		}
		
		restrictIcons();
	}
	
	/*
	 * Match currently selected teams/periods/view type
	 * against each icon and set visible (or not).
	 */
	
	private Map<IceTrackerEvent, Icon> icons;
	/**
	 * Returns early when no icons exist yet, so a click before populate has run leaves both icons
	 * and stats text unchanged.
	 */
	private void restrictIcons(){		
		if (icons == null)
			return;
		
		for (Entry<IceTrackerEvent, Icon> iterateEntry : icons.entrySet()){
			Icon iterateIcon = iterateEntry.getValue();
			// An icon is visible only when its team and its period are both selected and its type
			// matches; with SHOT selected, GOAL events also pass, so a goal by the client team in
			// period TWO shows while both filters include them.
			iterateIcon.visible = selectedTeams.contains(iterateEntry.getKey().team)
					&& selectedPeriods.contains(iterateEntry.getKey().period)
					&& (selectedType == iterateEntry.getKey().type || 
							(selectedType == IceTrackerEvent.Type.SHOT && iterateEntry.getKey().type == IceTrackerEvent.Type.GOAL));
		}
		
		int shots = 0;
		float shotDist = 0;
		// Totals are summed only for the selected periods, from the home-side fields when the home
		// button is selected and the away-side fields otherwise; periods ONE and THREE with 4 and
		// 6 shots give 10.
		if (buttonHome.isSelected()){
			if (selectedPeriods.contains(IceTrackerEvent.Period.ONE)){
				shots += dataIcetracker.shots1H;
				shotDist += dataIcetracker.shotDist1H;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.TWO)){
				shots += dataIcetracker.shots2H;
				shotDist += dataIcetracker.shotDist2H;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.THREE)){
				shots += dataIcetracker.shots3H;
				shotDist += dataIcetracker.shotDist3H;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.OT)){
				shots += dataIcetracker.shotsOH;
				shotDist += dataIcetracker.shotDistOH;
			}	
		} 
		else 
		{
			if (selectedPeriods.contains(IceTrackerEvent.Period.ONE)){
				shots += dataIcetracker.shots1A;
				shotDist += dataIcetracker.shotDist1A;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.TWO)){
				shots += dataIcetracker.shots2A;
				shotDist += dataIcetracker.shotDist2A;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.THREE)){
				shots += dataIcetracker.shots3A;
				shotDist += dataIcetracker.shotDist3A;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.OT)){
				shots += dataIcetracker.shotsOA;
				shotDist += dataIcetracker.shotDistOA;
			}
		}
		StringBuilder shotstats = new StringBuilder();
		// With zero shots the text stays empty, which also avoids dividing by zero.
		if (shots > 0){
			shotstats.append(shots).append(" SHOTS");
			// shotDist is a sum, so dividing by the count gives the mean; 350 over 10 shots is
			// 35.0 ft.
			float avgDist =  shotDist / (float)shots;
			// Feet are converted to meters (1 ft = 0.3048 m), so 35.0 ft becomes 10.668 and is
			// printed as 10.7.
			if ( Config.USE_METRIC )
				avgDist = avgDist * 0.3048f;
			String s = String.format("%.01f", avgDist);
			// The distance part is appended only for a positive average; otherwise just the shot
			// count is shown.
			if (avgDist > 0)
			{
				shotstats.append(" - AVG DISTANCE ").append(s);
				
				if ( Config.USE_METRIC )
					shotstats.append(" meters");
				else
					shotstats.append(" ft");
				
			}
		}
		
		
		format.formatTextView(this, R.id.icetracker_shot_stats, shotstats.toString() );
		
		// postInvalidate makes the rink redraw with the new visible flags.
		rink.postInvalidate();
	}
	
	/*
	 * Change the state of the button views according to the current
	 * selection state.
	 */

	private void populateState(){
		// Exactly one of the two team buttons is selected, following homeSelected.
		buttonAway.setSelected(!homeSelected);
		buttonHome.setSelected(homeSelected);
		buttonFirst.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.ONE));
		buttonSecond.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.TWO));
		buttonThird.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.THREE));
		// Without overtime the OT button is disabled and unselected, so updateSelections drops OT
		// from the period set on the next click.
		if (dataIcetracker.hasOT){
			buttonOT.setEnabled(true);
			buttonOTText.setEnabled(true);
			buttonOT.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.OT));
		}
		else {
			buttonOT.setEnabled(false);
			buttonOTText.setEnabled(false);
			buttonOT.setSelected(false);
		}
	}
	
	/*
	 * Respond to the user tapping a button, changing menus
	 * or toggling selection.
	 */
	
	private boolean isRestrictButton(View v){
		// Only these six filter buttons go through toggleButtonClicked; title bar buttons are
		// handled in onClick.
		return v.equals(buttonAway) || v.equals(buttonHome) || v.equals(buttonFirst)
				|| v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT);
	}
	
	private void toggleButtonClicked(View v){
		
		// Tapping home while it is already selected changes nothing, but updateSelections still
		// runs.
		if (v.equals(buttonHome) && !buttonHome.isSelected()){ // change from away to home
			homeSelected = true;
			buttonHome.setSelected(true);
			buttonAway.setSelected(false);
		} 
		else if (v.equals(buttonAway))
		{ // change from home to away
			homeSelected = false;
			buttonHome.setSelected(false);
			buttonAway.setSelected(true);
		}
		else if (v.equals(buttonFirst) || v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT))
		{ // toggle period
			// Period buttons toggle independently, so all four can be off, which hides every icon
			// and leaves the stats text empty.
			v.setSelected(!v.isSelected());
		}
		// The button views are the source of truth; the sets are rebuilt from them rather than
		// edited in place.
		updateSelections();
	}
	
	/*
	 * Call with state change from all toggle buttons.
	 * updateSelections will determine individual state from
	 * view states - it also triggers updates to selections
	 * and icons at same time.
	 */
	
	private void updateSelections(){
		// Fresh sets replace the old ones, so only selected buttons contribute; the team set holds
		// a single team because the two team buttons are kept mutually exclusive.
		selectedTeams = new HashSet<IceTrackerEvent.Team>();
		if (buttonAway.isSelected()) selectedTeams.add(IceTrackerEvent.Team.OTHER);
		if (buttonHome.isSelected()) selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		selectedPeriods = new HashSet<IceTrackerEvent.Period>();
		if (buttonFirst.isSelected()) selectedPeriods.add(IceTrackerEvent.Period.ONE);
		if (buttonSecond.isSelected()) selectedPeriods.add(IceTrackerEvent.Period.TWO);
		if (buttonThird.isSelected()) selectedPeriods.add(IceTrackerEvent.Period.THREE);
		if (buttonOT.isSelected()) selectedPeriods.add(IceTrackerEvent.Period.OT);
		restrictIcons();
	}
	
	@Override
	public void onClick(View v) {
		// Filter handling and title bar navigation are checked one after the other, so any click
		// reaches the navigation checks too.
		if (isRestrictButton(v)) {
			toggleButtonClicked(v);
		}
		
		GameStatsActivityType t = getType();
		// Moving to the box score puts the current state into the intent and replaces this
		// activity instead of stacking a new one on top.
		if (v.equals(titlebarButtonLeft) && t != GameStatsActivityType.BOX) {
			setSegButtons(GameStatsActivityType.BOX);
			Intent i = new Intent(this, NHLBoxScoreActivity.class);
			writeState(i);
			NavigationManager.replaceTopActivity(this, i);
		} 
		else 
			if (v.equals(titlebarButtonRight) && t != GameStatsActivityType.TRACKER) 
			{
			setSegButtons(GameStatsActivityType.TRACKER);
			Intent i = new Intent(this, IcetrackerActivity.class);
			writeState(i);
			NavigationManager.replaceTopActivity(this, i);
			}
	}
	

	
	/*
	 * Member variables - state, state restriction, views
	 */

	private boolean homeSelected = true;
	/**
	 * Set only in onCreate, to SHOT.
	 */
	private IceTrackerEvent.Type selectedType;
	private Set<IceTrackerEvent.Team> selectedTeams;
	private Set<IceTrackerEvent.Period> selectedPeriods;
	private View buttonAway, buttonHome, buttonFirst, buttonSecond, buttonThird, buttonOT;
	private TextView buttonAwayText, buttonHomeText, buttonFirstText, buttonSecondText, buttonThirdText, buttonOTText;
	private View buttonShots, buttonPenalties, buttonHits;
    private TextView buttonShotsText, buttonPenaltiesText, buttonHitsText;
    private AbsoluteIconView rink;
	

	@Override
	protected GameStatsActivityType getType() {
		// Identifies this page as the tracker segment for setSegButtons and the navigation checks
		// in onClick.
		return GameStatsActivityType.TRACKER;
	}
	
	@Override
	public String getAnalyticsMinorString() {
		return gameId;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_ice;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMETRACKER_ICETRACKER;
	}
	
	@Override
	public boolean shouldAutoupdate() {
		// Returning true opts this page into automatic updates.
		return true;
	}
}
