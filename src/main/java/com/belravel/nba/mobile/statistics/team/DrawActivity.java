/*
 * Shows a team's game list. The loading flow hands the fetched node to loadWithNode, which parses
 * it into schedule data. populate then flattens that data into one list: a header row for each
 * section, followed by a row for each of its games. Tapping a scheduled or final game opens a
 * game-detail screen chosen by app configuration. Logos fetched by the image cache are placed into
 * the matching row while that row is on screen.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

/**
 * Team Draw Activity
 *
 */
public class DrawActivity extends Aukland9sTeamActivity implements ImageCache.ImageCacheListener, AdapterView.OnItemClickListener, View.OnClickListener {
	public static String EXTRA_TEAM_ID;
	
	private ScheduleData data;
	
	private ListView list;
	private ArrayListAdapter<ScheduleRow> listAdapter;
	
	@Override
	protected void loadWithNode(Node node) {
		data = new ScheduleData(node);
	}
	
	@Override
	protected void populate() {
		ArrayList<ScheduleRow> cells = new ArrayList<ScheduleRow>();
		
		// Rows are added in section order, each header before its games, so a list position maps
		// directly to an index in cells, which onItemClick relies on.
		for (GameSection section : data) {
			cells.add(new ScheduleRow(section));
			for (ScheduleGame game : section) {
				cells.add(new ScheduleRow(game, data.client));
			}
		}
		
		setContentView(R.layout.list_loading_activity);
		list = (ListView) findViewById(R.id.list);
		
		// The adapter is created with an empty list and then given the built rows through
		// setItems.
		listAdapter = new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, this);
		listAdapter.setItems(cells);
		list.setAdapter(listAdapter);
		list.invalidateViews();
		
		list.setOnItemClickListener(this);
		// The tab buttons become usable only once the list is on screen.
		enableTitlebarButtons();
	}

	@Override
	public void onItemClick(AdapterView<?> av, View arg1, int index, long arg3) {
		ScheduleRow row = listAdapter.itemAtIndex(index);
		
		// Section headers and any other row type reach the default branch and ignore the tap.
		switch (row.type) {
		case GAME_SCHEDULED:
		case GAME_FINAL:
			Intent intent;
// The NHL/AHL branch and the NBA/WNBA/NBL branch build the same intent: the tab activity with the
// game id and tab 0. Every other app opens the box score, using a different extra key for the game
// id.
if(Config.isNHLApp() || Config.isAHLApp()) {
	intent = new Intent(DrawActivity.this, GameStatsTabActivity.class);
	
			intent.putExtra("Game stats tab activity extra game id", row.game.id);
			intent.putExtra("Game stats tab activity extra selected type", 0);
			
			super.startActivity(intent);
} else if(Config.isNBAFeature() || Config.isWNBAApp() || Config.isNBLApp()) {
	intent = new Intent(DrawActivity.this, GameStatsTabActivity.class);
	
			intent.putExtra("Game stats tab activity extra game id", row.game.id);
			intent.putExtra("Game stats tab activity extra selected type", 0);
			
			super.startActivity(intent);
} else {
	 intent = new Intent(DrawActivity.this, BoxScoreActivity.class);
			
			intent.putExtra("Gametracker activity extra game id", row.game.id);
			
			super.startActivity(intent);
}
			break;
		default:
			//do nothing
			break;
		}
	}
	
	@Override
	public synchronized void onImageRetreived(String url, Bitmap bitmap, Object tag) {
		if (tag instanceof ScheduleGame) {
			ScheduleGame game = (ScheduleGame) tag;
			// Game rows are found by a view tag equal to the game id. If the row is not currently
			// built, for example because it is scrolled off, the logo is dropped.
			View cell = list.findViewWithTag(game.id);
			
			if (cell == null) return;
			
			if (bitmap == null) return; 
			
			String clientUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
			int id;
			
			// clientUrl is the opponent's logo URL. For a home game, the opponent logo gives true
			// ^ true = false and goes left, while the other logo gives false ^ true = true and
			// goes right. For an away game the sides are reversed.
			if (url.equals(clientUrl) ^ game.home) id = R.id.schedule_item_logo_right;
			else id = R.id.schedule_item_logo_left;
			
			format.formatImageView(cell, id, bitmap);
			format.setViewVisibility(cell, id, View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);	
	}
	

	protected int getLoadingPath() {
		// The string resource that names the loading path for this screen's game-list request.
		return R.string.LOADING_PATH_TEAM_GAME_LIST;
	}

	@Override
	public
	String selectedType() {
		// Returning "DRAW" makes the base class highlight the right segment.
		return "DRAW";
	}

}
