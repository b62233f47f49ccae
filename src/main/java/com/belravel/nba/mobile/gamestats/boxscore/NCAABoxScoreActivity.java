/*
 * Shows a box score screen for a college game, built from a parsed XML node. loadWithNode turns
 * the node into a BoxScoreData. populateViews inflates the layout, looks up the views and hides
 * the root. populate reads those views, so it must run after populateViews; it fills a score grid,
 * a stack of stat bars and a list of scoring plays, then reveals the root. The sport string picks
 * the grid layout: basketball shows two periods plus a total, baseball and softball show R/H/E,
 * and any other sport shows four periods plus a total. Team logos missing from ThumbnailCache are
 * fetched asynchronously and shown later by onImageRetreived.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Implements ImageCacheListener so that ThumbnailCache.retreiveImage, which is given this activity
 * and a target ImageView, can report back through onImageRetreived.
 */
public class NCAABoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	/**
	 * Holds one LinearGraphStatView per stat plus spacer views; populateGraph empties it and
	 * rebuilds it each time it runs.
	 */
	private LinearLayout graphFrame;

	/**
	 * Set INVISIBLE in populateViews and VISIBLE only at the end of populate, so the screen is not
	 * shown half filled.
	 */
	private View rootView;
	private View scoreGridView;
	private View teamsHeaderView;
	
	@Override
	protected void loadWithNode(Node dataNode) 
	{
		// dataBoxScore is assigned before delegating to the parent, so any later step that reads
		// it sees the parsed data; loadRequired reports false from then on.
		dataBoxScore = new BoxScoreData(dataNode, gameId);
		super.loadWithNode(dataNode);
	}

	@Override
	protected boolean loadRequired() {
		// Only a null box score asks for a load; data already parsed is reused as it is.
		return dataBoxScore == null;
	}

	@Override
	protected void populateViews() 
	{
		//Load the views
		setContentView(R.layout.ncaa_box_score_activity);
		
		rootView = findViewById(R.id.root);
		// INVISIBLE rather than GONE keeps the layout measured while the content is hidden.
		rootView.setVisibility(View.INVISIBLE);
		
		graphFrame = ((LinearLayout) findViewById(R.id.graph_frame));
		
		scoreGridView = findViewById(R.id.box_score_row_score_full);
		teamsHeaderView = findViewById(R.id.box_score_row_teams_header);
		
		// Both side buttons are hidden unconditionally on this screen.
		findViewById(R.id.box_button_left).setVisibility(View.GONE);
		findViewById(R.id.box_button_right).setVisibility(View.GONE);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void populate() 
	{
		super.populate();

		// The sport checks below differ. "Football" must match exactly, "Basketball" only has to
		// appear inside the string (so "Men's Basketball" matches), and baseball and softball
		// match whole strings ignoring case. Any other sport hides the right titlebar button.
		sport = dataBoxScore.sport;
		
		if(sport.equals("Football"))
		{
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("DRIVES");
		}
		else if(sport.contains("Basketball"))
		{
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("PLAY-BY-PLAY");
		}
		else
		{
			titlebarButtonRight.setVisibility(View.GONE);
		}
		
		// The score grid, graph and scoring list are filled first; the teams header and the root's
		// visibility are set after them.
		populateScoreGrid(scoreGridView, dataBoxScore);
		populateGraph();
		populateScoring();
		
		//teams header: home on the left, away on the right
		((FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_left)).setText(dataBoxScore.homeTeam.full_name);
		((FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_right)).setText(dataBoxScore.awayTeam.full_name);
		
		// hide the teams header on baseball and softball games
		if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
		{
			teamsHeaderView.setVisibility(View.GONE);
		}
		else
		{
			teamsHeaderView.setVisibility(View.VISIBLE);
		}
		
		rootView.setVisibility(View.VISIBLE);
		
		// Titlebar buttons are enabled only after every section has been populated.
		enableTitlebarButtons();
	}

	//Populates the graph with a LinearGraphStatView per stat
	//Formats each stat, line by line, with the appropriate color scheme and labels
	@SuppressWarnings("deprecation")
	private void populateGraph()
	{
		// With no data or no stat sections, the method returns before clearing, so whatever
		// graphFrame held stays on screen.
		if(dataBoxScore == null || dataBoxScore.statsSections == null)
			return;
		
		graphFrame.removeAllViews();//Clear the graph frame
		
		DLog.v("tricode = " + dataBoxScore.awayTeam.triCode);
		
		//Set left and right colors
		int colorLeft;
		int colorRight;
		// getColor returns an ARGB int, and toHexString renders it for parseColor. For example,
		// the opaque color 0xFF112233 becomes "#ff112233", which parseColor reads as #AARRGGBB.
		String hexColor = "#" + Integer.toHexString(getResources().getColor(com.alletec.storyteller.R.color.team_primary));
		
		// The team color goes to the left side when isHome is true and to the right side
		// otherwise; the other side is black.
		if(dataBoxScore.isHome)
		{
			colorLeft = Color.parseColor(hexColor);
			colorRight = Color.parseColor("#000000");
		}
		else
		{
			colorLeft = Color.parseColor("#000000");
			colorRight = Color.parseColor(hexColor);
		}
		
		//Iterate through the statistics to format and display the appropriate graphics 
		for(int j = 0 ; j < dataBoxScore.statsSections.size(); j++)
		{
			for(BoxScoreStat stat : dataBoxScore.statsSections.get(j).stats)
			{
				LinearGraphStatView v = new LinearGraphStatView(this);
				//Set each stat's colors, value, label, and display
				v.setColors(colorRight, colorLeft);
				v.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);
				graphFrame.addView(v);
			}
			
			//Add a spacer between sections to separate the statistical categories
			if(j < dataBoxScore.statsSections.size() -1 )
			{
					graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
			}
		}
	}

	/**
	 * The dataBoxScore parameter shadows the field of the same name; root is the score row view
	 * found in populateViews.
	 */
	private void populateScoreGrid(View root, BoxScoreData dataBoxScore)
	{
		if(dataBoxScore == null)
			return;
		
		BoxScoreBoxData boxData = dataBoxScore.boxData;
		
		if(boxData == null)
			return;
		
		//Away Team
		format.formatTextView(root, R.id.box_score_row_score_away_team, dataBoxScore.awayTeam.full_name);
		String url = dataBoxScore.away_logo_url;
		// A cached logo is set at once. Otherwise the ImageView is hidden, keeping its space, and
		// a fetch is started; onImageRetreived later sets the bitmap and makes it visible.
		if(ThumbnailCache.containsImageForUrl(url))
		{
			format.formatImageView(root, R.id.box_score_row_score_away_logo, ThumbnailCache.cachedImageForUrl(url));
		}
		else
		{
			ImageView logo = (ImageView) root.findViewById(R.id.box_score_row_score_away_logo);
			format.setViewVisibility(root, R.id.box_score_row_score_away_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, url, this, logo);
		}

		//Home Team
		format.formatTextView(root, R.id.box_score_row_score_home_team, dataBoxScore.homeTeam.full_name);
		url = dataBoxScore.home_logo_url;
		if(ThumbnailCache.containsImageForUrl(url))
		{
			format.formatImageView(root, R.id.box_score_row_score_home_logo, ThumbnailCache.cachedImageForUrl(url));
		}
		else
		{
			ImageView logo = (ImageView) root.findViewById(R.id.box_score_row_score_home_logo);
			format.setViewVisibility(root, R.id.box_score_row_score_home_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, url, this, logo);

		}

		// Cases other than PREVIEW, CURRENT and FINAL leave the grid untouched.
		switch(boxData.box_state)
		{
		case PREVIEW:
			// Before the game, the state cell shows the scheduled date and time instead of a
			// score.
			format.formatTextView(root, R.id.box_score_row_score_state, dataBoxScore.date_formatted +", "+dataBoxScore.time_formatted);
			
			//labels
			if(sport.contains("Basketball")) //Label as 1 2 and T for basketball
			{
				format.formatTextView(root, R.id.box_score_row_score_label_three, "1");
				format.formatTextView(root, R.id.box_score_row_score_label_four, "2");
				format.formatTextView(root, R.id.box_score_row_score_label_total, "T");
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				format.formatTextView(root, R.id.box_score_row_score_label_three, "R");
				format.formatTextView(root, R.id.box_score_row_score_label_four, "H");
				format.formatTextView(root, R.id.box_score_row_score_label_total, "E");
			}
			else
			{
				format.formatTextView(root, R.id.box_score_row_score_label_one, "1");
				format.formatTextView(root, R.id.box_score_row_score_label_two, "2");
				format.formatTextView(root, R.id.box_score_row_score_label_three, "3");
				format.formatTextView(root, R.id.box_score_row_score_label_four, "4");
				format.formatTextView(root, R.id.box_score_row_score_label_total, "T");
			}

			//away period values
			if(sport.contains("Basketball"))
			{
				// Empty strings clear the period cells; "--" marks a total that has no score yet.
				format.formatTextView(root, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_total_away, "--");
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				format.formatTextView(root, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_total_away, "");
			}
			else
			{
				format.formatTextView(root, R.id.box_score_row_score_period_one_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_two_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(root, R.id.box_score_row_score_period_total_away, "--");
			}

			//home period values
			if(sport.contains("Basketball"))
			{
				format.formatTextView(root, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_total_home, "");
			}
			else if(sport.equalsIgnoreCase("baseball")|| sport.equalsIgnoreCase("softball"))
			{
				format.formatTextView(root, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_total_home, "");
			}
			else
			{
				format.formatTextView(root, R.id.box_score_row_score_period_one_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_two_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(root, R.id.box_score_row_score_period_total_home, "--");
			}

			//OT
			format.setViewVisibility(root, R.id.box_score_row_score_label_ot_frame, View.GONE);
			format.setViewVisibility(root, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
			format.setViewVisibility(root, R.id.box_score_row_score_period_ot_home_frame, View.GONE);

			break;
		// Live and finished games share one layout; only the data differs.
		case CURRENT: //Fallthrough
		case FINAL:

			//game state
			BoxScoreBoxPeriod one = null, two = null, three = null, four =  null, total = null;
			// For baseball and softball, R, H and E map to one, two and three, while four and
			// total stay null. Other sports read ONE through FOUR plus TOTAL.
			if(sport.equalsIgnoreCase("baseball")|| sport.equalsIgnoreCase("softball"))
			{
				two = boxData.periods.get(BoxScoreBoxPeriod.Column.H);
				three = boxData.periods.get(BoxScoreBoxPeriod.Column.E);
				
				one = boxData.periods.get(BoxScoreBoxPeriod.Column.R);
			}
			else
			{
				one = boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
				two = boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
				three = boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
				four = boxData.periods.get(BoxScoreBoxPeriod.Column.FOUR);
				total = boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);
			}
			
			// Without a first column, the break leaves the state text, the labels and the values
			// as they were.
			if(one == null) //don't format if there wasn't enough information
				break;
			
			// Here the state cell shows the state string from the box data rather than a date.
			format.formatTextView(root, R.id.box_score_row_score_state, boxData.state);

			//labels
			if(sport.contains("Basketball"))
			{
				format.formatTextView(root, R.id.box_score_row_score_label_three, one.name);
				format.formatTextView(root, R.id.box_score_row_score_label_four, two.name);
				// Only the total is checked for null here; one is known to be non-null and two is
				// used as is.
				if (total != null)
					format.formatTextView(root, R.id.box_score_row_score_label_total, total.name);
			}
			else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{ 
				//Format baseball box score
				format.formatTextView(root, R.id.box_score_row_score_label_three, one.name);
				format.formatTextView(root, R.id.box_score_row_score_label_four, two.name);
				// A missing E column returns from the whole method, so neither team's values nor
				// the OT frames are set.
				if(three == null)
					return;
				format.formatTextView(root, R.id.box_score_row_score_label_total, three.name);

			}
			else
			{
				//Format football  box score
				format.formatTextView(root, R.id.box_score_row_score_label_one, one.name);
				format.formatTextView(root, R.id.box_score_row_score_label_two, two.name);
				// Football columns three and four appear only when they have a name; the value
				// rows below apply the same name check.
				if(three != null && three.name != null)
					format.formatTextView(root, R.id.box_score_row_score_label_three, three.name);
				if(four != null && four.name != null)
					format.formatTextView(root, R.id.box_score_row_score_label_four, four.name);
				if (total != null)
					format.formatTextView(root, R.id.box_score_row_score_label_total, total.name);

			}

			//away period values
			if(sport.contains("Basketball"))
			{
				format.formatTextView(root, R.id.box_score_row_score_period_three_away, one.away);
				format.formatTextView(root, R.id.box_score_row_score_period_four_away, two.away);
				if(total != null)
					format.formatTextView(root, R.id.box_score_row_score_period_total_away, total.away);
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				//runs
				TextView r_i = (TextView) root.findViewById(R.id.box_score_row_score_period_three_away);
				if(r_i != null)
				{
					// Runs take the black_38 color resource, and errors further down use #999999;
					// hits keep the default formatting.
					r_i.setTextColor(getResources().getColor(com.pelrero.ads.R.color.black_38));
					r_i.setText(one.away);
				}

				//hits
				format.formatTextView(root, R.id.box_score_row_score_period_four_away, two.away);

				//errors
				if(three == null)
					return;
				TextView or_i = (TextView) root.findViewById(R.id.box_score_row_score_period_total_away);
				if(or_i != null)
				{
					or_i.setText(three.away);
					or_i.setTextColor(Color.parseColor("#999999"));
				}
			}
			else
			{
				// These are the away values for the four-period layout, set under the same rules
				// as its labels.
				format.formatTextView(root, R.id.box_score_row_score_period_one_away, one.away);
				format.formatTextView(root, R.id.box_score_row_score_period_two_away, two.away);
				if(three != null && three.name != null)
					format.formatTextView(root, R.id.box_score_row_score_period_three_away, three.away);

				if(four != null && four.name != null)
					format.formatTextView(root, R.id.box_score_row_score_period_four_away, four.away);

				if(total != null)
					format.formatTextView(root, R.id.box_score_row_score_period_total_away, total.away);

			}

			//home period values
			if(sport.contains("Basketball"))
			{
				// The home row mirrors the away row above, reading the home field of each period.
				format.formatTextView(root, R.id.box_score_row_score_period_three_home, one.home);
				format.formatTextView(root, R.id.box_score_row_score_period_four_home, two.home);
				if(total != null)
					format.formatTextView(root, R.id.box_score_row_score_period_total_home, total.home);

			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				//runs
				TextView r_i = (TextView) root.findViewById(R.id.box_score_row_score_period_three_home);
				if(r_i != null)
				{
					r_i.setTextColor(getResources().getColor(com.pelrero.ads.R.color.black_38));
					r_i.setText(one.home);
				}

				//hits
				format.formatTextView(root, R.id.box_score_row_score_period_four_home, two.home);

				//errors
				if(three == null)
					return;
				TextView or_i = (TextView) root.findViewById(R.id.box_score_row_score_period_total_home);
				if(or_i != null)
				{
					or_i.setText(three.home);
					or_i.setTextColor(Color.parseColor("#999999"));
				}
			}
			else
			{
				format.formatTextView(root, R.id.box_score_row_score_period_one_home, one.home);
				format.formatTextView(root, R.id.box_score_row_score_period_two_home, two.home);
				if(three != null && three.name != null)
					format.formatTextView(root, R.id.box_score_row_score_period_three_home, three.home);
				if(four != null && four.name != null)
					format.formatTextView(root, R.id.box_score_row_score_period_four_home, four.home);
				if(total != null)
					format.formatTextView(root, R.id.box_score_row_score_period_total_home, total.home);
			}

			//OT
			if(boxData.hasOT)
			{
				BoxScoreBoxPeriod ot = boxData.periods.get(BoxScoreBoxPeriod.Column.OT);

				format.formatTextView(root, R.id.box_score_row_score_label_ot, ot.name);
				format.formatTextView(root, R.id.box_score_row_score_period_ot_away, ot.away);
				format.formatTextView(root, R.id.box_score_row_score_period_ot_home, ot.home);
				format.setViewVisibility(root, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(root, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(root, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			}
			else
			{
				format.setViewVisibility(root, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(root, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(root, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}

			break;

		default:
			break;
		}
	}

	private void populateScoring()
	{
		// Every scoring period adds a header, followed by one row per play.
		LinearLayout rows = (LinearLayout) findViewById(R.id.box_score_row_scoring_rows);
		// Clearing first keeps a repeated populate from appending duplicate rows.
		rows.removeAllViews();

		for(BoxScoreScoringPeriod p : dataBoxScore.scoringPeriods)
		{
			View header = inflate.inflate(R.layout.header_in_page_lr,null);
			header.setPadding(5, 0, 5, 0);
			
			// The heading joins both parts, e.g. "1st Quarter - Home 7". Only a sport equal to
			// "Baseball" (ignoring case) also writes mainHeading into the right header text;
			// softball does not.
			format.formatTextView(header, R.id.header_in_page_text, p.mainHeading + " - " + p.subHeading);
			if(sport.equalsIgnoreCase("Baseball"))
				format.formatTextView(header, R.id.header_in_page_text_right, p.mainHeading, true);

			rows.addView(header);
				
			// BoxScoreScoringPeriod is iterated directly to get its plays in order.
			for(BoxScoreScoringPlay play : p)
			{
				View v = inflate.inflate(R.layout.box_score_row_scoring_play, null);
				DLog.v(play.time + " : " + play.type + ", " + play.text);
				//time
				format.formatTextView(v, R.id.box_score_row_play_time, play.time);
				
				//title
				format.formatTextView(v, R.id.box_score_row_play_title, play.type);
				// The type is written first, then its view is hidden when the type is null or
				// empty, so no blank title line takes up space.
				if(play.type == null || play.type.equals(""))
				{
					View titleView = v.findViewById(R.id.box_score_row_play_title);
					titleView.setVisibility(View.GONE);
				}
				
				//play text
				format.formatTextView(v, R.id.box_score_row_play_description, play.description);
				
				//logo
				String url = play.logo_url;
				// Same cache-or-fetch pattern as the team logos, here per play, with the fetched
				// bitmap delivered to this row's ImageView.
				if(ThumbnailCache.containsImageForUrl(url))
				{
					format.formatImageView(v, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(url));
				}
				else
				{
					ImageView logo = (ImageView) v.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(v, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, url, this, logo);	
				}
						
				rows.addView(v);
			}
		}
	}

	@Override
	protected GameStatsActivityType getType(){
		// Identifies this screen to GameStatsActivity as the box score type.
		return GameStatsActivityType.BOX;
	}

	@Override
	public void onClick(View v) 
	{
		// All clicks are passed to the parent's handler.
		super.onClick(v);
	}

	@Override
	public void onImageRetreived(String url, Bitmap b, Object view) {

		// The view passed to retreiveImage comes back here. Only an ImageView is updated, getting
		// the bitmap and losing the INVISIBLE set before the fetch.
		if(view instanceof ImageView)
		{
			((ImageView) view).setImageBitmap(b);
			((ImageView) view).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public String getAnalyticsMinorString() {
		// The game id is used as the minor analytics string.
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		// String resource used as the major analytics key for the box score screen.
		return R.string.analytics_res_major_gs_box;
	}

	@Override
	protected int getLoadingPath() {
		// String resource naming the loading path for box score data.
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}
}
