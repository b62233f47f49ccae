/*
 * Shows one game's box score. loadWithNode parses the fetched node into dataBoxScore, and
 * loadRequired reports true only while that is still null. populateViews inflates the layout and
 * stores the views that populate then fills, so populate must run after it. The league flags from
 * Config decide which header appears, whether home or away goes on the left, and which score-grid
 * columns are used. Team logos come from ThumbnailCache, either at once or later through
 * onImageRetreived, and the two bottom buttons open the game-flow and play-by-play screens for the
 * same gameId.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

public class BoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener {
	
	/**
	 * Hidden in populateViews and shown again only at the end of populate, so partly filled views
	 * are never displayed.
	 */
	private View		rootView;
	private LinearLayout	graphFrame;
	private View		scoreGridView;
	private View		buttonGroup;
	/**
	 * Left null in the NRL, Big East, NHL and AHL apps, where the button group is hidden. In those
	 * apps onClick never matches these buttons.
	 */
	private View		buttonLeft;
	private View		buttonRight;
	private View		scheduleItemView;
	
	@Override
	protected int getCannedLoadingId() {
		// The loading resource id is the first entry of the canned resource list stored under this
		// game's id.
		return canned_resources.get(gameId).get(0);
	}
	
	@Override
	protected void loadWithNode(Node node) {
		// The data is built before delegating, so the base-class work that follows already has
		// dataBoxScore set.
		dataBoxScore = new BoxScoreData(node, gameId);
		super.loadWithNode(node);
	}
	
	@Override
	protected boolean loadRequired() {
		// Loading runs only until a node has been parsed. After that the same BoxScoreData is kept
		// and reused.
		return dataBoxScore == null;
	}
		
	@Override
	protected void populateViews() {
		this.setContentView(R.layout.box_score_activity);
		
		this.rootView = this.findViewById(R.id.root);
		// Stays invisible until populate has filled the header, grid and graph.
		this.rootView.setVisibility(View.INVISIBLE);
		this.graphFrame = (LinearLayout)this.findViewById(R.id.graph_frame);
		this.scoreGridView = this.findViewById(R.id.box_score_row_score_full);
		this.buttonGroup = this.findViewById(R.id.box_button_group);
		this.scheduleItemView = this.findViewById(R.id.box_score_schedule_item_view);
				
		// In these league apps the game-flow and play-by-play buttons are not offered, so the
		// button views are never looked up or wired.
		if (Config.isNRLApp() || Config.isBigEastApp() || Config.isNHLApp() || Config.isAHLApp())
		{
			buttonGroup.setVisibility(View.GONE);
		}
		else
		{
			// Both buttons reuse one item layout with the same child ids, so each icon and text
			// lookup is scoped to its own button view.
			buttonLeft = (View)this.findViewById(R.id.box_button_left);
			ImageView vi = (ImageView)buttonLeft.findViewById(R.id.button_item_box_icon);
			vi.setImageResource(R.drawable.icon_game_flow);
			buttonLeft.setContentDescription(getString(R.string.acc_button_item_box_game_flow));
			TextView vt = (TextView)buttonLeft.findViewById(R.id.button_item_box_text);
			vt.setText("GAME FLOW");
			buttonLeft.setOnClickListener(this);
	    
			buttonRight = (View)this.findViewById(R.id.box_button_right);
			buttonRight.setContentDescription(getString(R.string.acc_button_item_box_play_by_play));
			vi = (ImageView)buttonRight.findViewById(R.id.button_item_box_icon);
			vi.setImageResource(R.drawable.icon_play_by_play);
			vt = (TextView)buttonRight.findViewById(R.id.button_item_box_text);
			vt.setText("PLAY-BY-PLAY");
			buttonRight.setOnClickListener(this);
		}
	}
	
	@Override
	protected void populate() {
		
		// For NRL and Big East both the schedule header and the score grid are filled, and their
		// visibility is left as the layout sets it. The button group for these apps was already
		// set GONE in populateViews.
		if (Config.isNRLApp() || Config.isBigEastApp())
		{
			populateScheduleView();
			populateScoreGrid(scoreGridView, dataBoxScore);
		}
		else
		{
			//Show appropriate box score/schedule item view depending on game state
			if (dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW)
			{
				// Before the game starts only the schedule header is shown. Once it is live or
				// final only the score grid is shown.
				populateScheduleView();
				scheduleItemView.setVisibility(View.VISIBLE);
				scoreGridView.setVisibility(View.GONE);
			}
			else
			{
				populateScoreGrid(scoreGridView, dataBoxScore);
				scheduleItemView.setVisibility(View.GONE);
				scoreGridView.setVisibility(View.VISIBLE);
			}
			
			//Hide button group in preview state
			buttonGroup.setVisibility(dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW ? View.GONE : View.VISIBLE);
		}
		
		// The graph is built before the root is revealed, so the whole screen appears at once.
		populateGraph();
	    rootView.setVisibility(View.VISIBLE);

		this.enableTitlebarButtons();
	}
	
	/**
	 * NRL puts the home team on the left with a "v" divider, and every other app puts the away
	 * team on the left. Each logo is then shown from the thumbnail cache, or hidden and fetched
	 * asynchronously.
	 */
	private void populateScheduleView()
	{
		String logoLeftUrl;
		String logoRightUrl;

		if (Config.isNRLApp())
		{
			// NRL is the only branch that puts the home team on the left side.
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.homeTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.homeTeam.record);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.awayTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.awayTeam.record);
			
			logoLeftUrl = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
			logoRightUrl = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
			
			format.formatTextView(scheduleItemView, R.id.schedule_item_logo_divider, "v");
		}
		else
		{
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
			
			if (Config.isBigEastApp())
			{
				// Big East takes logo URLs directly from the team data and sets no team records.
				// Other apps build the URL from the tri-code on a light background.
				logoLeftUrl = dataBoxScore.awayTeam.logoUrl;
				logoRightUrl = dataBoxScore.homeTeam.logoUrl;
			}
			else
			{
				logoLeftUrl = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
				logoRightUrl = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
				
				format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
				format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
			}
		}
		
		//Time, TV and logos
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);
		// The left TV view is set GONE before the flagged formatTextView call below writes the TV
		// text into it.
		scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_tv, dataBoxScore.tv, true);
		
		// On a cache hit the logo is set immediately. On a miss the ImageView is hidden and passed
		// to retreiveImage as the callback object, so onImageRetreived can later set the bitmap
		// and make it visible.
		if (ThumbnailCache.containsImageForUrl(logoLeftUrl))
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(logoLeftUrl));
		else
		{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, logoLeftUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
		}
		
		if (ThumbnailCache.containsImageForUrl(logoRightUrl))
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(logoRightUrl));
		else
		{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, logoRightUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
		}
	}
	
	/**
	 * Rebuilds the comparison graph: one label header, then one bar view per stat, with a spacer
	 * between sections. For example, three sections holding 4, 2 and 5 stats give 1 header, 11
	 * stat views and 2 spacers, 14 children in all.
	 */
	private void populateGraph()
	{
		// Without parsed sections the graph frame is left untouched.
		if (dataBoxScore == null || dataBoxScore.statsSections == null)
			return;
		
		// Clears earlier children so that calling this again does not stack a second graph under
		// the first.
		graphFrame.removeAllViews();
		
		RelativeLayout infoView = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels,  null);
		
		int leftColor, rightColor;

        // The text labels always show the away tri-code in the away label and the home tri-code in
        // the home label. Only the bar colours differ by app: NRL and NBL colour the left side
        // with the home team, and the others with the away team.
        if (Config.isNRLApp())
         {
      	   ((TextView)infoView.findViewById(R.id.box_score_graph_away_team)).setText(dataBoxScore.awayTeam.triCode.toUpperCase());
      	   ((TextView)infoView.findViewById(R.id.box_score_graph_home_team)).setText(dataBoxScore.homeTeam.triCode.toUpperCase());
      	 
           leftColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
           rightColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
         }
        else
       {
         DLog.v("left tri = "+ dataBoxScore.awayTeam.triCode);
         DLog.v("right tri = "+ dataBoxScore.homeTeam.triCode);

          ((TextView)infoView.findViewById(R.id.box_score_graph_away_team)).setText(dataBoxScore.awayTeam.triCode.toUpperCase());
      	  ((TextView)infoView.findViewById(R.id.box_score_graph_home_team)).setText(dataBoxScore.homeTeam.triCode.toUpperCase());
 	    
          if (Config.isNBLApp())
           {
          rightColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
          leftColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
           }
          else { 
          leftColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
          rightColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
          }
      }

		graphFrame.addView(infoView);
		
		for (int i = 0; i < dataBoxScore.statsSections.size(); i++)
		{
			for (BoxScoreStat stat : dataBoxScore.statsSections.get(i).stats)
			{
				LinearGraphStatView view = new LinearGraphStatView(this);
				view.setColors(leftColor, rightColor);
				
				//set value after colors' set
				view.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);
				graphFrame.addView(view);
			}
			// A spacer follows every section except the last, so none trails the final stats.
			if (i < dataBoxScore.statsSections.size() - 1)
				graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
		}
	}
	
	/**
	 * Fills the per-period score grid from the box data's own state. That state is separate from
	 * the dataBoxScore.box_state used in populate. A null data object or a null boxData leaves the
	 * grid unchanged.
	 */
	private void populateScoreGrid(View inflatedView, BoxScoreData data) {
		if (data == null)
			return;
		
		BoxScoreBoxData boxScore = data.boxData;
		if (boxScore == null)
			return;
				
		switch (boxScore.box_state) {
		
		// Before the game starts, the state line shows "date, time", the period cells are blank,
		// both totals read "--" and the overtime column is hidden.
		case PREVIEW:
		{
			format.formatTextView(inflatedView, R.id.box_score_row_score_state, data.date_formatted + ", " + data.time_formatted);
			
			// NRL and Big East have two periods, labelled "1" and "2" in columns three and four,
			// so columns one and two are not labelled.
			if (Config.isNRLApp() || Config.isBigEastApp())
			{
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_three, "1");
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_four, "2");
			}
			else
			{
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_one,  "1");
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_two,  "2");
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_three, "3");
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_four, "4");
			}
			
			format.formatTextView(inflatedView, R.id.box_score_row_score_label_total, "T");

		    // In these two apps, for the preview only, the away team's name is written into the
		    // home-team row view and the home team's name into the away-team row.
		    if (Config.isNRLApp() || Config.isNBLApp())
		    {
			  format.formatTextView(inflatedView, R.id.box_score_row_score_home_team, boxScore.awayTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_away_team, boxScore.homeTeam);
		    }
		    else
		    {
			  format.formatTextView(inflatedView, R.id.box_score_row_score_away_team, boxScore.awayTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_home_team, boxScore.homeTeam);
		    }
			
			format.formatTextView(inflatedView, R.id.box_score_row_score_period_one_away, "");
			format.formatTextView(inflatedView, R.id.box_score_row_score_period_two_away, "");
			
			// NRL and Big East show no third or fourth period cells, so only the first two are
			// blanked.
			if (!Config.isNRLApp() && !Config.isBigEastApp())
			{
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_away, "");
			}

			format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_away, "--");
			
			format.formatTextView(inflatedView, R.id.box_score_row_score_period_one_home, "");
			format.formatTextView(inflatedView, R.id.box_score_row_score_period_two_home, "");

			if (!Config.isNRLApp() && !Config.isBigEastApp())
			{
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_home, "");
			}
			
			format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_home, "--");
			
			format.setViewVisibility(inflatedView, R.id.box_score_row_score_label_ot_frame, View.GONE);
			format.setViewVisibility(inflatedView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
			format.setViewVisibility(inflatedView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			
			break;
		}
			
		case CURRENT:
		case FINAL:
		{
			// Each column is looked up by name, so a missing column comes back as null.
			BoxScoreBoxPeriod p1 = boxScore.periods.get(BoxScoreBoxPeriod.Column.ONE);
			BoxScoreBoxPeriod p2 = boxScore.periods.get(BoxScoreBoxPeriod.Column.TWO);
			BoxScoreBoxPeriod p3 = boxScore.periods.get(BoxScoreBoxPeriod.Column.THREE);
			BoxScoreBoxPeriod p4 = boxScore.periods.get(BoxScoreBoxPeriod.Column.FOUR);
			BoxScoreBoxPeriod pt = boxScore.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

			// Without a first period there is nothing to show, and the whole grid is hidden. p2
			// and pt, and p3 in the NBL and default branches, are then read without null checks,
			// so data that has ONE must also have those columns. FOUR alone is optional.
			if(p1 == null)
			{
				inflatedView.setVisibility(View.GONE);
				break;
			}

			format.formatTextView(inflatedView, R.id.box_score_row_score_state, boxScore.state);
			
			if (Config.isNRLApp() || Config.isBigEastApp())
			{
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_three, p1.name);
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_four, p2.name);
			}
			else
			{
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_one, p1.name);
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_two, p2.name);
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_three, p3.name);
				if (p4 != null)
					format.formatTextView(inflatedView, R.id.box_score_row_score_label_four, p4.name);
			}

			format.formatTextView(inflatedView, R.id.box_score_row_score_label_total, pt.name);

			// NBL fills the away row with each period's home value and the home row with its away
			// value. For example, p1.home "20" and p1.away "18" show 20 in the away row and 18 in
			// the home row. NRL does the same swap in columns three and four, Big East maps
			// straight into columns three and four, and the default maps straight into all four
			// columns.
			if (Config.isNBLApp())
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_away_team, boxScore.awayTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_one_away, p1.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_two_away, p2.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_away, p3.home);

			  if (p4 != null)
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_away, p4.home);

			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_away, pt.home);
			}
			else  if (Config.isNRLApp())
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_away_team, boxScore.awayTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_away, p1.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_away, p2.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_away, pt.home);
			}
			else  if (Config.isBigEastApp())
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_away_team, boxScore.awayTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_away, p1.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_away, p2.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_away, pt.away);
			}
			else
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_away_team, boxScore.awayTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_one_away, p1.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_two_away, p2.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_away, p3.away);
			  
			  if (p4 != null)
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_away, p4.away);
			  
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_away, pt.away);
			}

			if (Config.isNBLApp())
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_home_team, boxScore.homeTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_one_home, p1.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_two_home, p2.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_home, p3.away);
			  
			  if (p4 != null)
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_home, p4.away);

			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_home, pt.away);
			}
			else  if (Config.isNRLApp())
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_home_team, boxScore.homeTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_home, p1.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_home, p2.away);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_home, pt.away);
			}
			else  if (Config.isBigEastApp())
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_home_team, boxScore.homeTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_home, p1.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_home, p2.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_home, pt.home);
			}
			else
			{
			  format.formatTextView(inflatedView, R.id.box_score_row_score_home_team, boxScore.homeTeam);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_one_home, p1.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_two_home, p2.home);
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_three_home, p3.home);
			  
			  if (p4 != null)
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_four_home, p4.home);
			  
			  format.formatTextView(inflatedView, R.id.box_score_row_score_period_total_home, pt.home);
			}

			// The overtime column is explicitly hidden when there is no overtime, so a grid filled
			// earlier does not keep showing an old overtime column.
			if (boxScore.hasOT)
			{				
				BoxScoreBoxPeriod pot = boxScore.periods.get(BoxScoreBoxPeriod.Column.OT);
				format.formatTextView(inflatedView, R.id.box_score_row_score_label_ot, pot.name);
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_ot_away, pot.away);
				format.formatTextView(inflatedView, R.id.box_score_row_score_period_ot_home, pot.home);
				format.setViewVisibility(inflatedView, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(inflatedView, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(inflatedView, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			}
			else {
				format.setViewVisibility(inflatedView, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(inflatedView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(inflatedView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}
		}
		
		// CURRENT and FINAL have no break of their own and end here.
		default:
			break;
		}
	}
	
	@Override
	protected GameStatsActivity.GameStatsActivityType getType() {
		return GameStatsActivity.GameStatsActivityType.BOX;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gs_box;
	}
	
	/**
	 * The game id is the minor analytics key, so each game's box score is reported separately.
	 */
	@Override
	public String getAnalyticsMinorString() {
		return this.gameId;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}
	
	/**
	 * Any clicked view, including the two buttons, is still passed to the base class after local
	 * handling.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(buttonLeft)) {
			this.onLeftButtonClicked();
		}
		
		else if (v.equals(buttonRight)) {
			this.onRightButtonClicked();
		}
		
		super.onClick(v);
	}
	
	/**
	 * The game id is put under this exact extra key. The receiving activity can only read it back
	 * with the same string.
	 */
	private void onLeftButtonClicked() {
		Intent intent = new Intent(this, GameFlowActivity.class);
    	intent.putExtra("game flow activity game id", gameId);
    	super.startActivity(intent);
	}
	
	/**
	 * Uses the same pattern as the left button, with the play-by-play screen's own extra key.
	 */
	private void onRightButtonClicked() {
		Intent intent = new Intent(this, PlayByPlayActivity.class);
    	intent.putExtra("play by play activity game id", gameId);
    	super.startActivity(intent);
	}

	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object object) {
		if (object != null && object instanceof ImageView)
		{
			ImageView view = (ImageView) object;
			view.setImageBitmap(bitmap);
			view.setVisibility(View.VISIBLE);
		}
		
	}
}
