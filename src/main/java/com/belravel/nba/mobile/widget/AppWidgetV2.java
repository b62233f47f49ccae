/*
 * Drives a home-screen app widget with one or two feature slots, each showing media, a game box
 * score, draft picks or a loading placeholder. Update broadcasts and size changes reach
 * dispatchUpdates, which reloads the saved row count, resolves the base URL and endpoint paths
 * once, and calls update for each widget id. update fetches and parses the home feed on an io
 * thread, keeps the pair of WidgetViews it names, and redraws through addViewTo. addViewTo hands
 * each slot to a builder that may make its own request before pushing RemoteViews to
 * AppWidgetManager. Schedule and scoreboard slots start or stop WidgetV2UpdateService and an
 * alarm, and cleanUp cancels the subscriptions, the alarm and the service.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Widget that can be 1 or 2 cells high
 */
public class AppWidgetV2 extends AppWidgetProvider
{
	/**
	 * Log tag for the DLog calls below; error messages add a short suffix after it.
	 */
	public static final String TAG = "YC_WIDGET";
	public static final String ACTION_UPDATE = "com.belravel.appwidget.setData";
	/**
	 * onReceive answers this action by starting WidgetV2UpdateService. cleanUp and addScheduleView
	 * build the same explicit intent with request code 0, so their PendingIntent lookups refer to
	 * one and the same alarm.
	 */
	public static final String ACTION_START_AUTOUPDATE = "com.belravel.appwidget.autoupdate";

	/**
	 * Request codes for the click PendingIntents. The system treats PendingIntents as the same
	 * when request code and intent are equal, so FLAG_UPDATE_CURRENT then replaces the extras of
	 * the earlier one instead of making a new one.
	 */
	public static final int REQUEST_HOME = 0;
	public static final int REQUEST_MEDIA = 1;
	public static final int REQUEST_MEDIA1 = 1;
	public static final int REQUEST_MEDIA2 = 2;
	public static final int REQUEST_SCHEDULE = 2;
	public static final int REQUEST_DRAFT = 3;

	/**
	 * Endpoint paths, filled from string resources the first time dispatchUpdates runs and kept
	 * static across provider instances. Each request URL is BASE_URL's string form plus one of
	 * these, plus the slot id for media and schedule.
	 */
	private static String ENDPOINT_HOME = "";
	private static String ENDPOINT_MEDIA = "";
	private static String ENDPOINT_SCHEDULE = "";

	/**
	 * Parsed from Config.getBaseUrl on the first dispatch and then joined to endpoint paths by
	 * string concatenation.
	 */
	private Uri BASE_URL;
	/**
	 * Handles for in-flight requests, so cleanUp can unsubscribe them; each field holds only the
	 * most recently started request of its kind.
	 */
	private Subscription widgetSubscription;
	private Subscription mediaSubscription;
	private Subscription scheduleSubscription;
	private Subscription draftSubscription;
	// Picasso only keeps weak references to targets, so pending pick logo targets are held here.
	private static final List<Target> draftLogoTargets = new ArrayList<>();

	/**
	 * 1 selects widget_single and any other value selects widget_double. dispatchUpdates reloads
	 * it from preferences each time, so the value saved by onAppWidgetOptionsChanged wins over
	 * this default.
	 */
	private int ROWS = 1; // default to 1 row
	/**
	 * Opened lazily in dispatchUpdates; onAppWidgetOptionsChanged opens the same file on its own.
	 */
	private SharedPreferences prefs;
	private static final String PREFS_FILE_NAME = "belravel app widget preferences file name";
	private static final String PREF_ROWS = "belravel app widget preference rows";
	static int count;

	/**
	 * Content of the top and bottom slots. Both start as LOADING with an empty id, so if the home
	 * feed carries no usable widget data the slots are drawn as placeholders.
	 */
	private Pair<WidgetView, WidgetView> views = new Pair<>(new WidgetView(WidgetViewType.LOADING, ""), new WidgetView(WidgetViewType.LOADING, ""));
	
	/**
	 * Scheduling only subscribes and returns at once, because the network work runs on io threads,
	 * so the superclass call follows without waiting.
	 */
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) 
	{
		dispatchUpdates(context, appWidgetManager, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * The provider class that widget ids, alarms and broadcasts look up.
	 */
	public static Class<?> getWidgetClass() {
		// The NFL provider class is another app's; this app's NFL build uses this provider too.
		return AppWidgetV2.class;
	}
	
	/**
	 * The super call at the end still dispatches the standard widget actions to onUpdate,
	 * onDeleted and the other callbacks, so those run as well after the branches here.
	 */
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (action != null)
		{
			if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
			{
				DLog.v(TAG, "Got widget setData broadcast");
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				// Uses every id of this provider rather than ids from the intent extras, so a
				// broadcast without EXTRA_APPWIDGET_IDS still refreshes all instances.
				int[] ids = manager.getAppWidgetIds(new ComponentName(context, getWidgetClass()));
				dispatchUpdates(context, manager, ids);
			}
			else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
			{
				cleanUp(context);
			}
			else if (action.equals(ACTION_START_AUTOUPDATE))
			{
				DLog.v(TAG, "Got widget autoupdate broadcast");
				startAutoupdating(context);
			}
		}
		
		super.onReceive(context, intent);
	}
	
	/**
	 * Removing one instance tears down state shared by all of them, because the alarm, the service
	 * and the subscriptions are not kept per widget id.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) 
	{
		cleanUp(context);
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) 
	{
		cleanUp(context);
		super.onDisabled(context);
	}
	
	/**
	 * Each guard lets repeated calls skip work that is already done; onReceive, onDeleted and
	 * onDisabled can all reach this for one removal.
	 */
	private void cleanUp(Context context)
	{
		// cancel pending requests
		if (widgetSubscription != null && !widgetSubscription.isUnsubscribed()) {
			widgetSubscription.unsubscribe();
		}
		if (mediaSubscription != null && !mediaSubscription.isUnsubscribed()) {
			mediaSubscription.unsubscribe();
		}
		if (scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) {
			scheduleSubscription.unsubscribe();
		}
		if (draftSubscription != null && !draftSubscription.isUnsubscribed()) {
			draftSubscription.unsubscribe();
		}

		// cancel the pending autoupdate alarm
		Intent i = new Intent(context, getWidgetClass());
		i.setAction(AppWidgetV2.ACTION_START_AUTOUPDATE);
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only checks
		// whether an alarm intent with request code 0 and this action already exists.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, i , PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (sender != null)
		{
		   //Alarm is set
		   sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		   AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		   alarmManager.cancel(sender);
		}
		// Stopped even when no alarm was found, since a live game starts the service directly
		// without setting an alarm.
		stopAutoupdating(context);
	}
	
	/**
	 * The row count is saved before dispatching because dispatchUpdates reloads ROWS from
	 * preferences and would otherwise replace the new value with the old one.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) 
	{
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

		Bundle info = appWidgetManager.getAppWidgetOptions(appWidgetId);
		
		// The minimum height is in dp: for example 72 gives 1 row, and 110 or more gives 2 rows.
		ROWS = info.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) < 110 ? 1 : 2;
		
		// save the row count
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREF_ROWS, ROWS);
		// commit writes before returning. The key has no widget id, so every instance shares one
		// row count.
		editor.commit();
		
		dispatchUpdates(context, appWidgetManager, new int[] {appWidgetId});
	}
	
	/**
	 * Resolves per-process values lazily, then redraws each id in turn; every call to update
	 * starts its own home request.
	 */
	private void dispatchUpdates(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
	{
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		}
		// Reloaded on each dispatch because the system may create a new provider instance for each
		// broadcast, and such an instance starts with ROWS at 1.
		ROWS = prefs.getInt(PREF_ROWS, 1);

		if (BASE_URL == null) {
			BASE_URL = Uri.parse(Config.getBaseUrl());
		}
		// TextUtils.isEmpty covers both null and empty, so each path is read from resources only
		// once.
		if (TextUtils.isEmpty(ENDPOINT_HOME)) {
			ENDPOINT_HOME = context.getString(R.string.LOADING_PATH_HOME);
		}
		if (TextUtils.isEmpty(ENDPOINT_MEDIA)) {
			ENDPOINT_MEDIA = context.getString(R.string.LOADING_PATH_MEDIA_ITEM);
		}
		if (TextUtils.isEmpty(ENDPOINT_SCHEDULE)) {
			ENDPOINT_SCHEDULE = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE);
		}

		for (int appWidgetId : appWidgetIds)
		{
			update(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Fetches the home feed and then redraws the whole layout for one widget id. The new
	 * subscription replaces widgetSubscription.
	 */
	private void update(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId)
	{
		widgetSubscription = Observable.fromCallable(new Callable<Connection>() {
			@Override
			public Connection call() throws Exception {
				return ConnectionFactory.getConnection(BASE_URL + ENDPOINT_HOME, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			}
		}).map(new Func1<Connection, HomeData>() {
			@Override
			public HomeData call(Connection connection) {

				// Parsing and building HomeData run here on the io thread. Any failure is thrown,
				// so the chain ends in onError and no redraw happens.
				if (connection.successfulResponse())
				{
					Node n = NodeFactory.nodeFromBytes(connection.data);
					return new HomeData(n);
				}
				else
				{
					// Code 103 is the one failure that also schedules a retry: the service starts
					// with a 30 000 ms period before the error is thrown.
					if (connection.code == 103)
					{
						// uh oh.  we've lost our connection so schedule a widget setData in 30 seconds
						DLog.v(TAG, "Received error 103.  Rescheduling widget setData in 30s");
						startAutoupdating(context, 30 * 1000);
						throw new RuntimeException("Error connecting to HOME endpoint because network connection is not available.  Code: " + connection.code + ", " + connection.exception);
					}

					throw new RuntimeException("Error connecting to HOME endpoint.  Code: " + connection.code + ", " + connection.exception);
				}
			}
		}).subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<HomeData>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						// After a failure the widget keeps whatever it last drew.
						DLog.e(TAG + " - Error retrieving home data", e);
					}

					@Override
					public void onNext(HomeData homeData) {
						HomeWidgetData widgetData = homeData.widgetData;

						// The pair is replaced only when both slots are present; otherwise the
						// previous pair, or the starting loading pair, is drawn again.
						if (widgetData != null && widgetData.first != null && widgetData.second != null)
						{
							views = new Pair<WidgetView, WidgetView>(widgetData.first, widgetData.second);
							DLog.v(TAG, "Updated view types: "+ views.first.type + ", " + views.second.type);
						}
						else
						{
							DLog.v(TAG, "Unable to setData view types because widget data or its members was null");
						}

						
						String packageName = context.getPackageName();
						
						if (ROWS == 1)
						{
							DLog.v(TAG, "Draw single item widget");
							// A fresh layout is built and its container emptied before adding, so
							// each update replaces the slot content instead of appending to it.
							RemoteViews layout = new RemoteViews(packageName, R.layout.widget_single);
							layout.removeAllViews(R.id.widget_container);
							// The last argument, 1 or 2, tells a media slot which click action to
							// use.
							addViewTo(layout, R.id.widget_container, appWidgetManager, context, views.first, homeData, packageName, appWidgetId, 1);
						}
						else
						{
							DLog.v(TAG, "Draw double item widget");
							RemoteViews layout = new RemoteViews(packageName, R.layout.widget_double);
							layout.removeAllViews(R.id.widget_top_item);
							layout.removeAllViews(R.id.widget_bottom_item);
							addViewTo(layout, R.id.widget_top_item, appWidgetManager, context, views.first, homeData, packageName, appWidgetId, 1);
							addViewTo(layout, R.id.widget_bottom_item, appWidgetManager, context, views.second, homeData, packageName, appWidgetId, 2);
						}
						
						// only schedule and scoreboard views keep autoupdating
						boolean schedule = (views.first.type == WidgetViewType.SCHEDULE || views.second.type == WidgetViewType.SCHEDULE);
						boolean scoreboards = (views.first.type == WidgetViewType.SCOREBOARD || views.second.type == WidgetViewType.SCOREBOARD);
						boolean hasSchedOrScoreboard = schedule || scoreboards;
						
						// Only stopping happens here. Starting is left to addScheduleView once the
						// game state is known; for example, a live game restarts the service and a
						// final game stops it. In single-row mode the hidden second slot's type
						// still counts.
						if (!hasSchedOrScoreboard)
							stopAutoupdating(context);
					}
				});
	}
	
	/**
	 * Routes a slot by its type; any type not listed, LOADING included, gets the placeholder. Each
	 * builder adds its child to layout_id and calls updateAppWidget itself; media and schedule do
	 * so only after their own request completes.
	 */
	private void addViewTo(RemoteViews layout, 
			int layout_id,
			AppWidgetManager appWidgetManager,
			Context context,
			WidgetView view,
			HomeData homeData,
			String packageName, 
			int appWidgetId,
			int homeFeatureNumber)
	{
		switch (view.type)
		{
			case MEDIA:
				addMediaView(layout, layout_id, appWidgetManager, context, view, packageName, appWidgetId, homeFeatureNumber);
				break;
				
			case SCHEDULE:
			case SCOREBOARD:
				addScheduleView(layout, layout_id, appWidgetManager, context, view, packageName, appWidgetId);
				break;

			case DRAFT:
				addDraftView(layout, layout_id, appWidgetManager, context, view, homeData, packageName, appWidgetId);
				break;
				
			default:
				addLoadingView(layout, layout_id, appWidgetManager, context, packageName, appWidgetId);
				break;
		}
	}

	/**
	 * The placeholder's tap opens the app's launch activity. Exceptions are logged, not thrown,
	 * because this is the fallback for every error path.
	 */
	private void addLoadingView(RemoteViews layout, 
			int layout_id, 
			AppWidgetManager appWidgetManager, 
			Context context,
			String packageName,
			int appWidgetId)
	{
		try {
			RemoteViews loading = new RemoteViews(packageName, R.layout.widget_loading_v2);
			Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
			loading.setOnClickPendingIntent(R.id.widget_loading_root, PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			layout.addView(layout_id, loading);
			appWidgetManager.updateAppWidget(appWidgetId, layout);
		}
		catch (Exception e) {
			DLog.e(TAG + " - Error adding loading view", e);
		}
	}

	/**
	 * Loads the media feed named by the slot id and downloads the first item's thumbnail with a
	 * blocking Picasso get on an io thread, then draws on the main thread. mediaFeatureNumberCount
	 * tells the top slot (1) from the bottom slot (2).
	 */
	private void addMediaView(final RemoteViews layout_f, final int layout_id_f, final AppWidgetManager appWidgetManager_f, final Context context_f,
							  final WidgetView view_f, final String packageName_f, final int appWidgetId_f, final int mediaFeatureNumberCount) {

		mediaSubscription = Observable.fromCallable(new Callable<Connection>() {
			@Override
			public Connection call() throws Exception {
				// The slot id is appended directly after the media endpoint path.
				return ConnectionFactory.getConnection(BASE_URL + ENDPOINT_MEDIA + view_f.id, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			}
		}).map(new Func1<Connection, MediaData>() {
			@Override
			public MediaData call(Connection connection) {
				if (connection.successfulResponse())
				{
					Node n = NodeFactory.nodeFromBytes(connection.data);
					return new MediaData(n);
				}
				else
				{
					throw new RuntimeException("Error connecting to MEDIA endpoint.  Code: " + connection.code+", "+connection.exception);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Func1<MediaData, Pair<MediaData, Bitmap>>() {
					@Override
					public Pair<MediaData, Bitmap> call(MediaData data) {
						try {
							// get() blocks, which is why this step runs on io. An empty feed makes
							// data.get(0) throw here, so the chain falls back to the app icon
							// instead of failing.
							return new Pair<>(data, Picasso.get().load(data.get(0).get(0).thumbUrl).get());
						}
						catch (Exception e) {
							DLog.e(TAG + " -- error loading media image bitmap", e);
							return new Pair<>(data, BitmapFactory.decodeResource(context_f.getResources(), R.drawable.app_icon));
						}
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Pair<MediaData, Bitmap>>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						DLog.e(TAG + " - Error loading widget media layout", e);
						addLoadingView(layout_f, layout_id_f, appWidgetManager_f, context_f, packageName_f, appWidgetId_f);
					}

					@Override
					public void onNext(Pair<MediaData, Bitmap> result) {
						// Emptiness is checked again because the bitmap step swaps in the app icon
						// instead of failing, so an empty feed still reaches onNext.
						if (result != null && !result.first.isEmpty() && !result.first.get(0).isEmpty())
						{ // found a media item

							MediaItem item = result.first.get(0).get(0);
							RemoteViews remoteMedia = new RemoteViews(packageName_f, R.layout.widget_media_item);

							remoteMedia.setTextViewText(R.id.widget_media_title, item.title);
							remoteMedia.setTextViewText(R.id.widget_media_time, item.time_formatted);
							remoteMedia.setTextViewText(R.id.widget_media_type, MediaItem.Type.toReadableType(item.type));
							remoteMedia.setImageViewBitmap(R.id.widget_media_thumbnail, result.second);

							// Passed first to getActivities, so the home activity sits under the
							// player in the back stack and leaving the player returns to it.
							Intent openHomeViaWidget = new Intent(context_f, NBAHomeActivity.class);
							// The two slots set different actions, so their intents stay unequal
							// and FLAG_UPDATE_CURRENT on one slot does not overwrite the other
							// slot's extras.
							if (mediaFeatureNumberCount == 1)
							{
								Intent intent = MediaActivity.getIntentToPlayMediaItem(context_f, item, item.getResourceMajor());
								intent.setAction("MEDIA_ITEM_1");
								remoteMedia.setOnClickPendingIntent(R.id.widget_media_root, PendingIntent.getActivities(context_f, REQUEST_MEDIA1, new Intent[] {openHomeViaWidget, intent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
							}
							else
							{
								Intent intent = MediaActivity.getIntentToPlayMediaItem(context_f, item, item.getResourceMajor());
								intent.setAction("MEDIA_ITEM_2");
								remoteMedia.setOnClickPendingIntent(R.id.widget_media_root, PendingIntent.getActivities(context_f, REQUEST_MEDIA1, new Intent[] {openHomeViaWidget, intent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
							}
							
							// Both slots share this RemoteViews, so whichever builder finishes
							// later pushes a layout that holds both children.
							layout_f.addView(layout_id_f, remoteMedia);
							appWidgetManager_f.updateAppWidget(appWidgetId_f, layout_f);
						}
						else
						{
							DLog.v(TAG, "Media data has no media groups, so defaulting to loading layout");
							addLoadingView(layout_f, layout_id_f, appWidgetManager_f, context_f, packageName_f, appWidgetId_f);
						}
					}
				});
	}

	/**
	 * Carries the box score and both logos through the map steps. A logo stays null when its
	 * download fails, and the view then gets a null bitmap.
	 */
	private class ScheduleItem {
		public BoxScoreData boxData;
		public Bitmap homeLogo;
		public Bitmap awayLogo;

		public ScheduleItem(BoxScoreData boxData) {
			this.boxData = boxData;
		}
	}

	/**
	 * Fetches the box score for the slot's game id, loads the home logo and then the away logo
	 * with blocking calls, and picks a layout by box state. It then adjusts autoupdating: FINAL
	 * stops the service, PREVIEW sets a one-shot alarm at game time, and any other state starts
	 * the service.
	 */
	private void addScheduleView(final RemoteViews layout_f, final int layout_id_f, final AppWidgetManager appWidgetManager_f, final Context context_f,
								 final WidgetView view_f, final String packageName_f, final int appWidgetId_f) {
		scheduleSubscription = Observable.fromCallable(new Callable<Connection>() {
			@Override
			public Connection call() throws Exception {
				return ConnectionFactory.getConnection(BASE_URL + ENDPOINT_SCHEDULE + view_f.id, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			}
		}).map(new Func1<Connection, BoxScoreData>() {
			@Override
			public BoxScoreData call(Connection connection) {

				if (connection.successfulResponse())
				{
					Node n = NodeFactory.nodeFromBytes(connection.data);
					return new BoxScoreData(n);
				}
				else
				{
					throw new RuntimeException("Error connecting to SCHEDULE endpoint.  Code: " + connection.code + ", "+connection.exception);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Func1<BoxScoreData, ScheduleItem>() {
					@Override
					public ScheduleItem call(BoxScoreData boxScoreData) {
						ScheduleItem scheduleItem = new ScheduleItem(boxScoreData);
						try {
							// Each logo has its own catch, so a missing logo does not drop the
							// whole slot.
							scheduleItem.homeLogo = Picasso.get().load(LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)).get();
						} catch (Exception e) {
							DLog.e(TAG + " -- error loading home logo bitmap", e);
						}
						return scheduleItem;
					}
				}).map(new Func1<ScheduleItem, ScheduleItem>() {
					@Override
					public ScheduleItem call(ScheduleItem scheduleItem) {
						try {
							scheduleItem.awayLogo = Picasso.get().load(LogoFactory.logoUrl(scheduleItem.boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)).get();
						} catch (Exception e) {
							DLog.e(TAG + " -- error loading away team logo bitmap", e);
						}
						return scheduleItem;
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ScheduleItem>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						DLog.e(TAG + " - Error loading widget schedule layout", e);
						addLoadingView(layout_f, layout_id_f, appWidgetManager_f, context_f, packageName_f, appWidgetId_f);
					}

					@Override
					public void onNext(ScheduleItem scheduleItem) {
						if (scheduleItem == null)
						{
							DLog.v(TAG, "Box score data is null so returning loading view");
							addLoadingView(layout_f, layout_id_f, appWidgetManager_f, context_f, packageName_f, appWidgetId_f);
							return;
						}

						RemoteViews remoteSchedule;

						// Before the game the layout shows the formatted date with weekday and
						// each team's record instead of scores.
						if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.PREVIEW)
						{
							remoteSchedule = new RemoteViews(packageName_f, R.layout.widget_pregame);
							remoteSchedule.setTextViewText(R.id.widget_game_state, scheduleItem.boxData.date_time_formatted_dow);
							remoteSchedule.setTextViewText(R.id.widget_game_away_text, scheduleItem.boxData.awayTeam.record);
							remoteSchedule.setTextViewText(R.id.widget_game_home_text, scheduleItem.boxData.homeTeam.record);
						}
						else if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.FINAL)
						{
							remoteSchedule = new RemoteViews(packageName_f, R.layout.widget_postgame);

							BoxScoreBoxData boxData = scheduleItem.boxData.boxData;

							remoteSchedule.setTextViewText(R.id.widget_postgame_away_score_one, boxData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.AWAY));
							remoteSchedule.setTextViewText(R.id.widget_postgame_home_score_one, boxData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.HOME));

							remoteSchedule.setTextViewText(R.id.widget_postgame_away_score_two, boxData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.AWAY));
							remoteSchedule.setTextViewText(R.id.widget_postgame_home_score_two, boxData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.HOME));

							// ONE, TWO and TOTAL are always written; THREE, FOUR and OT are hidden
							// when missing from the periods map. For example, a box with only ONE,
							// TWO and TOTAL shows three columns per team.
							if (boxData.periods.containsKey(BoxScoreBoxPeriod.Column.THREE))
							{
								remoteSchedule.setTextViewText(R.id.widget_postgame_away_score_three, boxData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.AWAY));
								remoteSchedule.setTextViewText(R.id.widget_postgame_home_score_three, boxData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.HOME));
							}
							else
							{
								remoteSchedule.setViewVisibility(R.id.widget_postgame_away_score_three, View.GONE);
								remoteSchedule.setViewVisibility(R.id.widget_postgame_home_score_three, View.GONE);
							}

							if (boxData.periods.containsKey(BoxScoreBoxPeriod.Column.FOUR))
							{
								remoteSchedule.setTextViewText(R.id.widget_postgame_away_score_four, boxData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.AWAY));
								remoteSchedule.setTextViewText(R.id.widget_postgame_home_score_four, boxData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.HOME));
							}
							else
							{
								remoteSchedule.setViewVisibility(R.id.widget_postgame_away_score_four, View.GONE);
								remoteSchedule.setViewVisibility(R.id.widget_postgame_home_score_four, View.GONE);
							}

							if (boxData.periods.containsKey(BoxScoreBoxPeriod.Column.OT))
							{
								remoteSchedule.setTextViewText(R.id.widget_postgame_away_score_ot, boxData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.AWAY));
								remoteSchedule.setTextViewText(R.id.widget_postgame_home_score_ot, boxData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.HOME));
							}
							else
							{
								remoteSchedule.setViewVisibility(R.id.widget_postgame_away_score_ot, View.GONE);
								remoteSchedule.setViewVisibility(R.id.widget_postgame_home_score_ot, View.GONE);
							}

							remoteSchedule.setTextViewText(R.id.widget_postgame_away_score_total, boxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.AWAY));
							remoteSchedule.setTextViewText(R.id.widget_postgame_home_score_total, boxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.HOME));
						}
						else
						{
							// Any state other than PREVIEW and FINAL is drawn as in progress, with
							// the game state text and the running scores.
							remoteSchedule = new RemoteViews(packageName_f, R.layout.widget_ingame);
							remoteSchedule.setTextViewText(R.id.widget_game_state, scheduleItem.boxData.game_state);
							remoteSchedule.setTextViewText(R.id.widget_game_away_text, scheduleItem.boxData.awayTeam.score);
							remoteSchedule.setTextViewText(R.id.widget_game_home_text, scheduleItem.boxData.homeTeam.score);
						}

						remoteSchedule.setImageViewBitmap(R.id.widget_game_home_logo, scheduleItem.homeLogo);
						remoteSchedule.setImageViewBitmap(R.id.widget_game_away_logo, scheduleItem.awayLogo);

						// The tap opens the plain launch intent, and the game to show is left in
						// the static LAUNCH_BOX_ID fields, so the schedule slot drawn most
						// recently decides which game opens.
						Intent openGamestatsViaWidget = context_f.getPackageManager().getLaunchIntentForPackage(packageName_f);
						HomeActivity.LAUNCH_BOX_ID = scheduleItem.boxData.gameId;
						NBAHomeActivity.LAUNCH_BOX_ID = scheduleItem.boxData.gameId;
						remoteSchedule.setOnClickPendingIntent(R.id.widget_game_root, PendingIntent.getActivity(context_f, REQUEST_SCHEDULE, openGamestatsViaWidget, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
						layout_f.addView(layout_id_f, remoteSchedule);
						appWidgetManager_f.updateAppWidget(appWidgetId_f, layout_f);

						if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.FINAL) {
							AppWidgetV2.this.stopAutoupdating(context_f);
						} else if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
							Intent i = new Intent(context_f, getWidgetClass());
							i.setAction(AppWidgetV2.ACTION_START_AUTOUPDATE);
							// The alarm is set only if none exists, so repeated preview draws keep
							// the first alarm time. When it fires, it broadcasts
							// ACTION_START_AUTOUPDATE, which onReceive turns into a service start.
							PendingIntent sender = PendingIntent.getBroadcast(context_f, 0, i, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
							if (sender == null) {
								// no alarm set yet, so wake up at game time
								sender = PendingIntent.getBroadcast(context_f, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								AlarmManager alarmManager = (AlarmManager) context_f.getSystemService(Context.ALARM_SERVICE);
								// The trigger is the game start time in epoch milliseconds. RTC
								// does not wake the device, so a sleeping device handles the alarm
								// when it next wakes.
								alarmManager.set(AlarmManager.RTC, scheduleItem.boxData.mGameDateTime.getTime(), sender);
							}
						} else {
							AppWidgetV2.this.startAutoupdating(context_f);
						}
					}
				});
	}

	/**
	 * Makes no request; it uses draft data already in the home feed. The map step loads a logo for
	 * the first pick with a blocking get. If draftData is null, that step throws, is caught and
	 * falls back to the app icon, and onNext then shows the loading view.
	 */
	private void addDraftView(final RemoteViews layout_f, final int layout_id_f, final AppWidgetManager appWidgetManager_f, final Context context_f,
			final WidgetView view_f, final HomeData homeData_f, final String packageName_f, final int appWidgetId_f)
	{
		draftSubscription = Observable.just(homeData_f)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Func1<HomeData, Pair<HomeData, Bitmap>>() {
					@Override
					public Pair<HomeData, Bitmap> call(HomeData data) {
						try {
							return new Pair<>(data, Picasso.get().load(LogoFactory.logoUrl(data.draftData.get(0).tricode, LogoFactory.BackgroundType.DARK)).get());
						} catch (Exception e) {
							DLog.e(TAG + " -- error loading draft logo bitmap", e);
							return new Pair<>(data, BitmapFactory.decodeResource(context_f.getResources(), R.drawable.app_icon));
						}
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Pair<HomeData, Bitmap>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						DLog.e(TAG + " - Error loading widget draft layout", e);
						addLoadingView(layout_f, layout_id_f, appWidgetManager_f, context_f, packageName_f, appWidgetId_f);
					}

					@Override
					public void onNext(Pair<HomeData, Bitmap> result) {
						if (result == null || result.first == null || result.first.draftData == null) {
							DLog.v(TAG, "Home data has no draft data, so defaulting to loading layout");
							addLoadingView(layout_f, layout_id_f, appWidgetManager_f, context_f, packageName_f, appWidgetId_f);
							return;
						}

						HomeDraftData draft = result.first.draftData;
						RemoteViews remoteDraft = new RemoteViews(packageName_f, R.layout.widget_draft);
						remoteDraft.setTextViewText(R.id.widget_draft_title, draft.title);

						// only add the top 2 picks
						for (int i = 0; i < Math.min(2, draft.size()); ++i) {
							final Pick pick = draft.get(i);

							final RemoteViews pickRV = new RemoteViews(packageName_f, R.layout.widget_draft_item);
							// Each pick loads its logo asynchronously through Picasso into its own
							// pick view, and the widget is updated again once the logo arrives.
							Target target = new Target() {
								@Override
								public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
									// Removing the target ends its strong reference once loading
									// is done. The logo is set on pickRV, which was added to
									// remoteDraft in this loop, and then layout_f is pushed again.
									draftLogoTargets.remove(this);
									pickRV.setImageViewBitmap(R.id.widget_draft_item_logo, bitmap);
									appWidgetManager_f.updateAppWidget(appWidgetId_f, layout_f);
								}

								@Override
								public void onBitmapFailed(Exception e, Drawable errorDrawable) {
									draftLogoTargets.remove(this);
									Log.d("widget", "The image was not obtained");
								}

								@Override
								public void onPrepareLoad(Drawable placeHolderDrawable) {
									Log.d("abcd", "Getting ready to get the image");
								}
							};
							// Added before loading because Picasso can call onBitmapLoaded
							// synchronously on a memory-cache hit, and that callback removes the
							// target.
							draftLogoTargets.add(target);
							Picasso.get().load(Uri.parse(LogoFactory.logoUrl(pick.tricode, LogoFactory.BackgroundType.LIGHT))).into(target);

							pickRV.setTextViewText(R.id.widget_draft_item_round, pick.round);
							pickRV.setTextViewText(R.id.widget_draft_item_pick, pick.overall);
							pickRV.setTextViewText(R.id.widget_draft_item_pick_title, pick.title);
							pickRV.setTextViewText(R.id.widget_draft_item_pick_description, pick.description);

							remoteDraft.addView(R.id.widget_draft_item_container, pickRV);
						}

						DraftResolver dr = new DraftResolver();
						YCUrl draftRankings = new YCUrl("yc://feature/" + dr.getFeatures()[0]);

						Intent i = context_f.getPackageManager().getLaunchIntentForPackage(packageName_f);
						i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId_f);
						i.setAction(draftRankings.toStringUrl());
						i.setData(Uri.parse(draftRankings.toStringUrl()));

						remoteDraft.setOnClickPendingIntent(R.id.widget_draft_root, PendingIntent.getActivity(context_f, REQUEST_DRAFT, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
						layout_f.addView(layout_id_f, remoteDraft);
						appWidgetManager_f.updateAppWidget(appWidgetId_f, layout_f);
					}
				});
	};
	
	/**
	 * Starts the service with a retry period in milliseconds; update's code-103 path passes 30
	 * 000.
	 */
	private void startAutoupdating(Context c, long period)
	{
		Intent i = new Intent(c, WidgetV2UpdateService.class);
		i.putExtra("WidgetV2UpdateService setData period", period);
		c.startService(i);
	}

	/**
	 * startService on a service that is already running delivers another start intent instead of
	 * creating a second instance.
	 */
	private void startAutoupdating(Context c)
	{
		Intent i = new Intent(c, WidgetV2UpdateService.class);
		c.startService(i);

	}
	/**
	 * stopService ends the service however many times it was started.
	 */
	private void stopAutoupdating(Context c)
	{
		Intent i = new Intent(c, WidgetV2UpdateService.class);
		c.stopService(i);
	}
}
