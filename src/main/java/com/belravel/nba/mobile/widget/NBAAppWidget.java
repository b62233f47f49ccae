/*
 * Drives a home-screen app widget that shows either a game scoreboard or an offseason headline,
 * fetched as XML and drawn as font-rendered bitmaps. Each update, whether from the system, the
 * alarm or a user action broadcast, runs WidgetUpdateTask. That task parses the response into
 * WidgetData on a background thread and loads team logos into static fields, then its
 * onPostExecute hands the data to populate. populate picks the game or media layout from the
 * data's state, starts or stops WidgetUpdateService for live games when the stored preference
 * allows, and sets an alarm that sends ACTION_UPDATE back to this provider. The autoupdate flag
 * and the logo bitmaps are static, so every widget instance and every broadcast in the process
 * shares them.
 */
package com.belravel.nba.mobile.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Every widget id passed to an update gets the same content, since one fetch produces one data set
 * that is applied to each id in turn.
 */
public class NBAAppWidget extends AppWidgetProvider {
	//preferences
	private static final String PREFS_FILE_NAME = "belravel nhl app widget preferences file name";
	/**
	 * Key of the stored autoupdate choice, written only by the ACTION_AUTOUPDATE_SET toggle in
	 * onReceive.
	 */
	private static final String PREF_AUTOUPDATE_ENABLED = "belravel nhl app widget preference autoupdate enabled";
	
	//user actions
	public static final String ACTION_UPDATE = "belravel nhl app widget action setData";
	/**
	 * Broadcast that flips the stored autoupdate flag, commits it, redraws all widgets and starts
	 * or stops the service to match.
	 */
	public static final String ACTION_AUTOUPDATE_SET = "belravel nhl app widget action autoupdate set";
	public static final String ACTION_AUTOUPDATE_OFF = "belravel nhl app widget action autoupdate off";
	public static final String ACTION_AUTOUPDATE_ON = "belravel nhl app widget action autoupdate on";
	
	//state and constants
	static private boolean autoupdating;
	/**
	 * Upper bound in pixels for the longer side of a decoded logo; getOpts derives the sample size
	 * from it.
	 */
	private static final int IMAGE_MAX_SIZE = 320;
	
	//logos
	static private Bitmap homeLogo;
	/**
	 * Each URL is paired with the bitmap above or below it and compared by getLogoBitmapForUrl, so
	 * a matching URL returns the stored bitmap instead of fetching.
	 */
	static private String homeLogoUrl;
	static private Bitmap awayLogo;
	static private String awayLogoUrl;
	static private Bitmap mediaLogo;
	static private String mediaLogoUrl;
	
	/**
	 * Runs when the first instance is added; onReceive has already refreshed the flag before the
	 * base class dispatches here.
	 */
	@Override
	public void onEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// The flag is static and is loaded here and again at the start of every broadcast. It defaults
		// to on when nothing has been saved.
		autoupdating = prefs.getBoolean(PREF_AUTOUPDATE_ENABLED, true);
	}

	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] ids) {
		// Each call starts a separate background fetch; nothing is drawn until the task's
		// onPostExecute runs populate on the main thread.
		new WidgetUpdateTask(context, appWidgetManager, ids).execute();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Read before handling any action so the toggle below flips the saved value, not a static
		// left over from an earlier broadcast.
		autoupdating = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(PREF_AUTOUPDATE_ENABLED, true);
		if(action != null) {
			// ACTION_UPDATE comes from the alarm set in scheduleUpdate; it refreshes every placed
			// instance, not one id.
			if(action.equals(ACTION_UPDATE)) {
				dispatchUpdate(context);
			} else if(action.equals(ACTION_AUTOUPDATE_SET)) {
				//toggle the autoupdate setting
				autoupdating = !autoupdating;
				
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(PREF_AUTOUPDATE_ENABLED, autoupdating);
				// commit writes synchronously, so the new value is stored before the next
				// broadcast rereads it at the top of this method.
				editor.commit();
				
				// The fetch started here finishes later, and populate then starts or stops the
				// service again by game state, so turning autoupdate on outside a live game ends
				// with the service stopped.
				dispatchUpdate(context);
				if(autoupdating)
					startAutoupdating(context);
				else
					stopAutoupdating(context);
			}
		}
		
		// Called last so standard widget broadcasts still reach onUpdate, onEnabled and the other
		// callbacks; the custom actions above are not among those the base class dispatches.
		super.onReceive(context, intent);
	}
	
	private void dispatchUpdate(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Asks for every id bound to this provider class, so one fetch redraws all placed
		// instances; with none placed the array is empty and the redraw loops do nothing.
		int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, NBAAppWidget.class));
        onUpdate(context, manager, appWidgetIds);
	}
	
	//the user tapped on the game view to go to the app
	private PendingIntent makePendingIntentForOpenApp(Context context) {
		
		Intent appIntent = new Intent(context, Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent,
		// updated to the latest target; FLAG_IMMUTABLE keeps the holder from changing its intent.
		return PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Fills the game layout for each id from gameData or scoreData, chosen by Config's league
	 * checks, and pushes it through the manager.
	 */
	private void setGameView(Context context, Handler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds, WidgetData data) {
		DLog.v("Widget", "Widget setGameView");
        
        // Null data means the fetch failed; returning leaves every widget showing what it had
        // before.
        if(data == null)
        	return;
        final WidgetData finalData = data;
        
		//loop over the ids
		for(int i=0; i<appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			
			//make the new remote view
	        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_game);

			// This branch reads gameData; the else branch reads scoreData and further splits
			// non-preview states into GAME and the rest.
			if (Config.isNHLApp() || Config.isAHLApp()) {
				if(data != null && data.gameData != null) {
					//scores and records
					if(finalData.state == WidgetData.State.PREVIEW) {
						// A preview shows each team's record at 20 dp instead of the score at 36
						// dp.
						views.setImageViewBitmap(R.id.widget_game_away_score, NBAAppWidget.getFontBitmap(context, finalData.gameData.awayTeam.record, R.color.text_white, FONTS.LEAGUE, 20));
						views.setImageViewBitmap(R.id.widget_game_home_score, NBAAppWidget.getFontBitmap(context, finalData.gameData.homeTeam.record, R.color.text_white, FONTS.LEAGUE, 20));
					} else {
						views.setImageViewBitmap(R.id.widget_game_away_score, NBAAppWidget.getFontBitmap(context, finalData.gameData.awayTeam.score, R.color.text_white, FONTS.LEAGUE, 36));
						views.setImageViewBitmap(R.id.widget_game_home_score, NBAAppWidget.getFontBitmap(context, finalData.gameData.homeTeam.score, R.color.text_white, FONTS.LEAGUE, 36));
					}
				
					//date and time for when this game is happening
					if(finalData.state == WidgetData.State.PREVIEW) {
						// A null or empty date hides the view with GONE so it takes no space.
						if(finalData.gameData.date != null && !"".equals(finalData.gameData.date)) {
							views.setImageViewBitmap(R.id.widget_game_date, NBAAppWidget.getFontBitmap(context, finalData.gameData.date, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10));
							views.setViewVisibility(R.id.widget_game_date, View.VISIBLE); //in case we turned it on below
						} else
							views.setViewVisibility(R.id.widget_game_date, View.GONE);
						
						// isTBA wins over any time value, so tBAText is shown even when a time is
						// present.
						if(finalData.gameData.isTBA)
						{
							views.setImageViewBitmap(R.id.widget_game_time, NBAAppWidget.getFontBitmap(context, finalData.gameData.tBAText, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10));
							views.setViewVisibility(R.id.widget_game_time, View.VISIBLE); //in case we turned it on below
						}
						else if(finalData.gameData.time != null && !"".equals(finalData.gameData.time)) {
							views.setImageViewBitmap(R.id.widget_game_time, NBAAppWidget.getFontBitmap(context, finalData.gameData.time, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10));
							views.setViewVisibility(R.id.widget_game_time, View.VISIBLE); //in case we turned it on below
						} else
							views.setViewVisibility(R.id.widget_game_time, View.GONE);
					} else {
						views.setViewVisibility(R.id.widget_game_date, View.GONE);
						// Outside preview the date slot is hidden and the time slot shows state1
						// at 12 dp.
						views.setImageViewBitmap(R.id.widget_game_time, NBAAppWidget.getFontBitmap(context, finalData.gameData.state1, R.color.text_light_gray, FONTS.MAVEN_BOLD, 12));
					}
					
					//logos
					if(NBAAppWidget.awayLogo != null)
						views.setImageViewBitmap(R.id.widget_game_away_logo, awayLogo);
					else
						views.setViewVisibility(R.id.widget_game_away_logo, View.INVISIBLE);
					// A missing logo is made INVISIBLE rather than GONE, so the view keeps its
					// space in the layout.
					if(NBAAppWidget.homeLogo != null)
						views.setImageViewBitmap(R.id.widget_game_home_logo, homeLogo);
					else
						views.setViewVisibility(R.id.widget_game_home_logo, View.INVISIBLE);	
					
					//matchup abreviations
					views.setImageViewBitmap(R.id.widget_game_matchup, NBAAppWidget.getFontBitmap(context, finalData.gameData.awayTeam.triCode + " @ " + finalData.gameData.homeTeam.triCode, R.color.text_white, FONTS.LEAGUE, 20));
				}
				
				//open the program when they tap the update view
				views.setOnClickPendingIntent(R.id.widget_root, makePendingIntentForOpenApp(context));
			}
			else {
				if(data != null && data.scoreData != null) {
					//scores and records
					if(finalData.state == WidgetData.State.PREVIEW) {
						views.setImageViewBitmap(R.id.widget_game_away_score, NBAAppWidget.getFontBitmap(context, finalData.scoreData.awayTeam.record, R.color.text_white, FONTS.LEAGUE, 20));
						views.setImageViewBitmap(R.id.widget_game_home_score, NBAAppWidget.getFontBitmap(context, finalData.scoreData.homeTeam.record, R.color.text_white, FONTS.LEAGUE, 20));
					} else if(finalData.state == WidgetData.State.GAME) {
						views.setImageViewBitmap(R.id.widget_game_away_score, NBAAppWidget.getFontBitmap(context, finalData.scoreData.awayTeam.score, R.color.text_white, FONTS.LEAGUE, 36));
						views.setImageViewBitmap(R.id.widget_game_home_score, NBAAppWidget.getFontBitmap(context, finalData.scoreData.homeTeam.score, R.color.text_white, FONTS.LEAGUE, 36));
					} else {
						views.setImageViewBitmap(R.id.widget_game_away_score, NBAAppWidget.getFontBitmap(context, finalData.scoreData.awayTeam.score, R.color.text_white, FONTS.LEAGUE, 36));
						views.setImageViewBitmap(R.id.widget_game_home_score, NBAAppWidget.getFontBitmap(context, finalData.scoreData.homeTeam.score, R.color.text_white, FONTS.LEAGUE, 36));
					}
				
					//date and time for when this game is happening
					if(finalData.state == WidgetData.State.PREVIEW) {
						if(finalData.scoreData.date != null && !"".equals(finalData.scoreData.date)) {
							views.setImageViewBitmap(R.id.widget_game_date, NBAAppWidget.getFontBitmap(context, finalData.scoreData.date, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10));
							views.setViewVisibility(R.id.widget_game_date, View.VISIBLE); //in case we turned it on below
						} else
							views.setViewVisibility(R.id.widget_game_date, View.GONE);
						
						if(finalData.scoreData.isTBA)
						{
							views.setImageViewBitmap(R.id.widget_game_time, NBAAppWidget.getFontBitmap(context, finalData.scoreData.tBAText, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10));
							views.setViewVisibility(R.id.widget_game_time, View.VISIBLE); //in case we turned it on below
						}
						else if(finalData.scoreData.time != null && !"".equals(finalData.scoreData.time)) {
							views.setImageViewBitmap(R.id.widget_game_time, NBAAppWidget.getFontBitmap(context, finalData.scoreData.time, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10));
							views.setViewVisibility(R.id.widget_game_time, View.VISIBLE); //in case we turned it on below
						} else
							views.setViewVisibility(R.id.widget_game_time, View.GONE);
					} else if(finalData.state == WidgetData.State.GAME) {
						views.setViewVisibility(R.id.widget_game_date, View.GONE);
						// Period and clock are joined by one space, e.g. a quarter of "3rd" and a
						// clock of "5:12" give "3rd 5:12".
						String quarterString = finalData.scoreData.quarter + " " + finalData.scoreData.clock;
						views.setImageViewBitmap(R.id.widget_game_time, NBAAppWidget.getFontBitmap(context, quarterString, R.color.text_light_gray, FONTS.MAVEN_BOLD, 12));
					} else {
						views.setViewVisibility(R.id.widget_game_date, View.GONE);
						// FINAL and any other non-preview, non-live state show the line text in
						// the time slot.
						views.setImageViewBitmap(R.id.widget_game_time, NBAAppWidget.getFontBitmap(context, finalData.scoreData.line, R.color.text_light_gray, FONTS.MAVEN_BOLD, 12));
					}
					
					//logos
					if(NBAAppWidget.awayLogo != null)
						views.setImageViewBitmap(R.id.widget_game_away_logo, awayLogo);
					else
						views.setViewVisibility(R.id.widget_game_away_logo, View.INVISIBLE);
					if(NBAAppWidget.homeLogo != null)
						views.setImageViewBitmap(R.id.widget_game_home_logo, homeLogo);
					else
						views.setViewVisibility(R.id.widget_game_home_logo, View.INVISIBLE);	
					
					//matchup abreviations
					views.setImageViewBitmap(R.id.widget_game_matchup, NBAAppWidget.getFontBitmap(context, finalData.scoreData.awayTeam.triCode + " @ " + finalData.scoreData.homeTeam.triCode, R.color.text_white, FONTS.LEAGUE, 20));
				}
				
				//open the program when they tap the update view
				views.setOnClickPendingIntent(R.id.widget_root, makePendingIntentForOpenApp(context));
			}
			
			//apply the views
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	/**
	 * populate reaches this only with non-null data in the OFFSEASON state.
	 */
	private void setMediaView(Context context, Handler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds, WidgetData data) {
		DLog.v("Widget", "Widget setMediaView");
		
		//loop over the ids
		for(int i=0; i<appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			DLog.v("Widget", "setData widget: " + appWidgetId);
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_media);
			
			//media logo
			if(NBAAppWidget.mediaLogo != null) {
				views.setImageViewBitmap(R.id.widget_media_logo, mediaLogo);
			} else {
				// Unlike the team logos, the media logo uses GONE, so the view takes no space.
				views .setViewVisibility(R.id.widget_media_logo, View.GONE);
			}

			// The league check picks a single headline and description pair; the else branch reads
			// the headlines list and uses only its first entry.
			if (Config.isNHLApp() || Config.isAHLApp()) {
				//headline and description
				views.setImageViewBitmap(R.id.widget_media_headline, NBAAppWidget.getFontBitmap(context, data.mediaData.headline, R.color.text_white, FONTS.LEAGUE, 20));
				views.setImageViewBitmap(R.id.widget_media_description, NBAAppWidget.getFontBitmap(context, data.mediaData.description, R.color.text_light_gray, FONTS.MAVEN, 12));
			} else {
				// With an empty list the text views keep whatever the layout defines.
				if(!data.mediaData.headlines.isEmpty()) {
					WidgetData.Headline h = data.mediaData.headlines.get(0);
					// A null or empty description hides the description view and draws only the
					// headline.
					if(h.description == null || h.description.isEmpty()) {
						//headline only
						views.setImageViewBitmap(R.id.widget_media_headline, NBAAppWidget.getFontBitmap(context, h.headline, R.color.text_white, FONTS.LEAGUE, 20));
						views.setViewVisibility(R.id.widget_media_description, View.GONE);
					} else {
						//headline and description
						views.setImageViewBitmap(R.id.widget_media_headline, NBAAppWidget.getFontBitmap(context, h.headline, R.color.text_white, FONTS.LEAGUE, 20));
						views.setImageViewBitmap(R.id.widget_media_description, NBAAppWidget.getFontBitmap(context, h.description, R.color.text_light_gray, FONTS.MAVEN, 12));
					}
				}
			}

			
			//open the program when they tap the update view
			views.setOnClickPendingIntent(R.id.widget_root, makePendingIntentForOpenApp(context));
			
			//apply the views
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	//set the xml view to either showing a game or asking for the user to take some action
	private void populate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, final WidgetData data) {
		//setup
		Handler handler = new Handler();
		
		// With null data setGameView returns at once, so a failed fetch draws nothing, sets no new
		// alarm and leaves the service as it was; the return also keeps the state checks below
		// from reading a null.
		if(data == null) {
			setGameView(context, handler, appWidgetManager, appWidgetIds, data);
			return;
		}

		//switch the views C style
		switch(data.state) {
		// Preview, live and final games, and any other state via default, use the game layout;
		// only OFFSEASON uses the media layout.
		case PREVIEW:
		case GAME:
		case FINAL:
			setGameView(context, handler, appWidgetManager, appWidgetIds, data);
			break;
		case OFFSEASON:
			setMediaView(context, handler, appWidgetManager, appWidgetIds, data);
			break;
		default:
			setGameView(context, handler, appWidgetManager, appWidgetIds, data);
			break;
		}
		
		//turn on autoupdating while a game is live and the user has it enabled
		if(data.state == WidgetData.State.GAME && autoupdating)
			startAutoupdating(context);
		else
			stopAutoupdating(context);
		
		//schedule the next update
		if(data.updatePeriod > 0)
			scheduleUpdate(context, data.updatePeriod);
	}
	
	//loads bitmaps from a url as efficiently as possible (hopefully)
	private Bitmap getLogoBitmapForUrl(String url) {
		//check if we have already seen this url so we don't reload
		if(homeLogoUrl != null && homeLogoUrl.equals(url))
			return homeLogo;
		// The stored URLs are checked in the order home, away, media; a match returns that bitmap
		// whichever slot the caller is filling.
		if(awayLogoUrl != null && awayLogoUrl.equals(url))
			return awayLogo;
		if(mediaLogoUrl != null && mediaLogoUrl.equals(url))
			return mediaLogo;

		//grab the bitmap from the network
		try {
			// Null data logs and falls through to return null, and any exception while connecting
			// is caught and also yields null.
			Connection con = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
			if(con.data != null) {
				// The first attempt uses a sample size that fits IMAGE_MAX_SIZE.
				BitmapFactory.Options opts = getOpts(con.data);
				
				//try to decode it
				Bitmap bm = null;
				try {
					bm = BitmapFactory.decodeByteArray(con.data, 0, con.data.length, opts);
				//if the decode fails though, just try it at a lower resolution
				} catch(OutOfMemoryError e) {
					DLog.e("Widget: Out of memory decoding (" + url + ")", e);
					
					try {
						// Each retry decodes at a coarser sample size: starting from 1 the
						// attempts use 1, 2 and 4; starting from 2 or more both retries use 4.
						opts = getNextOpts(opts);
						bm = BitmapFactory.decodeByteArray(con.data, 0, con.data.length, opts);
					} catch(OutOfMemoryError e1) {
						DLog.e("Widget: Double Out of memory decoding (" + url + ")", e1);
						
						try{
							opts = getNextOpts(opts);
							bm = BitmapFactory.decodeByteArray(con.data, 0, con.data.length, opts);
						}catch(OutOfMemoryError e2)
						{
							// After the third failure bm stays null and null is returned.
							DLog.e("Widget: Triple Out of memory decoding (" + url + ")", e2);
						}
					}
				}

				return bm;
			}
			DLog.v("Widget", "Connection data is null loading widget logo from url: " + url);
		} catch(Exception e) {
			DLog.e("Error fetching widget logo from url: " + url, e);
		}
		
		return null;
	}
	
	//reads the image bounds and picks a sample size so the larger side fits IMAGE_MAX_SIZE
	private static BitmapFactory.Options getOpts(byte[] data) {
		BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels.
		boundsOpts.inJustDecodeBounds = true;
		boundsOpts.inPurgeable = true;
		boundsOpts.inInputShareable = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, boundsOpts);
		
		int largestSide = boundsOpts.outWidth > boundsOpts.outHeight ? boundsOpts.outWidth : boundsOpts.outHeight;
		// For example a 1000 by 600 image gives 1000 / 320 = 3.125, rounded up to 4; any image
		// whose longer side is 320 or less gives 1.
		int scale = (int) Math.ceil(largestSide / (double) IMAGE_MAX_SIZE);
		// Non-positive sizes, as left by a failed bounds decode, round to 0 here; 0 is replaced
		// with 1 so the decode runs at full size.
		if(scale == 0)
			scale = 1;
		
		// New options leave inJustDecodeBounds off, so the real decode returns pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return opts;
	}
	
	//steps the sample size down to the next lower resolution, capped at 4
	private static BitmapFactory.Options getNextOpts(BitmapFactory.Options prevOpts) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		switch(prevOpts.inSampleSize) {
		case 0:
			opts.inSampleSize = 1;
			break;
		case 1:
			opts.inSampleSize = 2;
			break;
		default:
			opts.inSampleSize = 4;
			break;
		}
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return opts;
	}
	
	/**
	 * Renders one line of text into a bitmap using a font loaded from the app's assets, ellipsized
	 * to a fixed maximum width; the size comes in dp and is converted for the device.
	 */
	public static Bitmap getFontBitmap(Context con, final String text, int color, FONTS font, float fontHeightDP)
	{
		//create the string
		int fontHeight = convertDiptoPix(con, fontHeightDP);
		// Used as the bitmap height: a third taller than the text size, leaving room below the
		// baseline. At 20 dp on a 2.0 density screen fontHeight is 40 px and the height is 53 px.
		double fontWidth = fontHeight / 0.75;
		// The width cap is 75% of widget_min_width, rounded to whole pixels.
		int maxWidth = (int) Math.round(con.getResources().getDimension(R.dimen.widget_min_width) * 0.75);

		//get the text paint set up
		int pad = (int) fontHeight / 9;
		TextPaint paint = new TextPaint();
		String fontString = "";
		switch(font)
		{
			case MAVEN:
				fontString = "fonts/Maven Pro Regular.otf";
				break;
			case MAVEN_BOLD:
				fontString = "fonts/Maven Pro Bold.otf";
				break;
			// LEAGUE and any other value use this font.
			default:
				fontString = "fonts/League Gothic.otf";
				break;
		}
		// The typeface is loaded from assets anew on every call.
		Typeface font_face = Typeface.createFromAsset(con.getAssets(),fontString);
		paint.setAntiAlias(true);
		paint.setTypeface(font_face);
		paint.setColor(con.getResources().getColor(color));
		paint.setTextSize(fontHeight);

		//make sure we don't overshoot the max width of our context
		CharSequence ellipsised = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END);
		String ellipsisedS = ellipsised.toString();
		// pad is added on both sides; it is a ninth of the text size, so 40 px text gets 4 px each
		// side.
		double width = paint.measureText(ellipsisedS) + 2*pad;
		
		//make the bitmap and draw to it
		Bitmap image = Bitmap.createBitmap((int)width, (int)fontWidth, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(image);
		// Text starts at x = pad with its baseline at y = fontHeight, so descenders fall into the
		// extra height.
		canvas.drawText(ellipsisedS, pad, fontHeight, paint);

		return image;
	}
	
	private enum FONTS
	{
		LEAGUE,
		MAVEN,
		MAVEN_BOLD,
	}
	
	/**
	 * Scales by the display density and truncates, so 10 dp at density 1.5 is 15 px and 10 dp at
	 * 1.33 is 13 px.
	 */
	public static int convertDiptoPix(Context context, float dip) {
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
	}
	
	/*
	 * Auto-updating
	 */
	
	private void startAutoupdating(Context context) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		// Starting by class means repeated calls from populate deliver another start command to
		// the running service rather than creating a second one.
		context.startService(intent);
	}
	
	private void stopAutoupdating(Context context) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		// Stopping a service that is not running has no effect, so populate can call this on every
		// update that is not live.
		context.stopService(intent);
	}
	
	private void scheduleUpdate(Context context, long time) {
		//setup an alarm to trigger the widget update
		Intent intent = new Intent(context, NBAAppWidget.class);
		intent.setAction(ACTION_UPDATE);
		// The same intent and request code are used each time, so a new alarm replaces any pending
		// one and at most one scheduled update exists.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC fires at wall-clock time without waking a sleeping device; time is added to
		// milliseconds, so an updatePeriod of 60000 fires one minute later.
		am.set(AlarmManager.RTC,System.currentTimeMillis()+time,pi);
    }
	
	/*
	 * AsyncTask to load the widget from the network
	 */
	private class WidgetUpdateTask extends AsyncTask<Void, Void, WidgetData> {
		
		//reference to the context
		private Context context;
		
		private AppWidgetManager manager;
		private int[] ids;
		
		public WidgetUpdateTask(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			this.context = context;
			this.manager = appWidgetManager;
			this.ids = appWidgetIds;
		}
		
		/**
		 * Runs off the main thread; it fetches, parses and loads logos, writing the static logo
		 * fields that populate later reads.
		 */
		@Override
		protected WidgetData doInBackground(Void... arg0) {
			
			Connection connection;
			/*
			 * Open the request file if doing canned load
			 */
			if (Config.CANNED)
				connection = ConnectionFactory.openResource(context, R.raw.widget);
			
			/*
			 * Otherwise, load live from the network
			 */
			else
			{
				// The live path requests the widget path that Config builds into a full URL.
				connection = ConnectionFactory.getConnection(Config.urlWithPath(context, R.string.LOADING_PATH_WIDGET), ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			}

			// An invalid response returns null, which populate treats as nothing to draw.
			if (!connection.dataValid)
				return null;
			
			Node root = NodeFactory.nodeFromBytes(connection.data);
			
			// The state exposed by the new WidgetData picks which logos are loaded below.
			WidgetData newData = new WidgetData (root);

			//grab the logo urls
			String logoUrl;
			if(newData.state == WidgetData.State.OFFSEASON) {
				if(newData.mediaData != null && !newData.mediaData.headlines.isEmpty()) {
					DLog.v("Widget", "Loading offseason widget logo for tricode: " + newData.mediaData.headlines.get(0).triCode);
					// Offseason uses the first headline's tri-code with a dark-background logo;
					// with no headlines the media logo is cleared so an old image is not shown.
					logoUrl = LogoFactory.logoUrl(newData.mediaData.headlines.get(0).triCode, LogoFactory.BackgroundType.DARK);
					mediaLogo = getLogoBitmapForUrl(logoUrl);
				} else {
					mediaLogo = null;
				}
			} else {
				if (Config.isNHLApp() || Config.isAHLApp()) {
					logoUrl = LogoFactory.logoUrl(newData.gameData.awayTeam.triCode, LogoFactory.BackgroundType.DARK);
					// Away is fetched before home on this background thread, so both bitmaps are
					// stored before onPostExecute draws them.
					awayLogo = getLogoBitmapForUrl(logoUrl);
					logoUrl = LogoFactory.logoUrl(newData.gameData.homeTeam.triCode, LogoFactory.BackgroundType.DARK);
					homeLogo = getLogoBitmapForUrl(logoUrl);
				} else {
					logoUrl = LogoFactory.logoUrl(newData.scoreData.awayTeam.triCode, LogoFactory.BackgroundType.DARK);
					awayLogo = getLogoBitmapForUrl(logoUrl);
					logoUrl = LogoFactory.logoUrl(newData.scoreData.homeTeam.triCode, LogoFactory.BackgroundType.DARK);
					homeLogo = getLogoBitmapForUrl(logoUrl);
				}
			}
			
			return newData;
		}

		@Override
		protected void onPostExecute(WidgetData data) {
			// Back on the main thread, populate draws the layout, sets the service state and
			// schedules the next alarm.
			populate(context, manager, ids, data);
		}
		
	}
}
