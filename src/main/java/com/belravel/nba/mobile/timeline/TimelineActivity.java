/*
 * Shows a game's scoring plays as a vertical timeline under the two teams' logos and names.
 * loadWithNode parses the plays XML into playsData. populateViews inflates the layout and keeps it
 * hidden. populate then fills it and makes it visible. Logos not yet cached are fetched
 * asynchronously, and the image is set later in onImageRetreived on the ImageView passed as the
 * request's tag object. playsData doubles as the loaded flag, so loadRequired reports false once
 * parsing has happened.
 */
package com.belravel.nba.mobile.timeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.util.LogoFactory;

public class TimelineActivity extends GameStatsActivity implements ImageCache.ImageCacheListener
{
	private View		rootView;
	private LinearLayout	timelineFrame;

	@Override
	protected void loadWithNode(Node xml)
	{
		// playsData is parsed before the parent's loadWithNode runs, so it is already set when the
		// parent continues with the same node.
		playsData = new PlaysData(xml);
		super.loadWithNode(xml);
	}

	@Override
	protected GameStatsActivity.GameStatsActivityType getType()
	{
		return GameStatsActivity.GameStatsActivityType.PLAYS;
	}

	@Override
	protected boolean loadRequired()
	{
		// A null playsData is the only signal that a load is still needed.
		return (playsData == null);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.timeline_activity);

		rootView = findViewById(R.id.timeline_root);
		timelineFrame = (LinearLayout) findViewById(R.id.timeline_frame);

		// The root stays hidden until populate has filled every view, so a half-built timeline is
		// never shown.
		rootView.setVisibility(View.GONE);
	}

	@Override
	protected void populate()
	{
		ImageView imageView;
		String url;

		// Fetch team logos
		url = LogoFactory.logoUrl(playsData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
		// A cached logo is applied directly. Otherwise the view is cleared first so an old bitmap
		// does not linger, and the fetch result is applied later in onImageRetreived.
		if (ThumbnailCache.containsImageForUrl(url))
		{
			format.formatImageView(rootView, R.id.timeline_home_logo, ThumbnailCache.cachedImageForUrl(url));
		}
		else
		{
			imageView = (ImageView) rootView.findViewById(R.id.timeline_home_logo);
			imageView.setImageBitmap(null);

			ThumbnailCache.retreiveImage(mainHandler, url, this, imageView);
		}

		url = LogoFactory.logoUrl(playsData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
		if (ThumbnailCache.containsImageForUrl(url))
		{
			format.formatImageView(rootView, R.id.timeline_away_logo, ThumbnailCache.cachedImageForUrl(url));
		}
		else
		{
			imageView = (ImageView) rootView.findViewById(R.id.timeline_away_logo);
			imageView.setImageBitmap(null);

			ThumbnailCache.retreiveImage(mainHandler, url, this, imageView);
		}

		// Set Team Names
		format.formatTextView(rootView, R.id.timeline_away_team_name, playsData.awayTeam.name);
		format.formatTextView(rootView, R.id.timeline_home_team_name, playsData.homeTeam.name);

		// Set up Scoring Plays
		timelineFrame.removeAllViews();

		// Only the first Plays entry of playsData is drawn. If it is null or empty, the
		// unavailable message is shown instead.
		Plays firstQuarter = playsData.get(0);
		if (firstQuarter != null && !firstQuarter.isEmpty())
		{
			Play currentScoringPlay = firstQuarter.get(0);
			int currentScoringPlayTime = Integer.parseInt(currentScoringPlay.time);
			int currentScoringPlayIndex = 0;
			// Each time unit from 0 through lastPlayTime adds one spacer, and each play at that
			// time adds a spacer plus its view. For plays at times 2, 2 and 5 with lastPlayTime 5:
			// times 0 and 1 give spacers; time 2 gives spacer, play, spacer, play; times 3 and 4
			// give spacers; time 5 gives spacer, play. The index then reaches size 3 and the inner
			// loop breaks. This relies on plays being in ascending time order with integer time
			// strings, since parseInt throws on anything else.
			for (int time = 0; time <= firstQuarter.lastPlayTime; time++)
			{
				if (time == currentScoringPlayTime)
				{
					while (time == currentScoringPlayTime)
					{
						timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));

						View scoringPlayView;
						int color;

						// Any play type other than AWAY is drawn with the home layout and the home
						// team's primary colour.
						if (currentScoringPlay.type == Play.PlayType.AWAY)
						{
							scoringPlayView = inflate.inflate(R.layout.timeline_scoring_play_away, null);
							color = LogoFactory.primaryColorIntForTriCode(playsData.awayTeam.triCode);
						}
						else
						{
							scoringPlayView = inflate.inflate(R.layout.timeline_scoring_play_home, null);
							color = LogoFactory.primaryColorIntForTriCode(playsData.homeTeam.triCode);
						}

						format.formatTextView(scoringPlayView, R.id.timeline_scoring_play_time, currentScoringPlay.time);
						format.formatTextView(scoringPlayView, R.id.timeline_scoring_play_score, currentScoringPlay.game_score);
						format.formatTextView(scoringPlayView, R.id.timeline_scoring_play_player, currentScoringPlay.playerName);
						// The spaces pad the play type text inside its coloured background.
						format.formatTextView(scoringPlayView, R.id.timeline_scoring_play_type, " " + currentScoringPlay.playType + " ");
						scoringPlayView.findViewById(R.id.timeline_scoring_play_type).setBackgroundColor(color);

						timelineFrame.addView(scoringPlayView);

						++currentScoringPlayIndex;
						if (firstQuarter.size() <= currentScoringPlayIndex)
							break;
						currentScoringPlay = firstQuarter.get(currentScoringPlayIndex);
						currentScoringPlayTime = Integer.parseInt(currentScoringPlay.time);
					}
				}
				else
				{
					timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));
				}
			}
		}
		else
		{
			View unavailableView = inflate.inflate(R.layout.timeline_plays_unavailable, null);
			// The unavailable text comes from the parsed data, not from a fixed string.
			format.formatTextView(unavailableView, R.id.timeline_plays_unavailable_message, playsData.unavailable);
			timelineFrame.addView(unavailableView);
		}

		timelineFrame.postInvalidate();

		enableTitlebarButtons();
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// The game id serves as the analytics detail for this screen.
		return gameId;
	}

	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object object)
	{
		// object is the ImageView that populate passed to retreiveImage, so the fetched logo lands
		// in the view that requested it.
		if (object instanceof ImageView)
		{
			ImageView imageView = (ImageView) object;
			if (imageView != null)
			{
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_gt_pbp;
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_HOME_PLAYS;
	}
}
