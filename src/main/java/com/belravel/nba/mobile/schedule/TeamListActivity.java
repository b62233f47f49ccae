/*
 * Lists league teams read from a config node, one TeamRow each, and opens TeamActivity for the
 * tapped team using the team id stored as the row's tag. Logos arrive through onImageRetreived
 * with the Team as data and are applied to the row whose tag matches its id. In CFL builds whose
 * scores config is not standalone, the title is replaced by a two-button segmented control. The
 * right button marks this screen, and the left button swaps in ScoresActivity.
 */
package com.belravel.nba.mobile.schedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.schedule.data.Team;
import com.belravel.nba.mobile.schedule.data.TeamData;
import com.belravel.nba.mobile.schedule.list.TeamListAdapter;
import com.belravel.nba.mobile.schedule.list.TeamRow;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.statistics.team.TeamActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class TeamListActivity extends YinzMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache.ImageCacheListener
{

	private ListView list;
	private TeamListAdapter listAdapter;

	private View titlebarButtonLeft, titlebarButtonRight;

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		// This is read each time the titlebar is built. When the scores config says Standalone,
		// the plain title is used even in CFL builds.
		boolean standalone = ConfigLoader.retrieveConfig("scores_config").getBooleanChildWithName("Standalone");

		if (Config.isCFLApp() && !standalone)  {
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			View titleBar = inflate.inflate(R.layout.cfl_schedule_titlebar_buttons, null);
			titlebar.setCenterView(titleBar);

			titlebarButtonLeft = titleBar.findViewById(R.id.button_segmented_left);
			titlebarButtonLeft.setOnClickListener(this);

			titlebarButtonRight = titleBar.findViewById(R.id.button_segmented_right);
			titlebarButtonRight.setOnClickListener(this);

			// This screen is the right-hand segment, so it starts selected.
			setSegButtons(Titlebar.Position.RIGHT);
		}
		else  {
			setTitle("TEAMS");
		}

	}

	/**
	 * Both buttons exist only after the CFL branch of populateTitlebar has run. Positions other
	 * than LEFT and RIGHT change nothing.
	 */
	private void setSegButtons(Titlebar.Position position)
	{
		switch (position)
		{
			case LEFT:
				titlebarButtonLeft.setSelected(true);
				titlebarButtonRight.setSelected(false);
				break;
			case RIGHT:
				titlebarButtonLeft.setSelected(false);
				titlebarButtonRight.setSelected(true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.list_loading_activity);

		list = (ListView)findViewById(R.id.list);
		listAdapter = new TeamListAdapter(this, mainHandler, this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);	
		
		// Teams are read from the config named by a string resource, and the whole list is filled
		// here in populateViews.
		Node node = ConfigLoader.retrieveConfig(this.getString(R.string.league_teams_config_name));

		TeamData data = new TeamData(node);
		ArrayList<TeamRow> items = new ArrayList<TeamRow>();
		
		for ( Team team : data)
		{
			items.add(new TeamRow(team));
		}

		listAdapter.setItems(items);
		list.invalidateViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The clicked row's tag must be the team id as a String, or the cast fails.
		String teamId = (String)view.getTag();

		Intent i = new Intent(this, TeamActivity.class);
		i.putExtra(TeamActivity.EXTRA_ID, teamId);
		startActivity(i);
	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_teams;
	}

	@Override
	public void onClick(View view) {

		if (view.equals(titlebarButtonLeft)) {
			setSegButtons(Titlebar.Position.LEFT);
			// Switching to scores replaces this activity as the top one instead of stacking on top
			// of it.
			NavigationManager.replaceTopActivity(this, new Intent(this, ScoresActivity.class));
		}

		// This is called for every click so the base menu activity can handle its own views.
		super.onClick(view);
	}
	
	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object data) {
		
		// The callback's data is the Team the request was made for. Its id matches a row tag, so
		// only a row still attached to the list gets the logo, and any other row is skipped.
		Team team = (Team) data;
		
		View parentView = list.findViewWithTag(team.id);
		if(null!=parentView) {
			format.formatImageView(parentView, R.id.schedule_team_row_logo, bitmap).setVisibility(View.VISIBLE);
		}
		
	}

}
