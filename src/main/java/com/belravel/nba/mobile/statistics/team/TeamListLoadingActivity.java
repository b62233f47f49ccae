/*
 * Loads a team list through LoadingActivity's flow. The document comes from
 * LOADING_PATH_TEAM_LIST, loadWithNode parses its Teams child into data, populateViews builds the
 * list and its click listener, and populate turns each Team into a TeamRow for the adapter.
 * populate reads data, so it relies on loadWithNode having run first. Row taps go through a
 * static, replaceable factory, so other code can change navigation for every instance.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.roster.RedesignedSortRosterActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamListData;
import com.belravel.nba.mobile.statistics.team.list.TeamListAdapter;
import com.belravel.nba.mobile.statistics.team.list.TeamRow;
import com.belravel.nba.mobile.ui.OnItemClickFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class TeamListLoadingActivity extends LoadingActivity implements View.OnClickListener
{
	private TeamListAdapter listAdapter;
	private ListView list;
	TeamListData data;

	/**
	 * Default navigation: NRL builds open SquadActivity, Big East builds open
	 * RedesignedSortRosterActivity with the id also under its EXTRA_TEAM_ID key, and all others
	 * open TeamActivity. Every intent carries the id under TeamActivity.EXTRA_ID.
	 */
	private static OnItemClickFactory onItemClickFactory = new OnItemClickFactory() {
		@Override
		public AdapterView.OnItemClickListener createOnClickListener(final Context context) {
			return new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// Here the row tag must be the team id string itself, whereas TeamListActivity
					// casts its row tag to Team.
					String teamID = (String) view.getTag();

					Intent intent;

					if (Config.isNRLApp()) {
						intent = new Intent(context, SquadActivity.class);
					} else if (Config.isBigEastApp()) {
						intent = new Intent(context, RedesignedSortRosterActivity.class);
						intent.putExtra(RedesignedSortRosterActivity.EXTRA_TEAM_ID, teamID);
					} else {
						intent = new Intent(context, TeamActivity.class);
					}

					intent.putExtra(TeamActivity.EXTRA_ID, teamID);

					context.startActivity(intent);
				}
			};
		}
	};

	/**
	 * Replaces the factory for all instances; since it is read in populateViews, the change
	 * affects only screens whose views are built afterwards.
	 */
	public static void setOnItemClickFactory(OnItemClickFactory onItemClickFactory) {
		TeamListLoadingActivity.onItemClickFactory = onItemClickFactory;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("TEAMS");
	}
	
	@Override
	protected void loadWithNode(Node doc)
	{
		DLog.v("In loadWithNode");
		// data stays null until this runs, and populate iterates it without a check.
		data = new TeamListData(doc.getChildWithName("Teams"));
	}
	
	@Override
	protected void populateViews(){
		setContentView(R.layout.list_loading_activity);
		list = (ListView) findViewById(R.id.list);
		
		// No listener is passed here, unlike TeamListActivity, which passes itself.
		listAdapter = new TeamListAdapter(this, mainHandler, null);
		list.setAdapter(listAdapter);
		// The factory receives this activity as the context that starts the next screen.
		list.setOnItemClickListener(onItemClickFactory.createOnClickListener(this));
	}
	
	@Override
	protected void populate()
	{
		ArrayList<TeamRow> rows = new ArrayList<>();
		
		for(Team t:data){	
			rows.add(new TeamRow(t));
		}
		
		listAdapter.setItems(rows);
		list.invalidateViews();
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_TEAM_LIST;
	}
}
