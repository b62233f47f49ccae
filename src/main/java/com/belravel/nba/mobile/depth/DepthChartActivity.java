/*
 * Shows a team's depth chart. The LoadingActivity hooks build a DepthChartData from an XML Node
 * when none is held. populate then picks the offense unit, starts image downloads for all three
 * units, and shows or hides the unavailable overlay. A FieldView draws the unit's position icons;
 * a click on one reaches onPositionClick, which fills the player strip with one inflated row per
 * player, and tapping a row opens PlayerActivity for that player's id. The three titlebar segments
 * switch units through selectTeam, while thumbnails arrive through ImageCache tagged with their
 * Player. populate relies on views made in populateViews and populateTitlebar, so both must have
 * run first.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.depth.data.DepthChartData;
import com.belravel.nba.mobile.depth.data.Player;
import com.belravel.nba.mobile.depth.data.Position;
import com.belravel.nba.mobile.depth.data.Team;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class DepthChartActivity extends LoadingActivity implements OnPositionClickListener, View.OnClickListener, ImageCache.ImageCacheListener 
{
	public static final String EXTRA_TEAM_ID = "depth chart activity extra team id"; // a team slug to retrieve data for from an intent
	
	private FieldView field;
	
	private TextView positionIndicator;
	private LinearLayout player_frame;
	
	private FontTextView titlebarButtonLeft, titlebarButtonCenter, titlebarButtonRight;

	private DepthChartData data;
	private String teamId;
	private Team team;
	/**
	 * Players shown in the strip, mapped to their thumbnail views; emptied on each populatePlayers
	 * so image callbacks only touch rows currently on screen.
	 */
	private Map<Player, ImageView> player_thumb_views;
	/**
	 * Null until the first selectTeam, so that first call is never skipped by the same-unit check.
	 */
	private SelectedTeam selectedTeam = null;
	
	/**
	 * Maps each player row's clickable frame to that player's id, read by onClick to start
	 * PlayerActivity; rebuilt for every position shown.
	 */
	private Map < View , String > player_stats_buttons;
	
	public static final String SAVE_DATA_DEPTH_CHART = "depth chart activity save depth chart data";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Intent intent = getIntent();
		// Read before super.onCreate so the slug is already set when the base class setup runs.
		teamId = intent.getStringExtra(EXTRA_TEAM_ID);

		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_depth;
	}
	
	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_DEPTH;
	}
	
	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		View view = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
		titlebar.setCenterView(view);

		titlebarButtonLeft = (FontTextView) view.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText("OFFENSE");
		titlebarButtonLeft.setOnClickListener(this);

		titlebarButtonCenter = (FontTextView) view.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
		titlebarButtonCenter.setText("DEFENSE");
		titlebarButtonCenter.setOnClickListener(this);

		titlebarButtonRight = (FontTextView) view.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
		titlebarButtonRight.setText("SPECIAL");
		titlebarButtonRight.setOnClickListener(this);

		// Offense is the initial unit, so the left segment starts selected.
		setSegButtons(Titlebar.Position.LEFT);
	}

	/**
	 * Marks exactly one of the three segments as selected; LEFT stands for offense, CENTER for
	 * defense and RIGHT for special teams.
	 */
	private void setSegButtons(Titlebar.Position position) 
	{
		switch (position) 
		{
		case LEFT:
			titlebarButtonLeft.setSelected(true);
			titlebarButtonCenter.setSelected(false);
			titlebarButtonRight.setSelected(false);
			break;
		case CENTER:
			titlebarButtonLeft.setSelected(false);
			titlebarButtonCenter.setSelected(true);
			titlebarButtonRight.setSelected(false);
			break;
		case RIGHT:
			titlebarButtonLeft.setSelected(false);
			titlebarButtonCenter.setSelected(false);
			titlebarButtonRight.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.depth_chart_activity);
		
		positionIndicator = (TextView) findViewById(R.id.depth_chart_position_indicator);
		player_frame = (LinearLayout) findViewById(R.id.depth_chart_activity_flinger);
		field = (FieldView) findViewById(R.id.depth_chart_activity_field);
		field.setOnPositionClickListener(this);

		// Made here, before any data arrives, because getPlayerView and the image callback both
		// use it.
		player_thumb_views = new HashMap < Player, ImageView >();
	}
	
	@Override
	protected String getLoadingId() 
	{
		// An intent without the extra yields an empty loading id rather than null.
		return teamId == null ? "" : teamId;
	}
	
	@Override
	protected void loadWithNode(Node node) 
	{
		data = new DepthChartData(node);
	}
	
	@Override
	protected boolean loadRequired() 
	{
		// Reports that a load is needed only while no DepthChartData is held; once loadWithNode
		// has set data, it reports none.
		return (data == null);
	}

	@Override
	public void populate() 
	{
		this.selectTeam(SelectedTeam.Offense);
		
		// Requests every player's image in all three units up front, so switching units later can
		// show bitmaps already stored on the Player objects.
		downloadPlayerImages(data.offense);
		downloadPlayerImages(data.defense);
		downloadPlayerImages(data.special);
		
		titlebarButtonLeft.setOnClickListener(this);
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonCenter.setOnClickListener(this);
		
		handleOverlay();
	}
	private void handleOverlay()
	{
		// When the data is flagged unavailable, the overlay covers the screen with the data's
		// text, and its clicks go to onClick, which passes them on to super.onClick.
		if(data.unavailable)
		{
			overlayView.setVisibility(View.VISIBLE);
			if(data!=null) {overlayLabel.setText(data.unavailable_text);}
			else {overlayLabel.setText("This feature is not currently available.");}
			overlayView.setOnClickListener(this);
		}
		else {overlayView.setVisibility(View.GONE);}
	}

	private void selectTeam(SelectedTeam t) 
	{
		// The tab change is registered even when the same unit is tapped again; only the field
		// rebuild below is skipped.
		registerTabChange(t.name());
		
		if (t.equals(selectedTeam)) return;
		
		selectedTeam = t;
		
		switch (selectedTeam) 
		{
		// Each unit seeds the field with a default position label: QB for offense, LDE for
		// defense, KR for special. FieldView selects the icon whose label matches and reports it
		// through onPositionClick.
		case Offense:
			team = data.offense;
			field.init(team.getIds(), team.labels, team.getPositionLabel("QB"));
			setSegButtons(Titlebar.Position.LEFT);
			break;
		case Defense:
			team = data.defense;
			field.init(team.getIds(), team.labels, team.getPositionLabel("LDE"));
			setSegButtons(Titlebar.Position.CENTER);
			break;
		case Special:
			team = data.special;
			field.init(team.getIds(), team.labels, team.getPositionLabel("KR"));
			setSegButtons(Titlebar.Position.RIGHT);
			break;
		}
	}

	@Override
	public void onPositionClick(String id) 
	{
		DLog.v("Calling onPositionClick for pos: " + id);
		// setOnPositionClickListener in populateViews calls back at once, before any unit is
		// chosen, so team is still null on that first call.
		if (team == null) return;

		Position position = team.positions.get(id);

		if (position != null)
			populatePlayers(position, position.name);
	}

	private void populatePlayers(Position position, String position_name) 
	{
		positionIndicator.setText(position_name);
		
		// A new map per position drops the frames of the previous position's rows.
		player_stats_buttons = new HashMap < View , String  >();

		player_frame.removeAllViews();
		player_thumb_views.clear();

		// The strip is cleared before this check, so a null position leaves an empty strip with
		// only the label set.
		if (position == null) 
		{
			DLog.v("Positoin is null in populatePlayers()");
			return;
		}

		for (Player player : position.players) 
		{
			View player_frame_container = getPlayerView(player, position_name);
			player_frame.addView(player_frame_container);
			View stats_button = player_frame_container.findViewById(R.id.roster_player_frame);
			if(stats_button != null){
				stats_button.setOnClickListener(this);
				player_stats_buttons.put(stats_button, player.id);
			}
		}
	}

	private View getPlayerView(Player player, String position_name) 
	{
		View playerView = inflate.inflate(R.layout.roster_player_nfl, null);

		((TextView)playerView.findViewById(R.id.roster_player_number)).setText(player.number + "  " + position_name);
		((TextView)playerView.findViewById(R.id.roster_player_name)).setText(player.name);
		
		DLog.v("stat1 = " + player.stat1);
		
		format.formatTextView(playerView, R.id.roster_player_stat1, player.stat1, true);
		format.formatTextView(playerView, R.id.roster_player_stat2, player.stat2, true);
		
		ImageView thumb = (ImageView) playerView.findViewById(R.id.roster_player_thumb);
		// A bitmap stored by an earlier download shows right away; otherwise a placeholder stands
		// in until onImageRetreived redraws the thumb.
		if (player.image != null)
			thumb.setImageBitmap(player.image);
		else
			thumb.setImageResource(R.drawable.stats_player_missing); // image space holder
		// Registered before the request below, so the callback finds this thumb when the bitmap
		// arrives.
		player_thumb_views.put(player, thumb);
		ImageCache.retreiveImage(mainHandler, player.image_url, this, player); // tag the asset with the player

		return playerView;
	}

	
	public void onChildCountChanged(int oldChildCount, int newChildCount) 
	{
		onSelectedChildChanged(newChildCount);
	}

	public void onSelectedChildChanged(int whichIsSelected) 
	{
	}

	
	@Override
	public void onClick(View v) 
	{
		// Segment taps switch units, and a tap on a player frame opens that player's stats by id;
		// every click, matched or not, is also passed to super.onClick.
		if (v.equals(titlebarButtonCenter)) selectTeam(SelectedTeam.Defense);
		else if (v.equals(titlebarButtonLeft)) selectTeam(SelectedTeam.Offense);
		else if (v.equals(titlebarButtonRight)) selectTeam(SelectedTeam.Special);
		else if (player_stats_buttons != null && player_stats_buttons.containsKey(v)){
			startActivity(PlayerActivity.getIntent(this,player_stats_buttons.get(v)));
		}
		super.onClick(v);
	}
	
	// Retreiving images asynchronously
	
	private void downloadPlayerImages(Team team) 
	{
		// Walks every position of the unit; each request carries its Player as tag so the callback
		// can store the bitmap on it.
		for (String position : team.positions.keySet()) 
			for (Player player : team.positions.get(position).players)
				ImageCache.retreiveImage(mainHandler, player.image_url, this, player); // tag the asset with the player
	}
	
	@Override
	public void onImageRetreived(String url, final Bitmap image, final Object tag) 
	{
		((Player) tag).image = image;

		// Refreshes every shown thumb whose player now has an image, not only the one just loaded,
		// and does so on the UI thread because ImageView updates must happen there.
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				for (Player player : player_thumb_views.keySet()) 
					if (player.image != null)
						player_thumb_views.get(player).setImageBitmap(player.image);
			}
		});
	}
	
	/**
	 * Units the titlebar segments switch between; the value picks data.offense, data.defense or
	 * data.special.
	 */
	private enum SelectedTeam { Offense, Defense, Special };
}
