/*
 * Static factory methods that inflate and fill home-screen cards for a game's scoring flow, its
 * shot chart and a box-score matchup graph. Each card's root layout gets analytics fields: major
 * is the page title, minor is null, and typeMinor is a "KIND|gameId" tag. When a card has data, a
 * click listener logs a card-click event with that same tag and opens GameStatsTabActivity with
 * the game id and a selected-tab number. Calls share no state, and every call inflates a fresh
 * view tree that the caller must attach to container.
 */
package com.belravel.nba.mobile.home.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.gameflow.NewGameFlowView;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingLinearLayout;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingRelativeLayout;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Locale;

public class CardCreator
{

	/**
	 * Only a BasketballStatsCardData gets a populated card. A null or any other subtype gets the
	 * bare inflated layout, with no analytics fields and no click listener. When gameFlowData is
	 * null, the analytics fields are set but no colors, data or listener are applied.
	 */
	public static ViewGroup getGameFlowCard (ViewGroup container, final GameStatsCardData gameStatsCardData, final Activity context, final String pageTitle)
	{
		DLog.v("in getGameFlowCard");
		final GameFlowData gameFlowData;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view;

		if(gameStatsCardData != null && gameStatsCardData instanceof BasketballStatsCardData)
		{
			BasketballStatsCardData basketballStatsCardData = (BasketballStatsCardData) gameStatsCardData;
			gameFlowData = basketballStatsCardData.gameFlowData;
			AnalyticsReportingRelativeLayout masterLayout = (AnalyticsReportingRelativeLayout) layoutInflater.inflate(R.layout.card_view_game_flow_page, container, false);
			NewGameFlowView gameFlowView = (NewGameFlowView)masterLayout.findViewById(R.id.game_flow_view);
			gameFlowView.showBottomSectionMarkers(false);
			masterLayout.major = pageTitle;
			masterLayout.minor = null;
			final String gameID = gameStatsCardData.id;
			// The tag is built once and reused in the click event, so view and click reports carry
			// the same string. For example, id "42" gives "GAME_FLOW|42".
			masterLayout.typeMinor = "GAME_FLOW|"+gameID;

			if(gameFlowData != null)
			{
				// The client team's color is always passed first to setTeamColors. If the client
				// is home, the order is (home, away); otherwise it is (away, home).
				boolean clientIsHome = gameFlowData.client_is_home;
				if(gameFlowData.box_state == BoxScoreData.BoxState.PREVIEW)
				{
                    masterLayout.findViewById(R.id.flow_preview_text).setVisibility(View.VISIBLE);
                }
				else
				{
                    masterLayout.findViewById(R.id.flow_preview_text).setVisibility(View.GONE);
                }

				// Any exception from getLatestPoint or the color lookup is swallowed and logged.
				// The graph keeps its default colors, and setData below still runs.
				try
				{
					Point latestPoint = gameFlowData.getLatestPoint();
					gameFlowView.setTeamColors(LogoFactory.primaryColorIntForTriCode((clientIsHome ? latestPoint.home_team : latestPoint.away_team)), LogoFactory.primaryColorIntForTriCode((clientIsHome ? latestPoint.away_team : latestPoint.home_team))	);
				}
				catch(Exception e)
				{
					DLog.v("No data... just catching it for now");
				}
				gameFlowView.setData(gameFlowData);

				// Tab 0 is opened here. The extra keys are literal strings, so the receiving
				// activity has to read exactly the same keys.
				masterLayout.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(context, GameStatsTabActivity.class);
						intent.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
						intent.putExtra("Game stats tab activity extra selected type", 0);
						AnalyticsManager.registerCardViewClickEvent(pageTitle, null, "GAME_FLOW|"+gameID, Config.APP_ID);
						context.startActivity(intent);
					}
				});

			}
			return masterLayout;
		}
		else
		{
			// Fallback for null or non-basketball data: a plain card with nothing bound and no
			// click handling.
			view = layoutInflater.inflate(R.layout.card_view_game_flow_page, container, false);
			return (ViewGroup)view;
		}
	}


	/**
	 * This overload uses the redesign layout, whose root is a LinearLayout. Besides the flow
	 * graph, it also fills team color bars, logos and per-quarter scores. The context here can be
	 * any Context, not only an Activity.
	 */
	public static ViewGroup getGameFlowCard (ViewGroup container, final GameFlowData gameFlowData, final Context context, final String pageTitle)
	{
		DLog.v("in getGameFlowCard");
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		AnalyticsReportingLinearLayout masterLayout = (AnalyticsReportingLinearLayout) layoutInflater.inflate(R.layout.redesign_card_view_game_flow_page, container, false);
		NewGameFlowView gameFlowView = (NewGameFlowView)masterLayout.findViewById(R.id.game_flow_view);
		gameFlowView.showBottomSectionMarkers(false);
		masterLayout.major = pageTitle;
		masterLayout.minor = null;
		// With null data the tag becomes "GAME_FLOW|" with an empty id, so the analytics fields
		// are set even on an empty card.
		masterLayout.typeMinor = "GAME_FLOW|"+(gameFlowData != null ? gameFlowData.id : "");

		if(gameFlowData != null) {
			boolean clientIsHome = gameFlowData.client_is_home;
			if (gameFlowData.box_state == BoxScoreData.BoxState.PREVIEW) {
				masterLayout.findViewById(R.id.flow_preview_text).setVisibility(View.VISIBLE);
			} else {
				masterLayout.findViewById(R.id.flow_preview_text).setVisibility(View.GONE);
			}

			try {
				Point latestPoint = gameFlowData.getLatestPoint();
				gameFlowView.setTeamColors(LogoFactory.primaryColorIntForTriCode((clientIsHome ? latestPoint.home_team : latestPoint.away_team)), LogoFactory.primaryColorIntForTriCode((clientIsHome ? latestPoint.away_team : latestPoint.home_team)));
			} catch (Exception e) {
				DLog.v("No data... just catching it for now");
			}
			gameFlowView.setData(gameFlowData);

			masterLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra game id", gameFlowData.id);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					AnalyticsManager.registerCardViewClickEvent(pageTitle, null, "GAME_FLOW|" + gameFlowData.id, Config.APP_ID);
					context.startActivity(intent);
				}
			});
		} else {
			// Returning early on null data lets every lookup below dereference gameFlowData
			// without checks.
			return masterLayout;
		}

		View awayTeamIndicator = masterLayout.findViewById(R.id.away_team_indicator);
		View homeTeamIndicator = masterLayout.findViewById(R.id.home_team_indicator);
		ImageView awayTeamLogo = (ImageView) masterLayout.findViewById(R.id.away_team_logo);
		ImageView homeTeamLogo = (ImageView) masterLayout.findViewById(R.id.home_team_logo);
		TextView q1AwayScore = (TextView) masterLayout.findViewById(R.id.away_team_q1_score);
		TextView q1HomeScore = (TextView) masterLayout.findViewById(R.id.home_team_q1_score);
		TextView q2AwayScore = (TextView) masterLayout.findViewById(R.id.away_team_q2_score);
		TextView q2HomeScore = (TextView) masterLayout.findViewById(R.id.home_team_q2_score);
		// The "q2_total" views hold the running score after the second section; the q3 and q4
		// "total" views below do the same for later sections.
		TextView awayTeamCurrentFlowScore = (TextView) masterLayout.findViewById(R.id.away_team_q2_total_score);
		TextView homeTeamCurrentFlowScore = (TextView) masterLayout.findViewById(R.id.home_team_q2_total_score);
		TextView q3AwayScore = (TextView) masterLayout.findViewById(R.id.away_team_q3_score);
		TextView q3HomeScore = (TextView) masterLayout.findViewById(R.id.home_team_q3_score);
		TextView awayTeamCurrentFlowScore3 = (TextView) masterLayout.findViewById(R.id.away_team_q3_total_score);
		TextView homeTeamCurrentFlowScore3 = (TextView) masterLayout.findViewById(R.id.home_team_q3_total_score);
		TextView q4AwayScore = (TextView) masterLayout.findViewById(R.id.away_team_q4_score);
		TextView q4HomeScore = (TextView) masterLayout.findViewById(R.id.home_team_q4_score);
		TextView awayTeamCurrentFlowScore4 = (TextView) masterLayout.findViewById(R.id.away_team_q4_total_score);
		TextView homeTeamCurrentFlowScore4 = (TextView) masterLayout.findViewById(R.id.home_team_q4_total_score);

		try{
			// Indicator colors follow the fixed away/home positions, unlike the graph colors,
			// which depend on clientIsHome.
			awayTeamIndicator.setBackgroundColor(LogoFactory.primaryColorIntForTriCode(gameFlowData.awayTriCode));
			homeTeamIndicator.setBackgroundColor(LogoFactory.primaryColorIntForTriCode(gameFlowData.homeTriCode));
			// A logo loads only when LogoFactory returns a non-empty URL. Otherwise the ImageView
			// keeps whatever the layout gives it.
			if (!TextUtils.isEmpty(LogoFactory.logoUrl(gameFlowData.awayTriCode, LogoFactory.BackgroundType.LIGHT)))
				Picasso.get().load(LogoFactory.logoUrl(gameFlowData.awayTriCode, LogoFactory.BackgroundType.LIGHT)).into(awayTeamLogo);
			if (!TextUtils.isEmpty(LogoFactory.logoUrl(gameFlowData.homeTriCode, LogoFactory.BackgroundType.LIGHT)))
				Picasso.get().load(LogoFactory.logoUrl(gameFlowData.homeTriCode, LogoFactory.BackgroundType.LIGHT)).into(homeTeamLogo);
			// Only a non-empty list is checked, yet indices 0 to 3 are read. A list of one to
			// three sections throws IndexOutOfBoundsException at the first missing index. The
			// catch below logs it, and views already set keep their text.
			if(gameFlowData.sections!=null && gameFlowData.sections.size()>0){
				// The first section shows only its total score. Sections 1 to 3 show both their
				// own score and the running total.
				q1AwayScore.setText(gameFlowData.sections.get(0).awayTotalScore);
				q1HomeScore.setText(gameFlowData.sections.get(0).homeTotalScore);

				q2AwayScore.setText(gameFlowData.sections.get(1).awayScore);
				q2HomeScore.setText(gameFlowData.sections.get(1).homeScore);
				awayTeamCurrentFlowScore.setText(gameFlowData.sections.get(1).awayTotalScore);
				homeTeamCurrentFlowScore.setText(gameFlowData.sections.get(1).homeTotalScore);

				q3AwayScore.setText(gameFlowData.sections.get(2).awayScore);
				q3HomeScore.setText(gameFlowData.sections.get(2).homeScore);
				awayTeamCurrentFlowScore3.setText(gameFlowData.sections.get(2).awayTotalScore);
				homeTeamCurrentFlowScore3.setText(gameFlowData.sections.get(2).homeTotalScore);

				q4AwayScore.setText(gameFlowData.sections.get(3).awayScore);
				q4HomeScore.setText(gameFlowData.sections.get(3).homeScore);
				awayTeamCurrentFlowScore4.setText(gameFlowData.sections.get(3).awayTotalScore);
				homeTeamCurrentFlowScore4.setText(gameFlowData.sections.get(3).homeTotalScore);
			}
		}catch(Exception e){
			e.printStackTrace();
			DLog.e("Error parsing GameFlowData", e);
		}
		return masterLayout;
	}
	
	/**
	 * The layout is always inflated and tagged, with id "" when the data is null. Shots, labels
	 * and the click listener are only set for BasketballStatsCardData.
	 */
	public static ViewGroup getShotTrackerCard (ViewGroup container, final GameStatsCardData gameStatsCardData, final Activity context, final String pageTitle)
	{
		DLog.v("in getShotTrackerCard");
		ShotTrackerShot trackerShot;
		int count = 0;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		AnalyticsReportingRelativeLayout masterLayout = (AnalyticsReportingRelativeLayout) layoutInflater.inflate(R.layout.card_view_shot_tracker_page, container, false);
		masterLayout.major = pageTitle;
		masterLayout.minor = null;
		final String gameID = gameStatsCardData != null ? gameStatsCardData.id : "";
		masterLayout.typeMinor = "SHOT_TRACKER|"+gameID;
		String clientName = "";

		if(gameStatsCardData != null && gameStatsCardData instanceof BasketballStatsCardData)
		{
			BasketballStatsCardData basketballStatsCardData = (BasketballStatsCardData) gameStatsCardData;
			final ShotTrackerData shotTrackerData = basketballStatsCardData.shotTrackerData;
			AbsoluteIconView shotCourt =(AbsoluteIconView)masterLayout.findViewById(R.id.st_shot_court);
			// Icons are cleared before plotting, so the court holds only this call's shots.
			shotCourt.clearIcons();

			ArrayList<ShotTrackerShot> shots;
			// The client side is picked by testing whether Config.APP_ID contains the home team's
			// tri code; if it does not, the away team is used. The shot list and the display name
			// always come from the same side.
			if(Config.APP_ID.contains(shotTrackerData.homeTeam.triCode))
			{
				shots = shotTrackerData.homeTeam.shots;
				// The display name comes from boxScoreData rather than the shot tracker data, so
				// this path also needs boxScoreData and its team entries to be non-null.
				clientName = gameStatsCardData.boxScoreData.homeTeam.name;
			}
			else
			{
				shots = shotTrackerData.awayTeam.shots;
				clientName = gameStatsCardData.boxScoreData.awayTeam.name;
			}

			// An empty shot list shows the preview text. Otherwise the text is hidden, so a reused
			// layout never shows a stale preview.
			if (shots.size() < 1){//shot tracker is still in "pre" mode
                masterLayout.findViewById(R.id.st_preview_text).setVisibility(View.VISIBLE);
            }
			else{
                masterLayout.findViewById(R.id.st_preview_text).setVisibility(View.GONE);
            }


			int madeShotCount = 0;
			// Every shot is plotted at its x/y. Any type other than MAKE uses the miss icon and
			// adds to count. For example, MAKE, MISS, MAKE gives "Shots Made 2" and "Shots Missed
			// 1".
			for(int i=0; i<shots.size(); i++)
			{

				int image_id;
				trackerShot = shots.get(i);
				if(trackerShot.type == ShotTrackerShot.Type.MAKE)
				{
					image_id = R.drawable.tracker_make_mob;
					madeShotCount++;
				}
				else
				{
					image_id = R.drawable.tracker_miss_mob;
					count++;
				}

				shotCourt.addIcon(image_id, trackerShot.x, trackerShot.y);
			}

			TextView mobMascotName = (TextView)masterLayout.findViewById(R.id.shot_tracker_mascot_label);
			// Locale.US keeps the uppercasing the same on any device locale.
			mobMascotName.setText(clientName.toUpperCase(Locale.US) + " Shot Tracker");

			TextView missedText = (TextView)masterLayout.findViewById(R.id.shot_tracker_missed);
			missedText.setText("Shots Missed " + count);

			TextView madeText = (TextView)masterLayout.findViewById(R.id.shot_tracker_made);
			madeText.setText("Shots Made " + madeShotCount);

			masterLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(context, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
					// Tab 6 is opened here, while the flow and box cards open tab 0.
					intent.putExtra("Game stats tab activity extra selected type", 6);
					AnalyticsManager.registerCardViewClickEvent(pageTitle, null, "SHOT_TRACKER|"+gameID, Config.APP_ID);
					context.startActivity(intent);
				}
			});
		}
		
		return masterLayout;
	}

	/**
	 * Same card built straight from ShotTrackerData. shotTrackerData must be non-null, because
	 * gameId is read before anything else. The team name comes from the shot tracker's own team
	 * objects, and the listener is always attached.
	 */
	public static ViewGroup getShotTrackerCard (ViewGroup container, final ShotTrackerData shotTrackerData, final Context context, final String pageTitle) {
		int count = 0;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		AnalyticsReportingRelativeLayout masterLayout = (AnalyticsReportingRelativeLayout) layoutInflater.inflate(R.layout.card_view_shot_tracker_page, container, false);
		masterLayout.major = pageTitle;
		masterLayout.minor = null;
		masterLayout.typeMinor = "SHOT_TRACKER|" + shotTrackerData.gameId;
		String clientName = "";

		AbsoluteIconView shotCourt = (AbsoluteIconView) masterLayout.findViewById(R.id.st_shot_court);
		shotCourt.clearIcons();

		ArrayList<ShotTrackerShot> shots;
		// The same APP_ID test on the home tri code as the other overload. This keeps both
		// overloads showing the same side for the same game.
		if (Config.APP_ID.contains(shotTrackerData.homeTeam.triCode)) {
			shots = shotTrackerData.homeTeam.shots;
			clientName = shotTrackerData.homeTeam.name;
		} else {
			shots = shotTrackerData.awayTeam.shots;
			clientName = shotTrackerData.awayTeam.name;
		}

		if (shots.size() < 1) {//shot tracker is still in "pre" mode
			masterLayout.findViewById(R.id.st_preview_text).setVisibility(View.VISIBLE);
		} else {
			masterLayout.findViewById(R.id.st_preview_text).setVisibility(View.GONE);
		}

		ShotTrackerShot trackerShot;
		int madeShotCount = 0;
		// This loop counts the same way as the other overload: non-MAKE shots add to count, MAKE
		// shots add to madeShotCount.
		for (int i = 0; i < shots.size(); i++) {

			int image_id;
			trackerShot = shots.get(i);
			if (trackerShot.type == ShotTrackerShot.Type.MAKE) {
				image_id = R.drawable.tracker_make_mob;
				madeShotCount++;
			} else {
				image_id = R.drawable.tracker_miss_mob;
				count++;
			}

			shotCourt.addIcon(image_id, trackerShot.x, trackerShot.y);
		}

		TextView mobMascotName = (TextView) masterLayout.findViewById(R.id.shot_tracker_mascot_label);
		mobMascotName.setText(clientName.toUpperCase(Locale.US) + " Shot Tracker");

		TextView missedText = (TextView) masterLayout.findViewById(R.id.shot_tracker_missed);
		missedText.setText("Shots Missed " + count);

		TextView madeText = (TextView) masterLayout.findViewById(R.id.shot_tracker_made);
		madeText.setText("Shots Made " + madeShotCount);

		masterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, GameStatsTabActivity.class);
				// The game id is read from shotTrackerData when the user clicks, not when the card
				// is built.
				intent.putExtra("Game stats tab activity extra game id", shotTrackerData.gameId);
				intent.putExtra("Game stats tab activity extra selected type", 6);
				AnalyticsManager.registerCardViewClickEvent(pageTitle, null, "SHOT_TRACKER|" + shotTrackerData.gameId, Config.APP_ID);
				context.startActivity(intent);
			}
		});

		return masterLayout;
	}
	
	/**
	 * Null data returns a card tagged "GAME_MATCHUP|" with no listener and no graph. Otherwise the
	 * listener is attached first and setBoxCardData fills the graph.
	 */
	public static ViewGroup getBoxCard(ViewGroup container, final GameStatsCardData gameStatsCardData, final Activity context, final String pageTitle)
	{
		DLog.v("in getBoxCard");
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		AnalyticsReportingLinearLayout masterLayout = (AnalyticsReportingLinearLayout) layoutInflater.inflate(R.layout.card_view_stats_graph_page, container, false);
		masterLayout.major = pageTitle;
		masterLayout.minor = null;
		final String gameID = gameStatsCardData != null ? gameStatsCardData.id : "";
		masterLayout.typeMinor = "GAME_MATCHUP|"+gameID;
		if(gameStatsCardData == null)
		{
			return masterLayout;
		}
		masterLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, GameStatsTabActivity.class);
				intent.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
				intent.putExtra("Game stats tab activity extra selected type", 0);
				AnalyticsManager.registerCardViewClickEvent(pageTitle, null, "GAME_MATCHUP|"+gameID, Config.APP_ID);
				context.startActivity(intent);
			}
		});
		
		// setBoxCardData returns the same layout it was given, so the caller gets masterLayout
		// back.
		return setBoxCardData(masterLayout, gameStatsCardData, context);
	}
	
	/**
	 * This method needs boxScoreData with team tri codes and at least one statsSections entry.
	 * Only the first section is drawn. The away team is on the left and the home team on the
	 * right, matching the (away, home) color order given to each row.
	 */
	private static ViewGroup setBoxCardData(ViewGroup masterLayout, final GameStatsCardData gameStatsCardData, final Activity context)
	{
		int awayTeamPrimaryColor = LogoFactory.primaryColorIntForTriCode(gameStatsCardData.boxScoreData.awayTeam.triCode);
		int homeTeamPrimaryColor = LogoFactory.primaryColorIntForTriCode(gameStatsCardData.boxScoreData.homeTeam.triCode);
		
		BoxScoreStatList statList;
		BoxScoreStat stat;
		LinearGraphStatView statView;

		statList = gameStatsCardData.boxScoreData.statsSections.get(0);

		ImageView leftLogo = (ImageView) masterLayout.findViewById(R.id.stats_graph_left_logo);
		// Unlike the flow card, the logo URL is not checked for emptiness before Picasso loads it.
		Picasso.get().load(LogoFactory.logoUrl(gameStatsCardData.boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(leftLogo);
		ImageView rightLogo = (ImageView) masterLayout.findViewById(R.id.stats_graph_right_logo);
		Picasso.get().load(LogoFactory.logoUrl(gameStatsCardData.boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(rightLogo);

		LinearLayout graphContainer = (LinearLayout)masterLayout.findViewById(R.id.stats_graph_frame);
		
		
		// One LinearGraphStatView is appended per stat in list order. Because addView only
		// appends, calling this twice on the same layout would double the rows; getBoxCard avoids
		// that by always passing a freshly inflated layout.
		for(int i=0; i<statList.stats.size(); i++)
		{
			stat = statList.stats.get(i);
			statView = new LinearGraphStatView(context);
			statView.setColors(awayTeamPrimaryColor, homeTeamPrimaryColor);
			statView.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);
			
			graphContainer.addView(statView);
		}

		return masterLayout;
	}
}
