/*
 * Shows one game's shot stats as a table in a RelativeLayout, rebuilt from scratch each time its
 * data changes. Every constructor and setData call populate. It clears the children, inflates the
 * stat table layout and adds it, then fills the team names and the free throw, two and three stat
 * strings for the away and home teams. It also fills a player row, which is shown only while a
 * player is selected.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;

public class ShotTrackerTable extends RelativeLayout
{
	private ShotTrackerData data;
	private ShotTrackerPlayer selectedPlayer;
	
	public ShotTrackerTable(Context context)
	{
		this(context, null);
	}
	
	public ShotTrackerTable(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public ShotTrackerTable(Context context, AttributeSet attrs, int def)
	{
		super(context, attrs, def);
		// The data is still null here, so the table appears with only the layout's defaults until
		// setData is called.
		populate();
	}
	
	public void setData(ShotTrackerData data, ShotTrackerPlayer player)
	{
		this.data = data;
		this.selectedPlayer = player;
		// Rebuilding the whole view tree means the old player row and values never carry over
		// between selections.
		populate();
	}
	
	private void populate()
	{
		// Clearing first keeps repeated calls from stacking one inflated table on top of another.
		super.removeAllViews();
		// Inflating with a null root returns the table's own root view, which the next line
		// attaches by hand.
		View v = inflate(getContext(), R.layout.shot_tracker_stat_table, null);
		super.addView(v);
		if (data == null) return;
		ViewFormatter vf = new ViewFormatter();
		vf.formatTextView(v, R.id.st_table_away_team, data.awayTeam.name);
		vf.formatTextView(v, R.id.st_table_home_team, data.homeTeam.name);
		vf.formatTextView(v, R.id.st_table_value_one_away, data.awayTeam.freeThrowStat);
		vf.formatTextView(v, R.id.st_table_value_two_away, data.awayTeam.twoStat);
		vf.formatTextView(v, R.id.st_table_value_three_away, data.awayTeam.threeStat);
		vf.formatTextView(v, R.id.st_table_value_one_home, data.homeTeam.freeThrowStat);
		vf.formatTextView(v, R.id.st_table_value_two_home, data.homeTeam.twoStat);
		vf.formatTextView(v, R.id.st_table_value_three_home, data.homeTeam.threeStat);

		// Passing a null player hides the row with GONE, so it takes no space instead of leaving a
		// blank gap.
		if (selectedPlayer != null) {
			DLog.v("Setting player stats in stat table");
			vf.formatTextView(v, R.id.st_table_player_name, selectedPlayer.name);
			vf.formatTextView(v, R.id.st_table_value_one_player, selectedPlayer.freeThrowStat);
			vf.formatTextView(v, R.id.st_table_value_two_player, selectedPlayer.twoStat);
			vf.formatTextView(v, R.id.st_table_value_three_player, selectedPlayer.threeStat);
			vf.setViewVisibility(v, R.id.st_table_player_row, View.VISIBLE);
		}
		else {
			DLog.v("Hiding player stats in stat table");
			vf.setViewVisibility(v, R.id.st_table_player_row, View.GONE);
		}

		invalidate();
	}	
}
