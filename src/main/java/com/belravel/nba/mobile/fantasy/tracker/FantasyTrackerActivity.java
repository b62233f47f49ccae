/*
 * Tracks a user-chosen roster whose player ids are kept as one comma-separated string in private
 * shared preferences. That string decides whether loading happens and serves as the loading id.
 * Loaded team stats become three row lists, week, season and edit, each filtered to the roster.
 * The segment buttons switch between week and season, and the Edit titlebar button switches to the
 * edit list. Players are added through FantasySearchActivity, with this activity set as its static
 * listener, and removed by rewriting the stored string. Leaving edit mode refreshes, which reloads
 * the stats for the new ids.
 */
package com.belravel.nba.mobile.fantasy.tracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.fantasy.search.FantasySearchActivity;
import com.belravel.nba.mobile.fantasy.search.FantasySearchListener;
import com.belravel.nba.mobile.fantasy.search.data.FantasySearchData;
import com.belravel.nba.mobile.fantasy.search.data.FantasySearchPlayer;
import com.belravel.nba.mobile.fantasy.tracker.data.FantasyPlayer;
import com.belravel.nba.mobile.fantasy.tracker.data.FantasyTeamData;
import com.belravel.nba.mobile.fantasy.tracker.data.FantasyTeamSection;
import com.belravel.nba.mobile.fantasy.tracker.list.FantasyAdapter;
import com.belravel.nba.mobile.fantasy.tracker.list.FantasyRow;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class FantasyTrackerActivity extends LoadingActivity
								 	implements
								 	AdapterView.OnItemClickListener,
								 	StatGroupHeaderCell.StatsGroupHeaderCellListener,
								 	FantasySearchListener
{
	public final static String EXTRA_SEARCH_STATS_DATA = "Fantays search activity extra search stats data";

    /**
     * The add row blocks the search screen once the roster holds this many ids.
     */
    private static final int MAX_PLAYERS = 50;
	private static final String PREFS_FILE_NAME = "Fantasy tracker activity preferences";
	/**
	 * The stored value is the comma-joined id list, with no trailing comma.
	 */
	private static final String PREF_PLAYER_IDS = "Fantasy tracker activity preference player ids";

	public enum Selection {
		Week, Season;
		public static Selection fromString(final String s) {
			// Any value other than exactly "W" maps to Season, lowercase "w" included.
			return s.equals( "W" ) ? Week : Season;
		}
	}
	
	private View editButton;
	private ListView list;
	private FantasyTeamData	dataStatsLookup;
	private FantasyAdapter listAdapter;
	private View buttonSeason;
	private View buttonWeek;
	private TextView buttonSeasonText;
	private TextView buttonWeekText;
	private Selection selection;
	
	/**
	 * Tokenized copy of playerIds, rebuilt each time rows are built and after a removal.
	 */
	private ArrayList<String> team;
	/**
	 * The persisted roster string, also used as the loading id.
	 */
	private String playerIds;
	
	private boolean editing = false;
	
	private ArrayList<FantasyRow> rowsSeason;
	private ArrayList<FantasyRow> rowsWeek;
	private ArrayList<FantasyRow> rowsEdit;
	FantasySearchData searchData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The stored roster is read before the base class runs, so playerIds is never null when
		// loadRequired or getLoadingId reads it.
		loadPlayerIds();
		// A null selection makes populate open on the Week tab.
		selection = null;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Coming back to this screen, for example from search, always leaves edit mode and resets
		// the button label.
		editing = false;
		editButton.setSelected(false);

		TextView text = (TextView) editButton.findViewById( R.id.button_titlebar_text );
		text.setText("Edit");
	}

	@Override
	public boolean shouldAutoupdate() {
		return false;
	}

	@Override
	protected boolean loadRequired() {
		// An empty roster skips loading, so populate sees null stats and shows the NoPlayers row.
		return playerIds.length() > 0;
	}
	
	@Override
	protected String getLoadingId() {
		// A roster string such as "A,B" is the id that the stats request loads with.
		return playerIds;
	}

	@Override
	protected void loadWithNode(Node node) 
	{
		dataStatsLookup = new FantasyTeamData( node );
		
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_fantasy_track;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_FANTASY_TRACKER;
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
    	this.setTitle("Fantasy Tracker");
		// Clicks on the Edit button come to this class's onClick, because this is passed as the
		// listener.
		editButton = (View) this.titlebar.setRightTextButton( "Edit",
							   								  R.layout.view_button_titlebar_wide,
							   								  R.id.button_titlebar_text,
							   								  this,
							   								  BaseConfig.RESOURCE_VERSION );
	}
	
	@Override
	protected void populateViews()
	{
    	this.setContentView( R.layout.fantasy_tracker_activity );
    	// Populate the list view
    	this.list = (ListView) this.findViewById(R.id.fantasy_activity_list);
    	this.listAdapter = new FantasyAdapter(this, this, rowsAreClickable() );
    	this.list.setAdapter(this.listAdapter);
    	this.list.setOnItemClickListener(this);
    	
    	// configure buttons
    	this.buttonSeason = this.findViewById( R.id.fantasy_activity_button_season );
    	this.buttonSeasonText = (TextView) this.buttonSeason.findViewById( R.id.page_seg2_r_text );
    	this.buttonSeason.setOnClickListener(this);
    	
    	this.buttonWeek = this.findViewById( R.id.fantasy_activity_button_week );
    	this.buttonWeekText = (TextView) this.buttonWeek.findViewById( R.id.page_seg2_l_text );
    	this.buttonWeek.setOnClickListener(this);
	}
	
	@Override
	protected void populate()
	{
		//the strings that hold the text on the page
    	buttonWeekText.setText("This Week");
    	buttonSeasonText.setText("Regular Season");
		
        buttonWeek.setVisibility( View.VISIBLE );
        buttonSeason.setVisibility( View.VISIBLE );
    	
		if( this.dataStatsLookup == null )
		{
			// Without stats, both tabs show one NoPlayers row, and the edit list holds only the
			// AddPlayer row.
			ArrayList<FantasyRow> temp = new ArrayList<FantasyRow>();
			temp.add(new FantasyRow(FantasyRow.Type.NoPlayers));
			rowsSeason = temp;
			rowsWeek = temp;
			rowsEdit = rowsForEditing( new ArrayList<FantasyTeamSection>() );
		} else {
			// The edit rows are built from the week sections only.
			rowsWeek = rowsForSections( dataStatsLookup.week_sections );
			rowsSeason = rowsForSections( dataStatsLookup.season_sections );
			rowsEdit = rowsForEditing( dataStatsLookup.week_sections );
		}
		// select proper tab
		if( this.selection == null )
		{
			setSelection( Selection.Week );
		} else {
			setSelection( selection );
		}
	}
	
	/**
	 * For each section, it keeps only the players whose id is in the roster, then adds a header
	 * followed by those players; a section with no roster players adds nothing. With sections
	 * Guards[A,B] and Centers[C] and roster "A", the result is [Guards header, A]. Only an empty
	 * sections list yields the lone NoPlayers row.
	 */
	private ArrayList<FantasyRow> rowsForSections(ArrayList<FantasyTeamSection> sections) {
		ArrayList<FantasyRow> rows = new ArrayList<FantasyRow>();
		team = Tokenizer.tokenizeString( playerIds );
		if( sections.size() == 0 )
		{
			rows.add( new FantasyRow( FantasyRow.Type.NoPlayers ) );
		}
		
		for( FantasyTeamSection s : sections )
		{
			ArrayList<FantasyPlayer> players = new ArrayList<FantasyPlayer>();

			for (FantasyPlayer p : s.players) {
				if (team.contains(p.id)) {
					players.add( p );
				}
			}
			
			if( !players.isEmpty() )
			{
				rows.add( new FantasyRow( s, FantasyRow.HeaderType.Normal ) );
				for (FantasyPlayer p : players) {
					rows.add( new FantasyRow( p ) );
				}
			}
		}
		
		return rows;
	}
	
	/**
	 * This uses the same roster filter as rowsForSections, but it starts with an AddPlayer row and
	 * uses edit headers and RemovePlayer rows, so the result is never empty.
	 */
	private ArrayList<FantasyRow> rowsForEditing(ArrayList<FantasyTeamSection> sections) {
		ArrayList<FantasyRow> rows = new ArrayList<FantasyRow>();
		team = Tokenizer.tokenizeString( playerIds );
		rows.add(new FantasyRow( FantasyRow.Type.AddPlayer ));
		
		for( FantasyTeamSection s : sections )
		{
			ArrayList<FantasyPlayer> players = new ArrayList<FantasyPlayer>();

			for (FantasyPlayer p : s.players) {
				if (team.contains(p.id)) {
					players.add( p );
				}
			}
			
			if( !players.isEmpty() )
			{
				rows.add( new FantasyRow( s, FantasyRow.HeaderType.Edit ) );
				for (FantasyPlayer p : players) {
					rows.add( new FantasyRow( p, FantasyRow.Type.RemovePlayer ) );
				}
			}
		}
		return rows;
	}

	private void setSelection(final Selection selection)
	{
		this.selection = selection;
		switch(this.selection)
		{
		case Week:
			buttonWeek.setSelected( true );
			buttonSeason.setSelected( false );
			listAdapter.setItems(rowsWeek);
			break;
		case Season:
			buttonWeek.setSelected( false );
			buttonSeason.setSelected( true );
			listAdapter.setItems(rowsSeason);
			break;
		}
		// The list's data set changed, so the visible rows are redrawn.
		list.invalidateViews();
	}

	@Override
	public void onClick(View view) 
	{
		if( view.equals(buttonWeek) )
		{
			setSelection(Selection.Week);
		} else if( view.equals(buttonSeason) )
		{
			setSelection(Selection.Season);
		} else if( view.equals(editButton) )
		{
			// Entering edit mode with no players goes straight to search, because there is nothing
			// to remove; onResume clears the flag afterwards.
			if( !editing )
			{
				editing = true;
				editButton.setSelected(true);
				if( team.isEmpty() )
				{
					FantasySearchActivity.listener = this;
					super.startActivity( new Intent(this, FantasySearchActivity.class) );
				} else {
					listAdapter.setItems(rowsEdit);
					list.invalidateViews();
				}
			} else {
				editing = false;
				editButton.setSelected(false);
				// Leaving edit mode reloads the stats so that the tab rows reflect the ids added
				// or removed.
				super.refresh(false);
			}
		}
		
		// Every click, handled here or not, is also passed to the base class.
		super.onClick(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final FantasyRow row = listAdapter.itemAtIndex( position );
		switch( row.type )
		{
		case Player:
			super.startActivity( PlayerActivity.getIntent( this, row.player.id) );
			break;
		case RemovePlayer:
			// Removing a player rewrites the stored ids, then rebuilds the edit rows so the row
			// disappears at once; the week and season rows update on the next populate.
			removePlayerId(row.player.id);
			listAdapter.setItems(rowsForEditing(dataStatsLookup.week_sections));
			list.invalidateViews();
			break;
		case AddPlayer:
		    // With the check size > 49, a roster of 49 may still add a fiftieth player, and a
		    // roster of 50 gets the popup.
		    if (team != null && team.size() > MAX_PLAYERS-1) {
                String title    = "Player Limit Reached";
                String message  = "The Fantasy Tracker is limited to " + MAX_PLAYERS + " players.  Please remove one or more players before selecting any new players to track.";
                Popup.popup( this, title, message );
		    } else {
                FantasySearchActivity.listener = this;
                super.startActivity( new Intent(this, FantasySearchActivity.class) );
		    }
		    break;
		case NoPlayers:
			break;
		}
	}

	@Override
	public void onStatsGroupHeaderCellClicked(StatGroupHeaderCell cell, Object data)
	{
		final FantasyTeamSection section = (FantasyTeamSection) data;
		// The section and each of its players advance their column together, so the header and
		// rows stay matched.
		section.incrementColumn();
		for (FantasyPlayer player : section.players) {
			player.incrementColumn();
		}
		list.invalidateViews();
	}

	@Override
	public void onPlayerSelected(FantasySearchPlayer player)
	{
		// The check uses team as last tokenized; a duplicate is not stored again.
		boolean playerAlreadyAdded = team.contains( player.id );
		if (!playerAlreadyAdded) {
			addPlayerId( player.id );
		}
		// The search screen is popped whether or not the player was new, and the duplicate popup
		// follows.
		NavigationManager.popActivity();

		if (playerAlreadyAdded) {
		    String title    = "Duplicate Player Entry";
		    String message  = "You have already added this player to the Fantasy Tracker.  Please select another player.";
	        Popup.popup( this, title, message );
		}
	}
	
	@Override
	public void onSearchDataLoaded(FantasySearchData data) {
		searchData = data;
	}
	
	private void loadPlayerIds()
	{
		SharedPreferences settings = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
	    // The default is "", so a first run starts with an empty roster.
	    this.playerIds = settings.getString(PREF_PLAYER_IDS, "");
	    
	    // canned builds start with a sample roster
	    if (Config.CANNED && playerIds.equals("")) {
	    	final String cannedPlayerIds = "BRA371156,RYA238179,GOR411171,TUR608668,WAL468678,WEL219433";
	    	// playerIds is empty here, so no leading comma is added and the stored string equals
	    	// the canned list.
	    	addPlayerId( cannedPlayerIds );
	    }
	}
	
	/**
	 * Appends one id, or a comma-joined batch, with a comma separator: "A" plus "B" becomes "A,B".
	 * Both the field and the preference are updated.
	 */
	private void addPlayerId(String playerId)
	{
		SharedPreferences settings = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    String s = playerIds;
	    if( s.length() > 0 )
	    {
	    	s += ",";
	    }
	    s += playerId;
	    playerIds = s;
	    
	    editor.putString(PREF_PLAYER_IDS, s);
	    // commit writes synchronously before returning.
	    editor.commit();
	}
	
	private void removePlayerId(String playerId)
	{
		SharedPreferences settings = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		// This local list shadows the field of the same name; this.playerIds is rebuilt from it
		// below.
		ArrayList<String> playerIds = Tokenizer.tokenizeString(this.playerIds);
		if (playerIds.contains(playerId)) {
			// ArrayList.remove(Object) drops only the first matching id.
			playerIds.remove(playerId);
		}
		team = playerIds;
		this.playerIds = "";
		// The ids are joined again with commas between them, so [A,C] becomes "A,C", and an empty
		// list gives "".
		for( int i = 0; i < team.size(); ++i)
		{
			this.playerIds += team.get(i);
			if( i != team.size() - 1 )
			{
				this.playerIds += ",";
			}
		}
		editor.putString(PREF_PLAYER_IDS, this.playerIds);
		editor.commit();
	}
	
	/**
	 * Always true; the value is passed to the adapter when it is created.
	 */
	private boolean rowsAreClickable() {
		return true;
	}
}
