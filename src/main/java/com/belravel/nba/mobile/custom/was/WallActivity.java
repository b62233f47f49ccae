/*
 * Shows a team's assists as a wall of repeated icons, alongside home, away and total counts and a
 * list of season games. onCreate builds the list adapter before the base activity starts, and
 * loadWithNode parses the node into WallData. populate then fills the texts, picks which views
 * show from the game state, rebuilds the icon wall and refreshes the season rows. Only a current
 * game is auto-refreshed.
 */
package com.belravel.nba.mobile.custom.was;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats;

import java.util.ArrayList;

public class WallActivity extends LoadingActivity implements View.OnClickListener
{	
	private static final int TOTAL_PADDING = 5;
	
	private ArrayListAdapter<SeasonRow> seasonAdapter;
	private TextView away_assists;
	private TextView home_assists; 
	private TextView total_assists;
	private TextView game_info;
	private TextView game_assists;
	private TextView game_minutes;
	private TextView game_opponent;
	private LinearLayout assistFrame;
	
	private View season_header;

	private View game_header;
	private ListView seasonList;
	private View totals_row;
	
	private WallData data;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// init runs first, so seasonAdapter is non-null by the time populateViews hands it to the
		// season list.
		init();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		titlebar.setCenterTitle("Great Wall of Assists");
	}
	
	@Override
	public boolean shouldAutoupdate()
	{
		// Before any data is loaded there is nothing to refresh; after loading, PREVIEW and FINAL
		// games are never auto-updated.
		if(data == null)
		/*Data isn't available
		 * */
			return false;
		else
		/*Data is available so only autorefresh the current game view*/
			return (data.state == WallData.GameState.CURRENT);
	}
	
	@Override
	protected void loadWithNode(Node node) 
	{
		data = new WallData(node);
	}

	@Override
	public void populateViews()
	{
		setContentView(R.layout.wall_activity);
		
		game_header = findViewById(R.id.wall_header_game);
		// The game header stays hidden until populate chooses a layout from the game state.
		game_header.setVisibility(View.GONE);
		
		season_header = findViewById(R.id.wall_season_header);
		totals_row = findViewById(R.id.wall_activity_totals_row);
		// INVISIBLE keeps the totals row's space reserved while it is empty, unlike GONE.
		totals_row.setVisibility(View.INVISIBLE);
		away_assists = (TextView) findViewById(R.id.wall_activity_away_total);
		home_assists = (TextView) findViewById(R.id.wall_activity_home_total);
		total_assists = (TextView) findViewById(R.id.wall_activity_total);
		
		game_minutes = (TextView) findViewById(R.id.wall_header_minutes);
		game_assists = (TextView) findViewById(R.id.wall_header_assists);
		game_info = (TextView) findViewById(R.id.wall_header_state);
		game_opponent = (TextView) findViewById(R.id.wall_header_opponent);
		
		assistFrame = (LinearLayout) findViewById(R.id.wall_assist_frame);
		
		seasonList = (ListView) findViewById(R.id.wall_season_list);
		seasonList.setAdapter(seasonAdapter);
	}

	@Override
	protected void populate()
	{
		away_assists.setText(data.away);
		home_assists.setText(data.home);
		total_assists.setText(data.total);
		totals_row.setVisibility(View.VISIBLE);
		
		game_minutes.setText(data.game_minutes);
		game_assists.setText(data.game_assists);
		game_opponent.setText(data.game_opponent);
		game_info.setText(data.game_info);
		
		// CURRENT and FINAL share a layout of game header plus assist wall with the season list
		// hidden; PREVIEW shows the season list instead.
		switch(data.state)
		{
		case CURRENT:
		case FINAL:
			game_header.setVisibility(View.VISIBLE);
		
			season_header.setVisibility(View.GONE);
			seasonList.setVisibility(View.GONE);

			assistFrame.setVisibility(View.VISIBLE);
			break;
			
		case PREVIEW:
			game_header.setVisibility(View.GONE);
		
			season_header.setVisibility(View.VISIBLE);
			seasonList.setVisibility(View.VISIBLE);

			assistFrame.setVisibility(View.GONE);
			break;
		}

		
		// The wall is rebuilt on every populate, even when the PREVIEW branch has hidden it.
		populateWall(data.game_assists_int);
		
		ArrayList<SeasonRow> rows = new ArrayList<SeasonRow>();
		for (PlayerRecentGameStats game : data.gameStats.games)
			rows.add(new SeasonRow(game));
		// invalidateViews forces visible cells to redraw with the new rows.
		seasonAdapter.setItems(rows);
		seasonList.invalidateViews();
	}

	private void populateWall(int num_assists)
	{
		// Clearing first keeps a refresh from stacking a second wall under the old one.
		assistFrame.removeAllViews();
		LinearLayout rowLayout = null;
		Drawable drawable = getResources().getDrawable(R.drawable.wall_assist);
		
		// Integer division gives how many whole icons fit across the screen, e.g. a width of 1080
		// with 100-wide icons gives 10 per row.
		int assists_per_row = BaseConfig.DISPLAY_WIDTH/drawable.getIntrinsicWidth(); 
		
		for(int i = 0; i < num_assists; i++)
		{	
			// A new row starts at every multiple of the row width, including i = 0, so rowLayout
			// is set before the first icon is added.
			if( (i % assists_per_row) == 0)
			{
				rowLayout = new LinearLayout(this);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					
			}

			ImageView iv = new ImageView(this);
			iv.setImageDrawable(drawable);
			if(rowLayout != null)
				rowLayout.addView(iv);

			/*If last assist of bottom row, add invisible assist images until full*/
			if(i == (num_assists-1) )
			{
				// The last row is padded with invisible icons up to full width so its visible
				// icons line up with the rows above; e.g. 23 assists at 10 per row ends at i = 22,
				// 22 % 10 = 2, so 7 spacers follow the 3 icons.
				for(int j = 0; j < (assists_per_row-(i%assists_per_row)-1); j++)
				{
					iv = new ImageView(this);
					iv.setImageDrawable(drawable);
					iv.setVisibility(View.INVISIBLE);

					if(rowLayout != null)
						rowLayout.addView(iv);
				}
			}
			
			/*If last assist in row or very last assist, add row to frame*/
			if( (i % assists_per_row) == (assists_per_row-1))
			{
				assistFrame.addView(rowLayout);
			}
			else if(i == (num_assists-1))	
				assistFrame.addView(rowLayout);
			
		}
		
	}
	
	private void init()
	{
		seasonAdapter = new ArrayListAdapter<SeasonRow>(this) 
		{
			@Override
			protected View getView(View convertView, SeasonRow row, int position) 
			{
				// A recycled cell is reused, and only its texts are overwritten below.
				if(convertView == null)
				{
					convertView = inflate.inflate(R.layout.wall_season_list_cell, null);
				}
				
				format.formatTextView(convertView, R.id.wall_season_list_cell_date, row.game.date);
				
				// Home games read "vs. opponent" and away games "@ opponent".
				String prefix = row.game.is_home ? "vs. " : "@ ";
				format.formatTextView(convertView, R.id.wall_season_list_cell_name, prefix + row.game.opponent);
				
				return convertView;
			}

			@Override
			public boolean isEnabled(int position) 
			{
				// Season rows are display-only and cannot be selected.
				return false;
			}

			@Override
			public int getItemViewType(SeasonRow row) {
				// All rows share one layout, matching the single view type reported below.
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}
		};
			
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_tickets_feature;
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_WALL;
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}
	
	/**
	 * Wraps one recent game so the adapter can read its date, opponent and home flag.
	 */
	public static class SeasonRow
	{
		public PlayerRecentGameStats game;
		public SeasonRow(PlayerRecentGameStats game_item)
		{
			game = game_item;
		}
	}
}
