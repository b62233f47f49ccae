/*
 * Shows one player's profile screen. onCreate takes the player id from the launching Intent, the
 * LoadingActivity base is given that id and a loading path, and loadWithNode parses the loaded
 * node into a PlayerData. populateViews finds and wires the views, and populate then fills them
 * from that data: the player card, bio, bar graphs, recent-game tables, per-section stat groups
 * and the photo. populate therefore relies on both the views found in populateViews and the parsed
 * data. Clicks on the bio, news, graph and share controls go through onClick, and the share
 * methods build their messages from the player's social text and URL.
 */
package com.belravel.nba.mobile.statistics.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.statistics.StatsTable;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.Arrays;
import java.util.HashMap;

/**
 * This screen displays individual player information.  It does so using data retreived
 * from the stats servers.  
 */
public class PlayerActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker {

	/**
	 * When true, populateTitlebar puts a stats/notes segmented control in the title bar instead of
	 * the player's number and name.
	 */
	public static boolean BIO_SEG_ENABLED = false;

    /**
     * Passed to WebView.setDefaultFontSize when the NCAA build shows the HTML bio inline.
     */
    public static int ARTICLE_TEXT_SIZE; //text size for html bio
	
	public static boolean CANNED_PLAYERS = true;
	
	/*
	 * Intent extra key for the player id
	 */
	public static final String EXTRA_ID = "Player activity extra player id";
	
	/**
	 * The player ID for the player that will be loaded with this activity.
	 */
	private String playerId;
	
	/**
	 * Selected title bar segment; onCreate sets it to Stats, onClick changes it, and
	 * setSegmentedState reads it.
	 */
	private State state;
	
	/**
	 * Null until loadWithNode parses the loaded node; populateTitlebar and the share click check
	 * for null, while populate and the share methods expect it to be set.
	 */
	private PlayerData data;
	private View rootView;
	/**
	 * Plain text shown by the bio dialog; populate picks it from the HTML bio, the long bio or the
	 * short bio, in that order, and it stays empty when all three are empty.
	 */
	private String bioText = "";
	
	private View buttonNotes;	// NOTES SEGMENTED BUTTON
	private View buttonStats;	// STATS SEGMENTED BUTTON
	
	/**
	 * Holds the four summary stat cells; populateSummaryStats hides it when fewer than four grid
	 * stats exist.
	 */
	View gridView;
	
	/**
	 * populate appends header and table pairs here in order, then a trailing padding header.
	 */
	LinearLayout statsFrame;
	
	private View statsView;
	private View notesView;	// VIEW CONTAINING NOTES
	
	private View shareButton;
	private View newsButton;
	private View bioButton;
	
	/**
	 * Only one of the two graphs is visible at a time; the segLeft/segRight clicks swap them using
	 * INVISIBLE, so the hidden graph keeps its layout space.
	 */
	private VerticalBarStatView seasonBarGraph;
	private VerticalBarStatView careerBarGraph;
	private View graphFrame;
	private TextView segLeft;
	private TextView segRight;
	private WebView webView;	//Player biography will be stored here for NCAA apps
	
	/**
	 * Built in populateTitlebar and reused as the bio dialog heading; it stays empty when the
	 * segmented title bar is on or data was still null.
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read first because getLoadingId, getAnalyticsMinorString and the news path all use this
		// id.
		playerId = getIntent().getStringExtra(EXTRA_ID);
        DLog.v("Player", "Player ID passed: " + playerId);
		// set the initial state before calling super.onCreate
		state = State.Stats;
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The two segments of the optional title bar control, which show either the stats view or the
	 * notes view.
	 */
	private enum State {
		Stats,
		Notes
	}
	
	
	/**
	 * Builds the launch Intent with the id under EXTRA_ID, the same key onCreate reads back.
	 */
	public static Intent getIntent(Context caller, String playerId) {
		return new Intent(caller, PlayerActivity.class).putExtra(EXTRA_ID, playerId);
	}
	
	/**
	 * Supplies the player id to the base loading class, together with the path resource from
	 * getLoadingPath.
	 */
	@Override
	protected String getLoadingId() {
		return playerId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.belravel.common.android.loading.LoadingActivity#loadWithNode()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void loadWithNode(Node loadedData) {
		
		// parse data
		data = (PlayerData) new PlayerData((Node) loadedData);

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.belravel.common.android.loading.LoadingActivity#populateTitlebar()
	 */
	@Override
	protected void populateTitlebar() {

        // Base setup runs first. Then either the segmented control or a title built from the
        // player card replaces the default title.
        super.populateTitlebar();
		if (BIO_SEG_ENABLED) {
			
			// Inflate our view
			View centerView = inflate.inflate(R.layout.player_activity_titlebar_segmented, null);
			
			// hide the default title
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			// set layout of the titlebar
			titlebar.setCenterView(centerView);
			
			// button for this view to switch state
			buttonNotes = centerView.findViewById(R.id.player_activity_titlebar_segmented_notes);		
			buttonNotes.setOnClickListener(this);		
			buttonStats = centerView.findViewById(R.id.player_activity_titlebar_segmented_stats);
			buttonStats.setOnClickListener(this);
			setSegmentedState();
		} else {
			// Data can still be null here. In that case no title is set and the title field stays
			// empty.
			if (data != null) {
				// The number is dropped when it is null, empty or "*". So number "23" with name "A
				// B" gives "#23 A B", while "*" gives just "A B".
				if ((data.player_card.number == null) || ("".equals(data.player_card.number)) || ("*".equals(data.player_card.number))) {
					title = data.player_card.name;
                } else {
                    title = "#" + data.player_card.number + " " + data.player_card.name;
                }
                titlebar.setTitle(title);
			}
		}
		
		// add share button
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, Config.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon)
					.setContentDescription(getString(R.string.acc_titlebar_button_share));

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.belravel.common.android.loading.LoadingActivity#populateViews()
	 */
	@Override
	protected void populateViews() {
		
		
		// Every findViewById here and in populate depends on this layout being set first.
		setContentView(R.layout.player_activity);
		
		// hide the stats until it's loaded
		rootView = findViewById(R.id.player_stats);
		// populate makes this view visible again as its last view step, after everything is
		// filled.
		rootView.setVisibility(View.INVISIBLE);
		
		// BOTTOM VIEW CONTAINING STATISTICS
		statsView = findViewById(R.id.player_stats);
		statsFrame = (LinearLayout) findViewById(R.id.player_stats_frame);
		
		gridView = findViewById(R.id.stats_grid_view);
		
		bioButton = findViewById(R.id.bio_button);   		 	// PLAYER'S BIO
		((TextView) bioButton.findViewById(R.id.button_item_box_text)).setText("PLAYER BIO");
		bioButton.findViewById(R.id.button_item_box_icon)
					.setContentDescription(getString(R.string.acc_button_item_box_player_bio));
		((ImageView) bioButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_players);
		bioButton.setOnClickListener(this);
		// The bio and news buttons start hidden; populate shows each one only when a bio or player
		// media exists.
		bioButton.setVisibility(View.GONE);
		
		newsButton = findViewById(R.id.player_news_button);  		// PLAYER NEWS
		((TextView) newsButton.findViewById(R.id.button_item_box_text)).setText("PLAYER NEWS");
		newsButton.findViewById(R.id.button_item_box_icon)
					.setContentDescription(getString(R.string.acc_button_item_box_player_news));
		((ImageView) newsButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_news);

		newsButton.setOnClickListener(this);
		newsButton.setVisibility(View.GONE);
		
		seasonBarGraph = (VerticalBarStatView) findViewById(R.id.season_bar_stat_view);
		careerBarGraph = (VerticalBarStatView) findViewById(R.id.career_bar_stat_view);
		// The career graph starts hidden and the left segment starts selected, so the season graph
		// is shown first.
		careerBarGraph.setVisibility(View.INVISIBLE);
		View segSelectView = findViewById(R.id.bar_stat_view_segs);
		
		segLeft = ((TextView) segSelectView.findViewById(R.id.button_seg_left ));
		segLeft.setOnClickListener(this);
		segLeft.setSelected(true);
		
		segRight = ((TextView) segSelectView.findViewById(R.id.button_seg_right));
		segRight.setOnClickListener(this);
		
		graphFrame = findViewById(R.id.bar_stats_frame);

		// NHL and AHL builds hide the whole graph area and its segment control.
		if (Config.isNHLApp() || Config.isAHLApp()) {
			segLeft.setVisibility(View.GONE);
			segRight.setVisibility(View.GONE);
			graphFrame.setVisibility(View.GONE);
			seasonBarGraph.setVisibility(View.GONE);
			careerBarGraph.setVisibility(View.GONE);
			segSelectView.setVisibility(View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.belravel.common.android.loading.LoadingActivity#populate()
	 */
	@Override
	protected void populate() {
		
		// Run again now that data is parsed, so the number and name title can be set.
		populateTitlebar();

		// The layout holds two card variants. NCAA builds use the other card and hide the standard
		// one, and rosterView then points at whichever card is shown, so all the card formatting
		// below targets it.
		View rosterView = statsView.findViewById(R.id.player_view);
		View ncaa_rosterView = statsView.findViewById(R.id.ncaa_player_view);
		
		if(Config.isNCAAApp()) {
			rosterView.setVisibility(View.GONE);
			rosterView = ncaa_rosterView;
		} else {
			ncaa_rosterView.setVisibility(View.GONE);
		}
		
		
		// If splitting the name fails, for example on a null name, the stack trace is printed and
		// the name stays unset, while the rest of the card is still filled.
		try {
			
			// split the player name
			String[] name_comps = data.player_card.name.split(" ");
			int name_comps_length = name_comps.length;

			String firstName = name_comps[0];
			// The first part is the first name and all remaining parts form the last name, so
			// "A B C D" shows "A" over "B C D"; a single-word name has an empty last name.
			String lastName = name_comps_length > 1 ? TextUtils.join(" ", Arrays.asList(name_comps).subList(1, name_comps_length)) : "";
			
			format.formatTextView(rosterView, R.id.roster_player_name, (firstName.toUpperCase() + "\n" + lastName.toUpperCase()));
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Height is always written. The weight branch below hides the NCAA weight label or,
		// outside NBL, the weight view when weight is empty; NBL leaves the view as it is.
		format.formatTextView(rosterView, R.id.height, data.player_card.height, false);

		if (data.player_card.weight != null && !"".equals(data.player_card.weight) )
			format.formatTextView(rosterView, R.id.weight, data.player_card.weight, false);
		else
			if(Config.isNCAAApp()) 
				format.setViewVisibility(rosterView, R.id.ncaa_player_weight_label, View.GONE);
			else 
				if(!Config.isNBLApp())
					rosterView.findViewById(R.id.weight).setVisibility(View.GONE);
		
		
		// In NCAA builds the college field shows the hometown instead.
		if(Config.isNCAAApp()) {
			format.formatTextView(rosterView, R.id.college, data.player_card.hometown, false);
		} else {
			// The label and value are hidden or shown together. Visibility is set explicitly both
			// ways, and these lookups search the whole activity rather than only rosterView.
			if (TextUtils.isEmpty(data.player_card.college)) {
				format.setViewVisibility(this, R.id.college_label, View.GONE);
				format.setViewVisibility(this, R.id.college, View.GONE);
			} else {
				format.setViewVisibility(this, R.id.college_label, View.VISIBLE);
				format.setViewVisibility(this, R.id.college, View.VISIBLE);
				format.formatTextView(rosterView, R.id.college, data.player_card.college, true);
			}
		}
		
		// Draft follows the same hide-or-show pattern as college.
		if (TextUtils.isEmpty(data.player_card.draft)) {
			format.setViewVisibility(this, R.id.draft_label, View.GONE);
			format.setViewVisibility(this, R.id.draft, View.GONE);
		} else {
			format.setViewVisibility(this, R.id.draft_label, View.VISIBLE);
			format.setViewVisibility(this, R.id.draft, View.VISIBLE);
			format.formatTextView(rosterView, R.id.draft, data.player_card.draft, true);
		}
		format.formatTextView(rosterView, R.id.position, data.player_card.position, false);				
		
		// Date of birth and age are filled only outside NCAA builds.
		if(!Config.isNCAAApp()) {
			format.formatTextView(rosterView, R.id.dob, data.player_card.birth, false);			
			format.formatTextView(rosterView, R.id.age, data.player_card.age, false);			
		} 
		
		if (TextUtils.isEmpty(data.player_card.exp)) {
			format.setViewVisibility(this, R.id.experience, View.GONE);
			format.setViewVisibility(this, R.id.experience_label, View.GONE);
		} else {
			format.setViewVisibility(this, R.id.experience, View.VISIBLE);
			format.setViewVisibility(this, R.id.experience_label, View.VISIBLE);
			format.formatTextView(rosterView, R.id.experience, data.player_card.exp, false);
		}
		// Visibility depends on the name. The label text comes from the name and the value from
		// the value, so one field pair can show either shooting or catching.
		if (TextUtils.isEmpty(data.player_card.shootsOrCatches.name)) {
			format.setViewVisibility(this, R.id.shoots, View.GONE);
			format.setViewVisibility(this, R.id.shoots_label, View.GONE);
		} else {
			format.setViewVisibility(this, R.id.shoots, View.VISIBLE);
			format.setViewVisibility(this, R.id.shoots_label, View.VISIBLE);
			format.formatTextView(rosterView, R.id.shoots, data.player_card.shootsOrCatches.value, false);
			format.formatTextView(rosterView, R.id.shoots_label, data.player_card.shootsOrCatches.name, false);
		}

		// populate the statistics
		populateSummaryStats();
		
		// html version of bio
		if(!data.player_card.htmlBio.isEmpty()) {
            // Html.fromHtml strips the markup so the dialog shows plain text, while NCAA builds
            // render the raw HTML in the WebView.
            bioText = Html.fromHtml(data.player_card.htmlBio).toString();

            // Outside NCAA builds the bio opens from a button in a dialog; NCAA builds show it
            // inline.
            if(!Config.isNCAAApp()) {
				bioButton.setVisibility(View.VISIBLE);
			} else {
				((TextView) rootView.findViewById(R.id.ncaa_bio_text)).setVisibility(View.GONE);
				webView = (WebView)rootView.findViewById(R.id.ncaa_bio_html);
				// JavaScript is enabled for the bio page, and htmlBaseUrl is used as the base for
				// its relative links.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
				webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
				webView.setVisibility(View.VISIBLE);
				// load the bio once more after a short delay
				Runnable bioReloadTask = new Runnable() {
					@Override public void run() {
						webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
						webView.setVisibility(View.VISIBLE);
					}
				};
				// The reload runs on mainHandler 500 ms after this point.
				mainHandler.postDelayed(bioReloadTask, 500);
			}
		// text version of bio
		} else if (data.player_card.long_bio.length() > 0) {
			bioText = data.player_card.long_bio;
			if(!Config.isNCAAApp()) {
				bioButton.setVisibility(View.VISIBLE);
			} else {
                format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.long_bio, true);
			}
		// short blurb version of bio
		} else if (data.player_card.bio.length() > 0)  {
			bioText = data.player_card.bio;
			if(!Config.isNCAAApp()) {
				bioButton.setVisibility(View.VISIBLE);
			} else {
                format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.bio, true);
			}
			
			
		} else {
			// No bio text of any kind, so the button stays hidden and bioText stays empty.
			bioButton.setVisibility(View.GONE);
		}
		
		// populate the news of the player
		if (data.hasPlayerMedia) {  
			// The button opens MediaActivity with the player news path; see onClick.
			newsButton.setVisibility(View.VISIBLE);
		} else {
			newsButton.setVisibility(View.GONE);
		}
		
		// player graphs
		if (data.hasGraphs) {
			// The segment labels take the graph headings, and the graph data is set only when
			// hasGraphs is true. Otherwise the frame is hidden on the next step.
			segLeft.setText(data.seasonBarGraphData.heading);
			seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);
			
			segRight.setText(data.careerBarGraphData.heading);
			careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);
		}
		graphFrame.setVisibility(data.hasGraphs ? View.VISIBLE : View.GONE);
		
		// populate the recent games stats table
		for (RecentGameStats recentGameStats : data.recent_game_stats) {
			// Empty recent-game groups are skipped. Each non-empty group adds a "RECENT GAMES - "
			// header followed by its table.
			if(recentGameStats.size() > 0) {
				// add table to list of child views
				View headerView = inflate.inflate(R.layout.header_in_page_trans, null);
				TextView recentGamesHeaderView = (TextView) headerView.findViewById(R.id.header_in_page_text);
				recentGamesHeaderView.setText("RECENT GAMES - " + recentGameStats.heading);

				View childView = inflate.inflate(R.layout.player_stats_table, null);
				statsFrame.addView(headerView);
				statsFrame.addView(childView);

				//populate the data
				new StatsTable<PlayerRecentGameStats>(this, (ViewGroup) childView).populateData_NEW(recentGameStats.get(0), recentGameStats.games, seasonRowsAreClickable());
			}	
		}		
	
		// populate the player sections
		for (PlayerStatSection table_section : data.stat_sections) {
			
			// skip sections without seasons
			if(table_section.seasons.size() == 0)
				continue;
			

			// add table to list of child views
			View childView = inflate.inflate(R.layout.header_in_page_trans, null);
			// Each section with at least one season adds its heading and a StatsGroupView of its
			// seasons, in the order of data.stat_sections.
			TextView recentGamesHeaderView = (TextView) childView.findViewById(R.id.header_in_page_text);
			recentGamesHeaderView.setText(table_section.heading);

			
            StatsGroupView statsGroupView = new StatsGroupView(this);
			// seasonRowsAreClickable returns false, so season rows are not clickable.
			statsGroupView.setData(StatsGroupStatRow.StatType.SEASON, table_section, table_section.seasons, seasonRowsAreClickable(), false);
			
			statsFrame.addView(childView);
			statsFrame.addView(statsGroupView);

		}

		//add a footer
		View paddingView = inflate.inflate(R.layout.header_in_page_trans, null);
		// A header layout with no text set, used as bottom padding after the last table.
		statsFrame.addView(paddingView);


		//player image
		ImageCache.retreiveImage(mainHandler,
							    data.player_card.image_url, 
								new ImageCacheSetter((ImageView)rosterView.findViewById(R.id.roster_player_thumb)), 
								null);
		
		// The stats view, hidden in populateViews, is shown only after everything above is filled.
		rootView.setVisibility(View.VISIBLE);
		
		if (AdobeManager.ADOBE_ENABLED) {
			// Tells the base class the Adobe extra variables are ready, but only when Adobe
			// tracking is enabled.
			super.loadedAdobeExtraVarsReady();
		}
	}
	
	/**
	 * Requires at least four grid stats. Fewer hides the grid entirely, and more than four shows
	 * only the first four, each as its value over its short name.
	 */
	private void populateSummaryStats() {
		if(data.grid_stats.size() < 4) {
			gridView.setVisibility(View.GONE);
			return;
		}
			
		
		View statView1 = gridView.findViewById(R.id.summary_stat_view_1);
		((FontTextView) statView1.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(0).value);
		((FontTextView) statView1.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(0).shortName);
		
		View statView2 = gridView.findViewById(R.id.summary_stat_view_2);
		((FontTextView) statView2.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(1).value);
		((FontTextView) statView2.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(1).shortName);
		
		View statView3 = gridView.findViewById(R.id.summary_stat_view_3);
		((FontTextView) statView3.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(2).value);
		((FontTextView) statView3.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(2).shortName);
		
		View statView4 = gridView.findViewById(R.id.summary_stat_view_4);
		((FontTextView)statView4.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(3).value);
		((FontTextView) statView4.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(3).shortName);
		
		
		// Shown explicitly in case an earlier call hid it.
		gridView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Applies state to both segment buttons and both views. buttonNotes and buttonStats are
	 * assigned only when BIO_SEG_ENABLED is true.
	 */
	private void setSegmentedState() {
		// if selecting the notes-view
		if (state == State.Notes) {
			// notes button
			buttonNotes.setSelected(true);
			notesView.setVisibility(View.VISIBLE);
			// stats button
			buttonStats.setSelected(false);
			statsView.setVisibility(View.GONE);
		}
		// otherwise, stats button
		else {
			// notes button
			buttonNotes.setSelected(false);
			notesView.setVisibility(View.GONE);
			// stats button
			buttonStats.setSelected(true);
			statsView.setVisibility(View.VISIBLE);
		} 
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// notes
		if (view.equals(buttonNotes)) {
			// Checks run in order against each known view and the first match wins. super.onClick
			// runs after every click, matched or not.
			state = State.Notes;
			setSegmentedState();
		}
		// stats
		else if (view.equals(buttonStats)) {
			state = State.Stats;
			setSegmentedState();
		} 

		// share
		else if(view.equals(shareButton) && data != null) {
			// Guarded on data, because systemShare reads data.social.
			systemShare();
		}
		// BIO
		else if(view.equals(bioButton)){
			showBioDialog(bioText);
		}
		// NEWS
		else if(view.equals(newsButton)) {
			Intent intent = new Intent(this, MediaActivity.class);
			// The media screen gets the player news loading path with the player id appended.
			intent.putExtra("Media Activity extra path", getString(R.string.LOADING_PATH_PLAYER_NEWS)+playerId);
			// TODO: Should we use startActivityForResult?
			this.startActivity(intent);
		}
		// STATS
		else if(view.equals(segLeft )) {
			// The left segment shows the season graph and the right segment shows the career
			// graph; selection state follows the visible graph.
			segLeft.setSelected(true);
			segRight.setSelected(false);
			careerBarGraph.setVisibility(View.INVISIBLE);
			seasonBarGraph.setVisibility(View.VISIBLE);
		}
		else if(view.equals(segRight )) {
			segLeft.setSelected( false);
			segRight.setSelected( true);
			careerBarGraph.setVisibility(View.VISIBLE);
			seasonBarGraph.setVisibility(View.INVISIBLE);
		}
		super.onClick(view);
	}

	/**
	 * Constant flags; seasonRowsAreClickable is the one passed to the stat tables in populate.
	 */
	private boolean gameRowsAreClickable(){
		return true;
	}
	private boolean seasonRowsAreClickable(){
		return false;
	}
	
	/**
	 * Shows the given text under the current title in a dialog with no title bar.
	 */
	private void showBioDialog(String bioText) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.player_bio_dialog);
		
		((TextView) dialog.findViewById(R.id.bio_content)).setText(bioText);
		((TextView) dialog.findViewById(R.id.bio_title)).setText(title);
		
		// The copy keeps the window's other attributes and only width and height become
		// MATCH_PARENT; they are applied once the dialog is showing.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Request code for the tweet composer result handled in onActivityResult.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{			
		switch (requestCode) {
		case TWEET_COMPOSER_REQUEST_CODE:
			// Only a successful tweet counts. It logs the tweet analytics event and reports both a
			// TWEET and a SHARE_CONTENT loyalty action. Other request codes are ignored.
			if (resultCode == RESULT_OK) {
				AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), 
						getResources().getString(com.belravel.nba.bobcats.R.string.analytics_event_minor_tweet_submit));
				LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
				LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
			}
			break;
		default:
		}
	}
	

	@Override
	public void shareOnFacebook() {
		// Canned builds only show a confirmation popup and share nothing.
		if (Config.CANNED) {
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
		} else {
			String postedToFacebook = getResources().getString(R.string.analytics_event_minor_facebook_submit);
			// The analytics event is logged before the share dialog check, so it is counted even
			// when no dialog can be shown.
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), postedToFacebook);
			String facebookURL = data.social.facebook;
			String pictureURL = data.player_card.image_url;
			if (pictureURL == null || pictureURL.length() == 0) {
				pictureURL = getResources().getString(R.string.facebook_url_default_image);
			}
			// Shares only the player's social URL as link content, and does nothing when the
			// dialog cannot show link content.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(data.social.url))
						.build();
				shareDialog.show(content);
			}
		}
		
	}


	@Override
	public void shareInEmail() {
		// Opens a chooser for ACTION_SEND with the resource subject and a body of the social text,
		// a space, then the URL.
		String emailAnalytic = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), emailAnalytic);
		
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_EMAIL, "");
		email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.player_email_share_subject));
		email.putExtra(Intent.EXTRA_TEXT, data.social.text+" "+data.social.url);
		startActivity(Intent.createChooser(email, "Send email via"));	
	}
	@Override
	public void shareInTextMessage() {
		// Opens the messaging app with an empty address and a body of the social text, a space,
		// then the URL.
		String smsAnalytic = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), smsAnalytic);
		
		Intent sms = new Intent(Intent.ACTION_VIEW);
		sms.putExtra("address", "");
		sms.putExtra("sms_body",  data.social.text + " "+ data.social.url); 
		sms.setType("vnd.android-dir/mms-sms");
		startActivity(sms);
	}

	@Override
	public void systemShare() {
		// Logged under the fixed minor event "SYS_SHR". The share text joins the social text and
		// URL with a newline, and the chooser has no title.
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");

		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, data.social.text +"\n"+ data.social.url);
		share.setType("text/plain");
		startActivity(Intent.createChooser(share, null));
	}

	@Override
	protected int getAnalyticsMajorResource() {
		// The analytics major key comes from this resource and the minor key is the player id, so
		// events are grouped per player.
		return R.string.analytics_res_major_player;
	}
	
	@Override
	public String getAnalyticsMinorString() {
		return playerId;
	}

	@Override protected int getLoadingPath() {
		// Resource for the loading path the base class uses with getLoadingId.
		return R.string.LOADING_PATH_PLAYER;
	}

	@Override protected String getAdobePageDetail() {
		// Reads data, so it needs the player data to be loaded first.
		return data.player_card.name;
	}

	@Override
	public HashMap<String, String> getLoadedAdobeExtraVars() {
		// No extra Adobe variables are added; a new empty map is returned on each call.
		return new HashMap<String, String>();
	}

}
