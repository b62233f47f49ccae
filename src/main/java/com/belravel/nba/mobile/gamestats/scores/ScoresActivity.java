/*
 * Builds a scrollable scores list and routes taps and team logos for it. loadWithNode turns the
 * loaded XML node into ScoresData, and populate reads that data, so it must run after
 * loadWithNode. populate flattens the data into day-header rows, each followed by that day's game
 * rows, and hands them to the adapter. Tapping a game row opens a stats or box score screen. Logos
 * fetched by the adapter's image cache come back through onImageRetreived, which finds the row
 * view by its game id tag and fills the left or right logo slot.
 */
package com.belravel.nba.mobile.gamestats.scores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.HomeListAdapter;
import com.belravel.nba.mobile.home.HomeRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class ScoresActivity extends ListLoadingActivity<HomeRow> implements ImageCache.ImageCacheListener {

	private ScoresData data;
	/**
	 * Replaced with a fresh list on each populate, so old rows never pile up.
	 */
	private ArrayList<HomeRow> scoresRows;

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_SCORES;
	}

	@Override
	protected void loadWithNode(Node node) {
		this.data = new ScoresData(node);
	}

	@Override
	protected void populate() {
		scoresRows = new ArrayList<HomeRow>();
		// Each day adds one header row from its name and then one row per game, so list order
		// follows day order and then game order within the day.
		for(ScoresDay day : data)
		{
			scoresRows.add(new HomeRow(day.name));
			for(ScoresGame game : day)
			{
				scoresRows.add(new HomeRow(game));
			}
		}
		
		listAdapter.setItems(scoresRows);
		// Forces the visible rows to redraw against the new items.
		list.invalidateViews();
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("DRAW");
	}
	
	@Override
	public void onItemClick(AdapterView<?> a, View v, int index, long id) {
		HomeRow h = listAdapter.itemAtIndex(index);
		// Only SCHEDULE and SCORES_GAME rows open a screen; header rows and any other type do
		// nothing.
		switch(h.type)
		{
			case SCHEDULE:
			case SCORES_GAME:
				Intent intent;
				// Under these config flags, the tabbed stats screen opens with the game id and tab
				// index 0; otherwise the box score screen gets the scores game id. The extra keys
				// must match the keys the target screens read.
				if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp() || Config.isAHLApp()) {
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra game id", h.game.id);
					intent.putExtra("Game stats tab activity extra selected type", 0);
				} else {
					intent = new Intent(this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", h.scoresGame.game_id);
				}
				super.startActivity(intent);
			default: break;
		}
	}

	@Override
	public void onImageRetreived(String url, Bitmap bmp, Object obj) {
		if(obj instanceof ScoresGame)
		{
			ScoresGame game = (ScoresGame) obj;
			// Rows are tagged with their game id; if the row is off screen, no view is found and
			// the image is dropped.
			View v = list.findViewWithTag(game.game_id);
			if (v != null && bmp != null) {
				int logo_id;
				// A URL equal to the away team's light-background logo goes in the left slot, and
				// any other URL goes in the right slot.
				if (url.equals(LogoFactory.logoUrl(game.away_team.triCode, LogoFactory.BackgroundType.LIGHT)) ) {
					logo_id = R.id.schedule_item_logo_left;
				} else {
					logo_id = R.id.schedule_item_logo_right;
				}
				
				format.formatImageView(v, logo_id, bmp);
				format.setViewVisibility(v, logo_id, View.VISIBLE);
			}
		} else if(obj instanceof ScheduleGame)
		{
			ScheduleGame g = (ScheduleGame) obj;
			View v = list.findViewWithTag(g.id);
			if (v != null && bmp != null) {
				int iconOrientation;
				if (url.equals(LogoFactory.logoUrl(g.opponentTriCode, LogoFactory.BackgroundType.LIGHT))) {
					// The opponent logo sits left for a home game and right for an away game, and
					// the other logo takes the opposite slot.
					iconOrientation = g.home ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
				} else {
					iconOrientation = g.home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
				}
						
				format.formatImageView(v, iconOrientation, bmp);
				format.setViewVisibility(v, iconOrientation, View.VISIBLE);
			}
		}	
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gs_sched;
	}

	@Override
	protected ArrayListAdapter<HomeRow> getAdapter() {
		// The adapter starts empty and registers this activity, with mainHandler, as its image
		// cache listener; populate fills it later.
		ArrayListAdapter<HomeRow> adapter = new HomeListAdapter(this, new ArrayList<HomeRow>());
		((HomeListAdapter)adapter).setCacheListener(this, mainHandler);
		return adapter;
	}
}
