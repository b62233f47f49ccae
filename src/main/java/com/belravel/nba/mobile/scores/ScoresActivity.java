/*
 * Shows one week of games as a scrolling list in which each day header is followed by that day's
 * games, and lets the user page to the previous or next week. loadWithNode turns a loaded node
 * into data, and populate turns data into adapter rows and the week label. Paging stores the
 * target week id in weekId, which getLoadingId returns, and then calls refresh. The scores_loading
 * flag is set when paging starts and cleared in populate, so it blocks a second page request while
 * one is pending. Tapping a game opens its stats, and in the CFL build a segmented title bar can
 * switch to the team list.
 */
package com.belravel.nba.mobile.scores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.schedule.TeamListActivity;
import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.scores.data.ScoresData;
import com.belravel.nba.mobile.scores.list.ScoreAdapter;
import com.belravel.nba.mobile.scores.list.ScoreRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

/*
 * Implements the Scores for the NBA app
 */
public class ScoresActivity extends LoadingActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener
{	
	private ListView list;
	private ScoreAdapter listAdapter;
	private View pageLeft, pageRight;
	private TextView week_label;
		
	// data
	private String weekId = "";
	/**
	 * Parsed week of scores, null until loadWithNode runs, and read by populate and by both paging
	 * branches of onClick.
	 */
	private ScoresData data;
	/**
	 * True from a paging click until the next populate, so repeated taps on the arrows start only
	 * one load.
	 */
	private boolean scores_loading;
	
	//For CFL app
	private View titlebarLeft,titlebarRight;
	private String title;
	/**
	 * When true, the CFL build shows a plain title instead of the segmented buttons.
	 */
	private boolean standalone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both fields are filled before super.onCreate, so they are already set if the base class
		// builds the title bar during its own onCreate.
		Node config = ConfigLoader.retrieveConfig("scores_config");
		standalone= config.getBooleanChildWithName("Standalone");
		title = config.getTextForChild("Title");	
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.scores_activity);
		list = (ListView)findViewById(R.id.list);
		listAdapter = new ScoreAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);	
		pageLeft = findViewById(R.id.week_selecter_prev);
		pageLeft.setOnClickListener(this);
		pageRight = findViewById(R.id.week_selecter_next);
		pageRight.setOnClickListener(this);
		week_label = (TextView)findViewById(R.id.week_selecter_text);
	}

	@Override
	protected void loadWithNode(Node node) 
	{
		data = new ScoresData(node);
	}

	@Override
	protected String getLoadingId()
	{
		return weekId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Canned builds keep the list but never open game stats.
		if(Config.CANNED)
			return;
		
		// ScoreAdapter reports header rows as disabled, so the row here is expected to be a game
		// row with row.game set.
		ScoreRow row = listAdapter.itemAtIndex(position);
		Intent intent = new Intent(this, GameStatsTabActivity.class);
		intent.putExtra("Game stats tab activity extra game id", row.game.game_id);
		super.startActivity(intent);
	}

	@Override
	protected void populate() 
	{
		DLog.v( "Calling populate()" );
		// Flattens days into one row list, with each day's header before its games; two days with
		// 3 and 2 games give 7 rows: H G G G H G G.
		ArrayList<ScoreRow> items = new ArrayList<ScoreRow>();
		for (Day d : data)
		{			
			items.add(new ScoreRow(d));
			for (Game i : d)
			{
				DLog.v( "Adding a day" );
				items.add(new ScoreRow(i));
			}
		}
		listAdapter.setItems(items);
		
		list.invalidateViews();
		week_label.setText(data.week);
		
		// Clearing the flag here lets the next arrow tap page again once the new week is shown.
		scores_loading = false;
		super.hideSpinner();
	}
	
	@Override
	public void onClick(View v)
	{
		// This check is a separate if, not part of the paging chain, and titlebarRight stays null
		// outside the CFL title bar, so the check simply fails there.
		if (v.equals(titlebarRight)){
			setSegButtons(Titlebar.Position.RIGHT);
			Intent intent = new Intent(this,TeamListActivity.class);
			NavigationManager.replaceTopActivity(this, intent);
		}
		
		if (v.equals(pageLeft))
		{
			// An empty previous id means there is no earlier week, so the tap is ignored, as it is
			// while a load is already pending.
			if(!scores_loading && data.weeks.previous.length() > 0)
			{
				scores_loading = true;
				weekId = data.weeks.previous;
				showSpinner();
				refresh(true, false);
			}
		}
		else if (v.equals(pageRight))
		{
			if(!scores_loading && data.weeks.next.length() > 0)
			{
				scores_loading = true;
				weekId = data.weeks.next;
				showSpinner();
				refresh(true, false);
			}
		}
		
		// The base class receives every click, including the ones handled above.
		super.onClick(v);
	}
	
	@Override
	public synchronized void onImageRetreived(String imageUrl, final Bitmap image, final Object tag) 
	{		
		// Only Game tags are handled, and the row is found by the game_id tag that the adapter
		// sets on each score view.
		if(tag instanceof Game)
		{
			final Game game = (Game) tag;
			View temp = list.findViewWithTag(game.game_id);
			final View row = temp;
			int _id = R.id.schedule_item_logo_left;
			// If the URL matches the away team's light logo, the image goes in the left slot, and
			// every other URL goes in the right slot.
			if(imageUrl.equals(LogoFactory.logoUrl(game.away_team.triCode, LogoFactory.BackgroundType.LIGHT)))
			{
				_id = R.id.schedule_item_logo_left;
			}
			else
			{
				_id = R.id.schedule_item_logo_right;
			}
			final int id = _id;
			// The view update is posted to the UI thread, and it is skipped if the row has
			// scrolled out of the list or the image is missing.
			runOnUiThread(new Runnable(){
			public void run() 
			{
				if(row != null && image != null)
				{
					format.formatImageView(row, id, image);
					format.setViewVisibility(row, id, View.VISIBLE);
				}
			}});
		}
	}
	
	@Override
	protected void populateTitlebar (){
		super.populateTitlebar();
		// The segmented team-list buttons appear only in the CFL build and only when not
		// standalone. Otherwise the configured title is used.
		if(Config.isCFLApp() && !standalone ){
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			View seg = inflate.inflate(R.layout.cfl_schedule_titlebar_buttons, null);
			titlebar.setCenterView(seg);
			titlebarLeft = seg.findViewById(R.id.button_segmented_left);
			titlebarLeft.setOnClickListener(this);
			titlebarRight = seg.findViewById(R.id.button_segmented_right);
			titlebarRight.setOnClickListener(this);
			// The left button starts as selected; tapping the right one selects it and then
			// replaces this screen with the team list.
			setSegButtons(Titlebar.Position.LEFT);
		} else {
			setTitle(title);
		}
	}
	
	/**
	 * Depends on populateTitlebar having created both buttons.
	 */
	private void setSegButtons(Titlebar.Position pos){
		switch(pos){
		case LEFT:
			titlebarLeft.setSelected(true);
			titlebarRight.setSelected(false);
			break;
		case RIGHT:
			titlebarLeft.setSelected(false);
			titlebarRight.setSelected(true);
			break;
		}	
	}

	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_SCORES;
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_scores;
	}
	@Override
	public boolean shouldAutoupdate() {
		return true;
	}
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
