/*
 * Shows a hockey game's box score screen. loadWithNode parses the received node into a
 * BoxScoreData, and populate then fills either a schedule card or a period score grid, plus a stat
 * graph, scoring and penalty lists, and team headers. populate writes into views that
 * populateViews inflates and caches, so populateViews has to run first; the root stays invisible
 * until populate completes. Team logos come from ThumbnailCache when already cached; otherwise the
 * view is hidden and onImageRetreived later sets the bitmap and shows it. The titlebar's two
 * segments swap this screen for the play-by-play tracker through NavigationManager.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.icetracker.IcetrackerActivity;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.util.LogoFactory;

/**
 * Listens for clicks on the player stats button and both titlebar segments, and for logo bitmaps
 * arriving from ThumbnailCache.
 */
public class NHLBoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

	//Group Views
	private View rootView;
	private View playerStatsButton;
	private View teamsHeaderView;
	
	//Schedule
	private View scheduleItemView;
	
	//Score Grid
	private View scoreGridView;
	
//Graph
	private LinearLayout graphFrame;
	
	@Override
	protected int getCannedLoadingId() {
		// Uses the first resource id listed for the current gameId in canned_resources.
		return canned_resources.get(gameId).get(0);
	}

	@Override
	protected void loadWithNode(Node data) {
		// dataBoxScore is assigned before super.loadWithNode runs, so the parsed data already
		// exists during the base handling.
		dataBoxScore = new BoxScoreData(data, gameId);
		super.loadWithNode(data);
	}
	
	@Override
	protected boolean loadRequired() {
		// A load is required only while no parse has produced dataBoxScore; once it is set, the
		// existing data is reused.
		return dataBoxScore == null;
	}
	
/* 
  _____ _ _   _      _                 
 |_   _(_) |_| | ___| |__   __ _ _ __ 
   | | | | __| |/ _ \ '_ \ / _` | '__|
   | | | | |_| |  __/ |_) | (_| | |   
   |_| |_|\__|_|\___|_.__/ \__,_|_|   
                                      
 */	
	
	@Override
	protected void populateTitlebar() {
		
		// The default title is hidden because the segmented control set as the center view takes
		// its place.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		View v = inflate.inflate(R.layout.nhl_box_score_titlebar_segmented, null);
    	
    	titlebar.setCenterView(v);
    	
    	titlebarButtonLeft = (TextView) v.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText(getResources().getString(R.string.box_score));
		titlebarButtonLeft.setOnClickListener(this);
		// Both segments start disabled and stay that way until populate calls
		// enableTitlebarButtons after the data has been shown.
		titlebarButtonLeft.setEnabled(false);
		
		titlebarButtonRight = (TextView) v.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_right);
		titlebarButtonRight.setText(getResources().getString(R.string.play_by_play));
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonRight.setEnabled(false);
		
		// Marks the segment that matches this screen's type, which is BOX.
		setSegButtons(this.getType());
    }
	
	@Override
	protected void populateViews() {

		super.populateViews();
		
		setContentView(R.layout.nhl_box_score_activity);
		rootView = findViewById(R.id.root);
		// The root stays invisible until populate has filled every section, so half-filled views
		// are never shown.
		rootView.setVisibility(View.INVISIBLE);
		
		graphFrame = (LinearLayout)findViewById(R.id.graph_frame);

		scoreGridView = findViewById(R.id.box_score_row_score_full);

		teamsHeaderView = findViewById(R.id.box_score_row_teams_header);
		scheduleItemView = findViewById(R.id.box_score_schedule_item_view);
				
		playerStatsButton = findViewById(R.id.box_score_row_player_stats_button);
		// Taps on this button go to onClick, which opens the player stats screen.
		playerStatsButton.setOnClickListener(this);
		
	}

/* 
 ____                 _       _       
|  _ \ ___  _ __  ___| | __ _| |_ ___ 
| |_) / _ \| '_ \/ __| |/ _` | __/ _ \
|  __/ (_) | |_) \__ \ | (_| | ||  __/
|_|   \___/| .__/|___/_|\__,_|\__\___|
           |_|                         
*/

	@Override
	protected void populate() {
		// The base populate runs first, even when there is no data yet.
		super.populate();

		// Either early return leaves the root invisible and the titlebar segments disabled.
		if (dataBoxScore == null)
			return;
		
		if(dataBoxScore.boxData == null)
			return;

		// A preview game shows the schedule card in place of the score grid. Every other state
		// shows the grid, and one of the two is always hidden.
		if (dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW){
			populateScheduleView();
			scheduleItemView.setVisibility(View.VISIBLE);
			scoreGridView.setVisibility(View.GONE);
		}else{
			populateScoreGrid(scoreGridView, dataBoxScore);
			scheduleItemView.setVisibility(View.GONE);
			scoreGridView.setVisibility(View.VISIBLE);
		}
		
		populateGraph();
		populateScoring();
		populatePenalties();
		
		// Player stats are offered only once the game is no longer a preview.
		playerStatsButton.setVisibility(dataBoxScore.box_state != BoxScoreData.BoxState.PREVIEW ? View.VISIBLE:View.GONE);

		FontTextView leftTeamHeaderTextView = ((FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_left));
		// Away goes on the left and home on the right, the same order as the score grid rows.
		leftTeamHeaderTextView.setText(dataBoxScore.awayTeam.triCode);
		
		FontTextView rightTeamHeaderTextView = ((FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_right));
		rightTeamHeaderTextView.setText(dataBoxScore.homeTeam.triCode);
		
		rootView.setVisibility(View.VISIBLE);
		enableTitlebarButtons();
		
	}

	/**
	 * Fills the preview card: the left slot holds the away name, record and formatted day of week,
	 * and the right slot holds the home name, record and time. The left TV label is hidden.
	 */
	private void populateScheduleView(){
		
		//Away 

		format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);

		format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);

		scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);

		//Home Team
		
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);

		format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);

		//Logos
		
		String awayLogoUrl = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
		String homeLogoUrl = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

		// A cached logo is set right away. Otherwise the slot is hidden, and the ImageView is
		// passed as the tag so onImageRetreived can find it and show the bitmap.
		if (ThumbnailCache.containsImageForUrl(awayLogoUrl)) {
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(awayLogoUrl));
		}else{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, awayLogoUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
		}
		
		if (ThumbnailCache.containsImageForUrl(homeLogoUrl)) {
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(homeLogoUrl));
		}else{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, homeLogoUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
		}
		
	}
	
	/**
	 * Builds one LinearGraphStatView per stat, in section order, each using the away and home
	 * primary colors.
	 */
	private void populateGraph(){
		
		if (dataBoxScore == null || dataBoxScore.statsSections == null)
			return;
		
		// Clearing first stops rows from piling up when populate runs again on the same views.
		graphFrame.removeAllViews();

		int awayColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
		int homeColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);

		for(int section = 0; section < dataBoxScore.statsSections.size(); section++) {

			for(BoxScoreStat boxScoreStat: dataBoxScore.statsSections.get(section).stats) {
				LinearGraphStatView statView = new LinearGraphStatView(this);
				statView.setColors(awayColor, homeColor);
				statView.setValue(boxScoreStat, LinearGraphStatView.Type.BOX_SCORE);
				graphFrame.addView(statView);
			}

			// A spacer goes only between sections, never after the last one. For example, sections
			// holding 3 and 2 stats give 3 rows, a spacer, then 2 rows.
			if (section < dataBoxScore.statsSections.size() -1)
				graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
		}
		
	}
	
	/**
	 * Fills the period grid. The header state and the columns follow boxData's own box_state, not
	 * dataBoxScore.box_state.
	 */
	private void populateScoreGrid(View target,BoxScoreData data){

		//set team tri-codes
		format.formatTextView(target, R.id.box_score_row_score_away_team, data.awayTeam.triCode);
		format.formatTextView(target, R.id.box_score_row_score_home_team, data.homeTeam.triCode);

		LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

		BoxScoreBoxData s = dataBoxScore.boxData;
		switch (s.box_state){
		case PREVIEW:{
			
			// For a preview, the state line shows date and time, the labels are fixed as 1 to 4
			// and T, the period cells are blank, and the totals show "--".
			format.formatTextView(target, R.id.box_score_row_score_state, data.date_formatted + ", " + data.time_formatted );
			
			format.formatTextView(target, R.id.box_score_row_score_label_one, "1");
			format.formatTextView(target, R.id.box_score_row_score_label_two, "2");
			format.formatTextView(target, R.id.box_score_row_score_label_three, "3");
			format.formatTextView(target, R.id.box_score_row_score_label_four, "4");
			format.formatTextView(target, R.id.box_score_row_score_label_total, "T");
			
			format.formatTextView(target, R.id.box_score_row_score_period_one_away, "");
			format.formatTextView(target, R.id.box_score_row_score_period_two_away, "");
			format.formatTextView(target, R.id.box_score_row_score_period_three_away, "");
			format.formatTextView(target, R.id.box_score_row_score_period_four_away, "");
			format.formatTextView(target, R.id.box_score_row_score_period_total_away, "--");

			format.formatTextView(target, R.id.box_score_row_score_period_one_home, "");
			format.formatTextView(target, R.id.box_score_row_score_period_two_home, "");
			format.formatTextView(target, R.id.box_score_row_score_period_three_home, "");
			format.formatTextView(target, R.id.box_score_row_score_period_four_home, "");
			format.formatTextView(target, R.id.box_score_row_score_period_total_home, "--");

			format.setViewVisibility(target, R.id.box_score_row_score_label_ot_frame, View.GONE);
			format.setViewVisibility(target, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
			format.setViewVisibility(target, R.id.box_score_row_score_period_ot_home_frame, View.GONE);

			break;}
		case FINAL:
		case CURRENT:{

			// These four columns are read without null checks, so the periods map is expected to
			// hold ONE, TWO, THREE and TOTAL for final and current games.
			BoxScoreBoxPeriod p1 = s.periods.get(BoxScoreBoxPeriod.Column.ONE);
			BoxScoreBoxPeriod p2 = s.periods.get(BoxScoreBoxPeriod.Column.TWO);
			BoxScoreBoxPeriod p3 = s.periods.get(BoxScoreBoxPeriod.Column.THREE);
			BoxScoreBoxPeriod pT = s.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

			format.formatTextView(target, R.id.box_score_row_score_state, s.state);
			format.formatTextView(target, R.id.box_score_row_score_label_one, p1.name);
			format.formatTextView(target, R.id.box_score_row_score_label_two, p2.name);
			format.formatTextView(target, R.id.box_score_row_score_label_three, p3.name);
			format.formatTextView(target, R.id.box_score_row_score_label_total, pT.name);
			
			format.formatTextView(target, R.id.box_score_row_score_period_one_away, p1.away);
			format.formatTextView(target, R.id.box_score_row_score_period_two_away, p2.away);
			format.formatTextView(target, R.id.box_score_row_score_period_three_away, p3.away);
			format.formatTextView(target, R.id.box_score_row_score_period_total_away, pT.away);
			
			format.formatTextView(target, R.id.box_score_row_score_period_one_home, p1.home);
			format.formatTextView(target, R.id.box_score_row_score_period_two_home, p2.home);
			format.formatTextView(target, R.id.box_score_row_score_period_three_home, p3.home);
			format.formatTextView(target, R.id.box_score_row_score_period_total_home, pT.home);
			
			// The grid views are reused across populate calls, so the OT column is shown or hidden
			// each time rather than left in whatever state it had before.
			if (s.hasOT){
				
				BoxScoreBoxPeriod pOT = s.periods.get(BoxScoreBoxPeriod.Column.OT);
				
				format.formatTextView(target, R.id.box_score_row_score_label_ot, pOT.name);
				
				format.formatTextView(target, R.id.box_score_row_score_period_ot_away, pOT.away);
				format.formatTextView(target, R.id.box_score_row_score_period_ot_home, pOT.home);
				
				format.setViewVisibility(target, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(target, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(target, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			}
			else{
				format.setViewVisibility(target, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(target, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(target, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}
			
			break;}
		}

	}
	
	/**
	 * Rebuilds the scoring list. Each scoring period gets a left/right header with its main
	 * heading and subheading, then one row per play. A period with no plays shows only its header.
	 */
	private void populateScoring() {
		// Inflate score rows.

		LinearLayout scoring_rows = (LinearLayout) findViewById(R.id.box_score_row_scoring_rows);
		scoring_rows.removeAllViews();

		for (BoxScoreScoringPeriod scoringPeriod : dataBoxScore.scoringPeriods) {

			View periodHeader = inflate.inflate(R.layout.header_in_page_lr, null);
			// setPadding takes pixels, so this is 5 px on the left and right, not dp.
			periodHeader.setPadding(5, 0, 5, 0);

			format.formatTextView(periodHeader, R.id.header_in_page_text_left, scoringPeriod.mainHeading);
			format.formatTextView(periodHeader, R.id.header_in_page_text_right, scoringPeriod.subHeading);

			scoring_rows.addView(periodHeader);


			// BoxScoreScoringPeriod is iterated directly to get its plays in order.
			for(BoxScoreScoringPlay scoringPlay : scoringPeriod) {

				View v = inflate.inflate(R.layout.box_score_row_scoring_play, null);

				DLog.v(scoringPlay.time + " : " + scoringPlay.title + ", " + scoringPlay.description);

				format.formatTextView(v, R.id.box_score_row_play_time, scoringPlay.time);
				format.formatTextView(v, R.id.box_score_row_play_title, scoringPlay.title);
				format.formatTextView(v, R.id.box_score_row_play_description, scoringPlay.description);

//				Image

				String teamLogoURL = LogoFactory.logoUrl(scoringPlay.team, LogoFactory.BackgroundType.LIGHT);
				if (ThumbnailCache.containsImageForUrl(teamLogoURL)) {
					format.formatImageView(v, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(teamLogoURL));
				} else {
					ImageView awayIV = (ImageView) v.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(v, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, teamLogoURL, this, awayIV);
				}



				scoring_rows.addView(v);
			}
		}
	}

	/**
	 * Builds the penalty list with the same header and row layouts and the same period and play
	 * types as the scoring list.
	 */
	private void populatePenalties() {
		// Inflate penalty rows.

		
		LinearLayout penalty_rows = (LinearLayout) findViewById(R.id.box_score_row_penalty_rows);
		penalty_rows.removeAllViews();

		for (BoxScoreScoringPeriod penaltyPeriod : dataBoxScore.penaltyPeriods) {

			// Each penalty period header shows its main heading on the left and its subheading on
			// the right, matching the scoring headers.
			View penaltyHeader = inflate.inflate(R.layout.header_in_page_lr, null);
			penaltyHeader.setPadding(5, 0, 5, 0);

			format.formatTextView(penaltyHeader, R.id.header_in_page_text_left, penaltyPeriod.mainHeading);
			format.formatTextView(penaltyHeader, R.id.header_in_page_text_right, penaltyPeriod.subHeading);

			penalty_rows.addView(penaltyHeader);


			for(BoxScoreScoringPlay scoringPlay : penaltyPeriod) {

				View v = inflate.inflate(R.layout.box_score_row_scoring_play, null);

				DLog.v(scoringPlay.time + " : " + scoringPlay.title + ", " + scoringPlay.description);

				format.formatTextView(v, R.id.box_score_row_play_time, scoringPlay.time);
				format.formatTextView(v, R.id.box_score_row_play_title, scoringPlay.title);
				format.formatTextView(v, R.id.box_score_row_play_description, scoringPlay.description);				
				
//				Image

				String teamLogoURL = LogoFactory.logoUrl(scoringPlay.team, LogoFactory.BackgroundType.LIGHT);
				if (ThumbnailCache.containsImageForUrl(teamLogoURL)) {
					format.formatImageView(v, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(teamLogoURL));
				} else {
					ImageView awayIV = (ImageView) v.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(v, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, teamLogoURL, this, awayIV);
				}


				penalty_rows.addView(v);
			}

		}
	}
	
	@Override
	protected GameStatsActivityType getType() {
		// This screen's type, used to mark the segmented control and to ignore taps on the segment
		// already showing.
		return GameStatsActivityType.BOX;
	}
	
	@Override
	public void onClick(View v) {

		GameStatsActivityType type = getType();

		//	Headers
		
		if (v.equals(playerStatsButton)) {
			Intent i = new Intent(this, GamePlayerFragmentActivity.class);
			i.putExtra("Gametracker activity extra game id", gameId);
			super.startActivity(i);
		}

		//	Titlebar Buttons

		if (v.equals(titlebarButtonLeft) && type != GameStatsActivityType.BOX) {
			setSegButtons(GameStatsActivityType.BOX);

			Intent i = new Intent(this, NHLBoxScoreActivity.class);
			writeState(i);
			NavigationManager.replaceTopActivity(this, i);

		} else if (v.equals(titlebarButtonRight) && type != GameStatsActivityType.TRACKER) {
			setSegButtons(GameStatsActivityType.TRACKER);

			Intent i = new Intent(this, IcetrackerActivity.class);
			writeState(i);
			NavigationManager.replaceTopActivity(this, i);
		}
	}
	
	@Override
	public void onImageRetreived(String URL, final Bitmap bitmap, Object tag) {
		
		// The tag is the ImageView handed to retreiveImage. Tags of any other kind are ignored,
		// and the view is made visible again once its bitmap is set.
		if (tag instanceof ImageView){
			ImageView imageView = (ImageView) tag;
			if (imageView != null){
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public String getAnalyticsMinorString() {
		// The game id is the minor analytics string, so events are split per game.
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gs_box;
	}
	
	@Override
    protected int getLoadingPath()
    {
    	// Identifies the box score loading path used by the base loading logic.
    	return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }
	
}
