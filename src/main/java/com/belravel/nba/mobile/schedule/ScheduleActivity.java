/*
 * Shows a game schedule, either for a team passed in the intent or with no team given. Loaded XML
 * becomes ScheduleData, and populate flattens it into header and game rows for a
 * ScheduleListAdapter, which also gets the data's team. Tapping a game opens GameStatsTabActivity.
 * Creation, back presses, configuration changes and activity results are also forwarded to the
 * application object when it implements YinzLifecycleCallbacks.
 */
package com.belravel.nba.mobile.schedule;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.schedule.data.GameSection;
import com.belravel.nba.mobile.schedule.data.ScheduleData;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.schedule.data.Team;
import com.belravel.nba.mobile.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.schedule.list.ScheduleRow;

import java.util.ArrayList;

public class ScheduleActivity extends ListLoadingActivity< ScheduleRow > 
{
	private ScheduleData data;
			
	/**
	 * This stays empty when no team is passed, and that is the value getLoadingId and the
	 * analytics minor string then report.
	 */
	private String teamId = "";
	private Team team;
	
	public static final String EXTRA_TEAM = "ScheduleActivity team data";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		Intent intent = getIntent();
		
		// The team is read before super.onCreate so its id is set before any hook the base class
		// runs from its own onCreate.
		if(intent.hasExtra(EXTRA_TEAM))
		{
			team = (Team)intent.getSerializableExtra(EXTRA_TEAM);
			teamId = team.id;
		}

		super.onCreate(savedInstanceState);

        // The application receives the callback only if it implements YinzLifecycleCallbacks, and
        // only after this activity's own setup.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
            ((YinzLifecycleCallbacks)getApplicationContext()).onCreate(this, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Subscriptions held by the adapter are released before the base class tears down.
		if (listAdapter != null && listAdapter instanceof ScheduleListAdapter)
		{
			((ScheduleListAdapter) listAdapter).removeSubscriptions();
		}
		super.onDestroy();
	}

	@Override
	protected void loadWithNode(Node node) {
		data = new ScheduleData(node);
	}

	@Override
	protected String getLoadingId() {
		return teamId;
	}

	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_GAME_LIST;
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		titlebar.setCenterTitle(team == null ? "SCHEDULE" : team.name);
	}

	@Override
	protected void populate() 
	{
		String app_id =  getResources().getString(R.string.app_id);

		ArrayList<ScheduleRow> items = new ArrayList<ScheduleRow>();
		// Each section adds a header row followed by one row per game. For example, sections with
		// 2 and 1 games give 5 rows: header, game, game, header, game.
		for ( GameSection section : data)
		{
			items.add( new ScheduleRow(section));
			for (ScheduleGame game : section) 
			{
				items.add( new ScheduleRow(game));
			}
		}
		

		listAdapter.setItems(items);
		if (listAdapter instanceof ScheduleListAdapter)
		{
			((ScheduleListAdapter)listAdapter).setTeam(data.team);
		}
		
		// Forces the visible rows to redraw with the new items.
		list.invalidateViews();
	}

	@Override
	protected ArrayListAdapter<ScheduleRow> getAdapter() {
		// The adapter starts with an empty list, and populate fills it once data has loaded.
		return new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, getAnalyticsMajorString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{	
		ScheduleRow row = listAdapter.itemAtIndex(position);
		switch(row.type)
		{
			case GAME:
			{
				Intent i = new Intent(this, GameStatsTabActivity.class);
		        // These extra keys are literal strings, so the game stats screen must read them
		        // under exactly the same names.
		        i.putExtra("Game stats tab activity extra game id", row.game.id);
				i.putExtra("Game stats tab activity extra selected type", 3);
				super.startActivity(i);
				break;
			}
			// Header rows and any other non-game type do nothing when tapped.
			default:
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return (teamId != null && teamId.length() > 0) 
				? R.string.analytics_res_major_league_schedule
						: R.string.analytics_res_major_team_schedule;
	}
	
	@Override
	public String getAnalyticsMinorString() {
		return teamId;
	}

	@Override
	public void onBackPressed() {
		if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
			// The application may consume the back press by returning true. Otherwise, or when it
			// lacks the callbacks, default back handling runs.
			if (!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this))
				super.onBackPressed();
		}
		else super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The base class handles the change first, and the application is told afterwards.
		super.onConfigurationChanged(newConfig);
		if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
			((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(newConfig);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
			((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
