/*
 * Shows the list of teams from a config node chosen by app flavor. populateViews sets the layout,
 * attaches a TeamListAdapter, picks the config key, wraps each Team from TeamListData in a TeamRow
 * and hands the rows to the adapter. Tapping a row opens SquadActivity in NRL builds and
 * TeamActivity otherwise, passing the team id under TeamActivity.EXTRA_ID. The activity also acts
 * as an image listener and shows a row's logo when its bitmap arrives.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.statistics.team.data.TeamListData;
import com.belravel.nba.mobile.statistics.team.list.TeamListAdapter;
import com.belravel.nba.mobile.statistics.team.list.TeamRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class TeamListActivity extends YinzMenuActivity implements View.OnClickListener,
AdapterView.OnItemClickListener, ImageCache.ImageCacheListener
{
	private TeamListAdapter listAdapter;
	private ListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	protected int getAnalyticsMajorResource(){ return R.string.analytics_res_major_teams; }
	
	@Override
	protected void populateTitlebar(){
		super.populateTitlebar();
		setTitle("TEAMS");
	}
	
	@Override
	protected void populateViews(){
			setContentView(R.layout.list_loading_activity);
			list = (ListView) findViewById(R.id.list);
			
			listAdapter = new TeamListAdapter(this, mainHandler, this);
			list.setAdapter(listAdapter);

			list.setOnItemClickListener(this);
			
			Node node;
			// The D-League check comes first, so if both flags were true the teams_d key would be
			// used.
			if (Config.isNBADLeagueApp()) {
				node = ConfigLoader.retrieveConfig("teams_d");
			} else if (Config.isNRLApp()) {
				node = ConfigLoader.retrieveConfig("team_list_teams_a9");
			} else {
				node = ConfigLoader.retrieveConfig("teams");
			}
			
			TeamListData data = new TeamListData(node);
			ArrayList<TeamRow> rows = new ArrayList<>();
			
			for(Team t:data)
			{		
				rows.add(new TeamRow(t));
			}
			
			listAdapter.setItems(rows);	
			// Forces the rows on screen to redraw with the new items.
			list.invalidateViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		// The tapped row's tag must be the Team object itself; the cast fails for any other tag.
		Team selectedTeam = (Team)view.getTag();
		String teamID = selectedTeam.id;
		
		Intent intent;

		if (Config.isNRLApp()) {
			intent = new Intent(TeamListActivity.this, SquadActivity.class);
			intent.putExtra(TeamActivity.EXTRA_ID, teamID);
		} else {
			intent = new Intent(TeamListActivity.this, TeamActivity.class);
			intent.putExtra(TeamActivity.EXTRA_ID, teamID);
		}

		startActivity(intent);
	}

	@Override
	public void onImageRetreived(String url, Bitmap bm, Object tag) 
	{
		// Rows are found by using the team id as the tag; a row that is not currently created
		// gives null, and the bitmap is skipped.
		View row = list.findViewWithTag(((Team)tag).id);
		if (row != null) {
			// The logo view returned for this row is then made visible so the bitmap shows.
			View logo = format.formatImageView(row, R.id.schedule_team_row_logo, bm);
			logo.setVisibility(View.VISIBLE);
		}
	}
}
