/*
 * Shows a game's play-by-play as a list that can be filtered to all plays or scoring plays, and to
 * one period. populateViews binds the views and hides the controls. loadWithNode stores the parsed
 * PlaysData, and populate must run after it because it reads that data. populate starts thumbnail
 * downloads, fills logos and team names, and splits the plays into per-period row lists kept in
 * two maps. selectList records the current filter and period, highlights the matching buttons and
 * swaps the adapter's rows; onClick routes button taps to it, and finished thumbnails return
 * through onImageRetreived.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayListAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PlayByPlayActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener {
	
	public static final String EXTRA_GAME_ID = "play by play activity game id";
	public static final String EXTRA_IS_NCAA_BASKETBALL = "play by play activity is ncaa basketball";
	
	/**
	 * fromString maps "1" to "4" and "OT" to their constants and falls back to Q1 for anything
	 * else, so "5" gives Q1; a null period throws, because equals is called on it.
	 */
	public enum Quarter { Q1, Q2, Q3, Q4, OT;
		public static Quarter fromString(String period) {
			if (period.equals("1"))
				return Q1;
			else if (period.equals("2"))
				return Q2;
			else if (period.equals("3"))
				return Q3;
			else if (period.equals("4"))
				return Q4;
			else if (period.equals("OT"))
				return OT;
			else
				return Q1;
		} 
	};

	/**
	 * Chooses which map, allMap or scoresMap, the list reads its rows from.
	 */
	private enum ListSelection { ALL, SCORES };
	
	/**
	 * Set in loadWithNode and read throughout populate.
	 */
	private PlaysData data;
	private TextView homeLabel;
	private TextView awayLabel;
	private ImageView logoHome;
	private ImageView logoAway;
	
	private ListView list;
	private PlayListAdapter listAdapter;
	
	private FontButton buttonAll;
	private FontButton buttonScores;
	private FontButton button1st;
	private FontButton button2nd;
	private FontButton button3rd;
	private FontButton button4th;
	private FontButton buttonOT;
	private List<FontButton> quarterButtons;
	
	/**
	 * Both maps go from period to rows; after rowsForAll each of the five periods has a list with
	 * at least one row, using a NoPlay placeholder when there are no plays.
	 */
	private HashMap<Quarter, ArrayList<PlayRow>> allMap;
	private HashMap<Quarter, ArrayList<PlayRow>> scoresMap;
	private View logoBar;
	
	/**
	 * Both stay null until the first selectList; populate then reuses them, so a refresh keeps the
	 * user's current tab and period.
	 */
	private ListSelection selection;
	private Quarter quarter;
	
	private String gameId;
	private boolean is_ncaa_basketball;
	/**
	 * True only when plays or scoring plays exist outside periods 1 to 4; it decides whether the
	 * OT button is enabled.
	 */
	private boolean has_overtime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// gameId is set before super.onCreate, so getLoadingId and getAnalyticsMinorString already
		// return it if they are called during that call.
		gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
		is_ncaa_basketball = getIntent().getBooleanExtra(EXTRA_IS_NCAA_BASKETBALL, false);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() {
		// Every filter button and the logo bar start as GONE, so nothing can be tapped before
		// populate has data and has set selection.
		this.setContentView(R.layout.play_by_play_activity);
		this.list = (ListView)findViewById(R.id.play_by_play_activity_list);
		this.listAdapter = new PlayListAdapter(this);
		this.list.setAdapter(this.listAdapter);
		
		this.buttonAll = (FontButton)findViewById(R.id.play_by_play_activity_button_all_plays);
		this.buttonAll.setText("ALL PLAYS");
		this.buttonAll.setOnClickListener(this);
		this.buttonAll.setVisibility(View.GONE);
		
		this.buttonScores = (FontButton)findViewById(R.id.play_by_play_activity_button_scoring_plays);
		this.buttonScores.setText("SCORING PLAYS");
		this.buttonScores.setOnClickListener(this);
		this.buttonScores.setVisibility(View.GONE);
		
		this.button1st = (FontButton)findViewById(R.id.play_by_play_activity_button_1st);
		this.button1st.setText("1ST");
		this.button1st.setTag(Quarter.Q1);
		this.button1st.setOnClickListener(this);
		this.button1st.setVisibility(View.GONE);

		this.button2nd = (FontButton)findViewById(R.id.play_by_play_activity_button_2nd);
		this.button2nd.setText("2ND");
		this.button2nd.setTag(Quarter.Q2);
		this.button2nd.setOnClickListener(this);
		this.button2nd.setVisibility(View.GONE);
		
		this.button3rd = (FontButton)findViewById(R.id.play_by_play_activity_button_3rd);
		this.button3rd.setText("3RD");
		this.button3rd.setTag(Quarter.Q3);
		this.button3rd.setOnClickListener(this);
		this.button3rd.setVisibility(View.GONE);
		
		this.button4th = (FontButton)findViewById(R.id.play_by_play_activity_button_4th);
		this.button4th.setText("4TH");
		this.button4th.setTag(Quarter.Q4);
		this.button4th.setOnClickListener(this);
		this.button4th.setVisibility(View.GONE);
		
		this.buttonOT = (FontButton)findViewById(R.id.play_by_play_activity_button_ot);
		this.buttonOT.setText("OT");
		this.buttonOT.setTag(Quarter.OT);
		this.buttonOT.setOnClickListener(this);
		this.buttonOT.setVisibility(View.GONE);
		
		// The enum tags set above are compared by identity in selectList; this works because each
		// enum constant is a single instance.
		this.quarterButtons = Arrays.asList(new FontButton[] {button1st, button2nd, button3rd, button4th, buttonOT});
		
		this.logoBar = (View)findViewById(R.id.pbp_activity_logo_bar);
		this.logoBar.setVisibility(View.GONE);
		
		// In the NBL app the fields are bound crosswise: logoHome and homeLabel use the away view
		// ids, and logoAway and awayLabel use the home ones, so each team appears on the opposite
		// side of the layout.
		if (Config.isNBLApp()) {
			this.logoHome = (ImageView)findViewById(R.id.pbp_activity_away_logo);
			this.logoHome.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
			this.logoAway = (ImageView)findViewById(R.id.pbp_activity_home_logo);
			this.logoAway.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
			this.homeLabel = (TextView)findViewById(R.id.pbp_activity_away_label);
			this.awayLabel = (TextView)findViewById(R.id.pbp_activity_home_label);
		}
		else {
			this.logoAway = (ImageView)findViewById(R.id.pbp_activity_away_logo);
			this.logoAway.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
			this.logoHome = (ImageView)findViewById(R.id.pbp_activity_home_logo);
			this.logoHome.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
			this.awayLabel = (TextView)findViewById(R.id.pbp_activity_away_label);
			this.homeLabel = (TextView)findViewById(R.id.pbp_activity_home_label);			
		}
	}

	@Override
	protected String getLoadingId() {
		return gameId;
	}

	@Override
	protected void loadWithNode(Node node) {
		data = new PlaysData(node);
	}

	@Override
	protected void populate() {
		//Need to load all the thumbnails for the player responses
		for (Plays periodData : data) {
			for (Play play : periodData) {
				ThumbnailCache.retreiveImage(mainHandler, play.thumb_url, null, play);
			}
		}
		
		setTitle(data.title);
		
		// The adapter gets the teams and this activity as its image cache listener before any rows
		// are set.
		listAdapter.setTeams(data.homeTeam, data.awayTeam);
		listAdapter.setCacheListener(this, mainHandler);
		LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoAway), null);
		LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoHome), null);
        
		awayLabel.setText(data.awayTeam.name);
		homeLabel.setText(data.homeTeam.name);
		
		// The rows must be built before the buttons are shown, because has_overtime is only set
		// inside rowsForAll and buttonOT is enabled from it below.
		rowsForAll(data);
		
		this.buttonAll.setVisibility(View.VISIBLE);
		this.buttonScores.setVisibility(View.VISIBLE);
		this.button1st.setVisibility(View.VISIBLE);
		this.button2nd.setVisibility(View.VISIBLE);

		// For NCAA games only the 1ST and 2ND buttons become visible; 3RD and 4TH stay GONE.
		if (!is_ncaa_basketball) {
			this.button3rd.setVisibility(View.VISIBLE);
			this.button4th.setVisibility(View.VISIBLE);
		}
		
		this.buttonOT.setVisibility(View.VISIBLE);
		// OT is always shown but can only be tapped when overtime rows exist.
		this.buttonOT.setEnabled(has_overtime);
		
		this.logoBar.setVisibility(View.VISIBLE);
		
		// The first populate opens ALL on the data's default tab, passed through
		// Quarter.fromString; later populates restore the selection the user had.
		if (selection == null)
			selectList(ListSelection.ALL, Quarter.fromString(data.defaultTab));
		else {
			selectList(selection, quarter);
		}		        
	}
	
	/**
	 * Sorts every play into one list per period and, if it scores, into a matching scoring list.
	 * Any period other than "1" to "4", such as "OT" or "5", goes to the overtime lists. The same
	 * PlayRow object is shared by both lists.
	 */
	private void rowsForAll(PlaysData data) {
		
		initRows();
		
		ArrayList<PlayRow> qu1Rows = new ArrayList<PlayRow>();
		ArrayList<PlayRow> qu2Rows = new ArrayList<PlayRow>();
		ArrayList<PlayRow> qu3Rows = new ArrayList<PlayRow>();
		ArrayList<PlayRow> qu4Rows = new ArrayList<PlayRow>();
		ArrayList<PlayRow> qotRows = new ArrayList<PlayRow>();
		
		ArrayList<PlayRow> s1Data = new ArrayList<PlayRow>();
		ArrayList<PlayRow> s2Data = new ArrayList<PlayRow>();
		ArrayList<PlayRow> s3Data = new ArrayList<PlayRow>();
		ArrayList<PlayRow> s4Data = new ArrayList<PlayRow>();
		ArrayList<PlayRow> sotData = new ArrayList<PlayRow>();
		
		PlayRow buildRow;

		for (Plays periodData : data) {
			for (Play play : periodData) {

				PlayRow row = null;
				
				ArrayList<PlayRow> allList;
				ArrayList<PlayRow> scoringList;
				if (play.period.equals("1")) {
					allList = qu1Rows;
					scoringList = s1Data;
				}
				else if (play.period.equals("2")) {
					allList = qu2Rows;
					scoringList = s2Data;
				}
				else if (play.period.equals("3")) {
					allList = qu3Rows;
					scoringList = s3Data;
				}
				else if (play.period.equals("4")) {
					allList = qu4Rows;
					scoringList = s4Data;
				}
				else {
					allList = qotRows;
					scoringList = sotData;
				}
				
				// NEUTRAL plays use the single-argument row constructor; any other type passes
				// true only for HOME, so AWAY and any other non-neutral type pass false.
				if (play.type == Play.PlayType.NEUTRAL) {
					buildRow = new PlayRow(play);
					allList.add(buildRow);
					row = buildRow;
				}
				else {
					buildRow = new PlayRow(play, play.type == Play.PlayType.HOME);
					allList.add(buildRow);
					row = buildRow;
				}

				if (play.scoring)
					scoringList.add(row);
			}
		}
		
		if (qu1Rows.isEmpty())
			qu1Rows.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s1Data.isEmpty())
			s1Data.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (qu2Rows.isEmpty())
			qu2Rows.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s2Data.isEmpty())
			s2Data.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (qu3Rows.isEmpty())
			qu3Rows.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s3Data.isEmpty())
			s3Data.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (qu4Rows.isEmpty())
			qu4Rows.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s4Data.isEmpty())
			s4Data.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		// This must come before the OT placeholders are added below; otherwise both lists would be
		// non-empty and has_overtime would always be true.
		has_overtime = !qotRows.isEmpty() || !sotData.isEmpty();
		
		if (qotRows.isEmpty())
			qotRows.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (sotData.isEmpty())
			sotData.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		// put replaces the lists from any earlier populate, so a refresh rebuilds every period
		// instead of appending to it.
		allMap.put(Quarter.Q1, qu1Rows);
		allMap.put(Quarter.Q2, qu2Rows);
		allMap.put(Quarter.Q3, qu3Rows);
		allMap.put(Quarter.Q4, qu4Rows);
		allMap.put(Quarter.OT, qotRows);

		scoresMap.put(Quarter.Q1, s1Data);
		scoresMap.put(Quarter.Q2, s2Data);
		scoresMap.put(Quarter.Q3, s3Data);
		scoresMap.put(Quarter.Q4, s4Data);
		scoresMap.put(Quarter.OT, sotData);
	}
	
	/**
	 * Creates the maps only once; later refreshes reuse the same maps and overwrite their entries.
	 */
	private void initRows() {

		if (this.allMap == null) this.allMap = new HashMap<Quarter, ArrayList<PlayRow>>();
		if (this.scoresMap == null) this.scoresMap = new HashMap<Quarter, ArrayList<PlayRow>>();
	}
	
	
	@Override
	public void onClick(View target) {

		// A tap on the filter or period that is already active changes nothing; only one branch
		// can run per tap.
		if (target.equals(buttonAll) && selection != ListSelection.ALL)
			selectList(ListSelection.ALL, quarter);
		else if (target.equals(buttonScores) && selection != ListSelection.SCORES)
			selectList(ListSelection.SCORES, quarter);
		
		else if (target.equals(button1st) && quarter != Quarter.Q1)
			selectList(selection, Quarter.Q1);
		else if (target.equals(button2nd) && quarter != Quarter.Q2)
			selectList(selection, Quarter.Q2);
		else if (target.equals(button3rd) && quarter != Quarter.Q3)
			selectList(selection, Quarter.Q3);
		else if (target.equals(button4th) && quarter != Quarter.Q4)
			selectList(selection, Quarter.Q4);
		else if (target.equals(buttonOT) && quarter != Quarter.OT)
			selectList(selection, Quarter.OT);

		// Every tap is also passed to the base class, including taps that changed nothing here.
		super.onClick(target);
	}
	
	/**
	 * Stores the choice in the fields, updates the selected state of all seven buttons, then swaps
	 * the list contents on the UI thread.
	 */
	private void selectList(ListSelection sel, Quarter quar) {
		
		selection = sel;
		quarter = quar;
		
		switch (selection) {
		case ALL:
			
			buttonAll.setSelected(true);
			buttonScores.setSelected(false);
			
			// Exactly one period button is marked selected, the one whose tag is the current
			// quarter.
			for (FontButton q : quarterButtons)
				q.setSelected(q.getTag() == quarter);

			// runOnUiThread runs the task at once when called on the UI thread and otherwise posts
			// it. The task reads the quarter field when it runs, not when it is posted.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A synthetic ACTION_CANCEL at position 0,0 resets any touch or press state
					// that is still tied to rows about to be replaced.
					MotionEvent event = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_CANCEL, 0, 0, 0);

					list.dispatchTouchEvent(event); // cancel any touch in progress before swapping the items
					event.recycle();

					// After populate every Quarter key is present, so get does not return null
					// here.
					listAdapter.setItems(allMap.get(quarter));
					listAdapter.notifyDataSetChanged();
					list.invalidateViews();
					// Jumps back to the first row, so a new filter or period opens at the top.
					list.setSelection(0);
				}
			});

			break;
			
		// Same steps as ALL, but the rows come from scoresMap.
		case SCORES:
			buttonAll.setSelected(false);
			buttonScores.setSelected(true);

			for (FontButton q : quarterButtons)
				q.setSelected(q.getTag() == quarter);
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MotionEvent event = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_CANCEL, 0, 0, 0);

					list.dispatchTouchEvent(event); // cancel any touch in progress before swapping the items
					event.recycle();

					listAdapter.setItems(scoresMap.get(quarter));
					listAdapter.notifyDataSetChanged();
					list.invalidateViews();
					list.setSelection(0);
				}
			});
			break;
		}

	}
	
	/**
	 * The token is the Play given to ThumbnailCache in populate. The row view is looked up by the
	 * play's description used as a view tag, so a row that is not on screen gives null, and the
	 * image is only logged.
	 */
	@Override
	public void onImageRetreived(String url, Bitmap image, Object token) {
		Play play = (Play)token;
		
		View tokenView = (View)list.findViewWithTag(play.description);
		
		if (tokenView != null && image != null) {
			// Home plays use a different thumbnail view id from all other play types.
			int thumbId = (play.type == Play.PlayType.HOME) ? R.id.pbp_home_list_item_headshot_thumb : R.id.pbp_list_item_headshot_thumb;
			format.formatImageView(tokenView, thumbId, image, true);
		}
		else {
			DLog.v("Found null in onImageRetrieved: view:" + (tokenView==null) + " play: " + (play==null));
		}
	}

	/**
	 * Analytics are reported per game, using the same id the data is loaded with.
	 */
	@Override
	public String getAnalyticsMinorString() {
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_pbp;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_PLAYS;
	}
	
	/**
	 * Turns on automatic updates and the refresh button. Each reload runs populate again, which
	 * rebuilds the rows and keeps the current selection.
	 */
	@Override
	public boolean shouldAutoupdate() {
		return true;
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
