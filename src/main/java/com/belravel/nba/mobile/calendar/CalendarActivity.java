/*
 * Shows a team's game schedule as a month grid and, below it, a detail card for the selected day,
 * and routes taps on that card to stats, tickets, video or a link. onCreate reads the team and
 * colors and sizes the cells. The loading superclass hands schedule XML to loadWithNode, which
 * builds the shared data field, and then calls populate, which chooses the month and the day. The
 * CalendarView calls back into getDay for each cell, selectDay for the card and onMonthChanged for
 * the title. The button, watchButton and imageButton fields are replaced each time selectDay runs,
 * and onClick compares the tapped view against them. Subscribing to a device calendar runs
 * addToCalendar, then any permission request, then onRequestPermissionsResult, which calls
 * addToCalendar again.
 */
package com.belravel.nba.mobile.calendar;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.calendar.data.CalendarData;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Acts as its own CalendarView adapter and listener, as the click handler for the titlebar and the
 * detail card, as the target of ThumbnailCache logo downloads, and as the receiver of runtime
 * permission results.
 */
public class CalendarActivity extends LoadingActivity implements View.OnClickListener, CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener, ImageCache.ImageCacheListener, ActivityCompat.OnRequestPermissionsResultCallback
{	
	/**
	 * Request codes for the three runtime permissions that the calendar subscription needs;
	 * onRequestPermissionsResult switches on them, and a grant for any of them calls addToCalendar
	 * again.
	 */
	private static final int REQUEST_GET_ACCOUNTS = 1;
	private static final int REQUEST_WRITE_CALENDAR = 2;
	private static final int REQUEST_READ_CALENDAR = 3;

	/**
	 * The intent for this Activity should include extra data with this key that is a Team object
	 * containing the data for the team for whom the calendar is being shown. 
	 */
	public static final String EXTRA_TEAM = "CalendarActivity team data";

	/**
	 * If provided, this value will be used for the primary color in the schedule view.
	 * If not provided, a default color will be used.
	 */
	public static final String PRIMARY_OPTIONAL = "CalendarActivity optional primary color";

	/**
	 * If provided, this value will be used for the secondary color in the schedule view.
	 * If not provided, a default color will be used.
	 */
	public static final String SECONDARY_OPTIONAL = "CalendarActivity optional secondary color";

	/**
	 * Wired to this activity in populateViews; populate, onClick and selectNextMonthWithGame use
	 * it to move between months and to select days.
	 */
	protected CalendarView calendar;
	private Team team;
	/**
	 * Built by loadWithNode; getDay and selectDay do nothing while it is null, and both cast it to
	 * GameCalendarData to look up games by date.
	 */
	protected CalendarData data;

	/**
	 * Holds at most one detail card; selectDay empties it before adding a new one, and
	 * onImageRetreived looks inside it for the logo slots.
	 */
	protected FrameLayout detail_frame;
	/**
	 * Cell sizes in pixels, set in onCreate from the display size; for example, a 1080-pixel-wide
	 * phone gets 1080/7 = 154.28, truncated to 154.
	 */
	protected int CAL_CELL_WIDTH = 0;
	protected int CAL_CELL_HEIGHT = 0;

	/**
	 * Points at the button in the card currently shown; selectDay replaces it, and onClick sends a
	 * tap on it to the stats screen or the tickets screen.
	 */
	protected FontButton button;
	/**
	 * Assigned only in the D-League branch of selectDay; onClick plays the first media item of the
	 * game stored in its tag.
	 */
	protected View watchButton;

	/**
	 * Stays true until populate has selected a first day, so the initial selection happens once
	 * and later reloads leave the user's choice alone.
	 */
	protected boolean firstLoad = true;

	/**
	 * Set by onMonthChanged; populateTitlebar calls toUpperCase on it, so a month must already
	 * have been reported before the titlebar is built.
	 */
	protected String monthName;

	protected TextView calendarTitlebarTitle;
	protected View buttonIncrementMonth;
	protected View buttonDecrementMonth;
	protected View calDownloadButton;
	protected View listViewSwitchButton;
	protected ImageView imageButton;

	/**
	 * Created in onCreate with the default locale; monthNameFormat produces the titlebar text
	 * through onMonthChanged.
	 */
	protected java.text.SimpleDateFormat monthNameFormat;
	protected java.text.SimpleDateFormat detailDateFormat;

	/**
	 * Background colors for home and away game cells in getDay; each comes from an intent extra,
	 * or from a color resource when the extra is absent.
	 */
	int primaryColor, secondaryColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{			
		// Can be null when the extra is missing; getLoadingId and getAnalyticsMinorString allow
		// for that.
		team = (Team) getIntent().getSerializableExtra(EXTRA_TEAM);

		// hasExtra decides between the extra and the resource default. The Color.BLACK default in
		// getIntExtra applies only when the extra exists but does not hold an int.
		if (getIntent().hasExtra(PRIMARY_OPTIONAL))
			primaryColor = getIntent().getIntExtra(PRIMARY_OPTIONAL, Color.BLACK);
		else
			primaryColor = ContextCompat.getColor(this, R.color.cal_primary);
		if (getIntent().hasExtra(SECONDARY_OPTIONAL))
			secondaryColor = getIntent().getIntExtra(SECONDARY_OPTIONAL, Color.WHITE);
		else
			secondaryColor = ContextCompat.getColor(this, R.color.cal_secondary);

		// "MMMM yyyy" gives the full month name followed by the four-digit year, for the titlebar.
		monthNameFormat = new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.getDefault());
		detailDateFormat = new SimpleDateFormat("MMMM dd, yyyy", java.util.Locale.getDefault());

		// Tablets in landscape base both sizes on the display height, so seven columns fit the
		// shorter side. For example, a height of 1200 gives a width of 171 and a height of 150.
		// Every other case uses a seventh of the width for the width and a seventh of the height
		// for the height.
		if (Config.isTABLET && isLandscapeOrientation())
		{
			CAL_CELL_WIDTH = (int) (Config.DISPLAY_HEIGHT / 7f);
			CAL_CELL_HEIGHT = (int) (Config.DISPLAY_HEIGHT / 8f);
		}
		else
		{
			CAL_CELL_WIDTH = (int) (Config.DISPLAY_WIDTH / 7f);
			CAL_CELL_HEIGHT = (int) (Config.DISPLAY_HEIGHT / 7f);
		}

		// Colors, formats and cell sizes are all set before the superclass onCreate runs.
		super.onCreate(savedInstanceState);

        // The application object gets lifecycle hooks only when it implements
        // YinzLifecycleCallbacks. onBackPressed, onConfigurationChanged and onActivityResult use
        // the same check.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            YinzLifecycleCallbacks app = (YinzLifecycleCallbacks) getApplicationContext();
            app.onCreate(this, savedInstanceState);
        }
	}

	@Override
	protected void populateViews()
	{
		// Registers this activity for month changes, clicks and cell building when the layout
		// contains the calendar view.
		setContentView(R.layout.calendar_activity);

		calendar = (CalendarView) findViewById(R.id.calendar_calendar);
		if (null != calendar) {
			calendar.setOnCalendarChangeListener(this);
			calendar.setOnCalendarClickListener(this);
			calendar.setCalendarAdapter(this);
		}

		detail_frame = (FrameLayout) findViewById(R.id.calendar_detail_frame);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// Replaces the titlebar's left views with the month title, the two arrows, the download
		// button and the list-view button.
		View titlebarButtons = inflate.inflate(R.layout.calendar_titlebar_split_arrows, titlebar, false);

		titlebar.hideAllLeftViews();
		titlebar.addView(titlebarButtons);

		calendarTitlebarTitle = (TextView) titlebarButtons.findViewById(R.id.calendar_titlebar_title);
		calendarTitlebarTitle.setText(monthName.toUpperCase());

		buttonDecrementMonth = (View) titlebarButtons.findViewById(R.id.titlebar_arrows_left);
		buttonDecrementMonth.setOnClickListener(this);
		// Both arrows stay disabled until populate runs, because onClick asks data whether events
		// lie before or after the current month.
		buttonDecrementMonth.setEnabled(false);
		buttonIncrementMonth = (View) titlebarButtons.findViewById(R.id.titlebar_arrows_right);
		buttonIncrementMonth.setOnClickListener(this);
		buttonIncrementMonth.setEnabled(false);
		calDownloadButton = (View) titlebarButtons.findViewById(R.id.titlebar_download_button);
		calDownloadButton.setOnClickListener(this);
		// The download and list buttons stay hidden until populate checks the app customization.
		calDownloadButton.setVisibility(View.GONE);
		listViewSwitchButton = (View) titlebarButtons.findViewById(R.id.titlebar_listview_button);
		listViewSwitchButton.setOnClickListener(this);
		listViewSwitchButton.setVisibility(View.GONE);
	}

	@Override
	protected String getLoadingId()
	{
		// An empty string stands in as the loading id when no team extra was supplied.
		return team == null ? "" : team.id;
	}

	@Override
	protected void loadWithNode(Node child)
	{
		// Each load replaces the previous data with a new GameCalendarData parsed from the node.
		data = new GameCalendarData(child);
	}	

	@Override
	protected void populate()
	{
		// When the displayed month has no games, jumps to the month of the next future game.
		// invalidateDays then rebuilds the cells, because cells built before data existed were
		// null.
		selectNextMonthWithGame();
		calendar.invalidateDays();
		// The arrows are enabled only now, because their handling in onClick needs data.
		buttonIncrementMonth.setEnabled(true);
		buttonDecrementMonth.setEnabled(true);
		
		DLog.v("In populate of CalendarActivity");
		// On the first load, selects the next future game's day, or else the latest game's day.
		// When neither exists, firstLoad stays true and a later populate tries again.
		if (firstLoad && data.getNextFutureEvent() != null)
		{
			calendar.selectDay(data.getNextFutureEvent().date_cal);
			firstLoad = false;
		}
		else if (firstLoad && data.getLatestEvent() != null)
		{
			calendar.selectDay(data.getLatestEvent().date_cal);
			firstLoad = false;
		}

		// The download and list-view buttons become visible together, and only when the app
		// customization asks for schedule download.
		if (calDownloadButton != null) {
			if (getAppCustomizations().includeScheduleDownloadOnCalendarActivity()) {
				calDownloadButton.setVisibility(View.VISIBLE);
				listViewSwitchButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public View getDay(GregorianCalendar cal, boolean isCurrentMonth, boolean isSelected, boolean isToday) 
	{	
		// Returns null for every cell until data has loaded.
		if(data == null)
			return null;

		View day = inflate.inflate(R.layout.calendar_day,null);


		// Tablet cells are CAL_CELL_WIDTH by CAL_CELL_HEIGHT. Phone cells are square, using the
		// width on both sides.
		if (Config.isTABLET)
		{
			day.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH,CAL_CELL_HEIGHT));
		}
		else
		{
			day.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH,CAL_CELL_WIDTH));
		}

		GameCalendarData gameData = (GameCalendarData) data;
		Event.EventDate eventDate = new Event.EventDate(cal);
		// Games are keyed by an EventDate built from the cell's calendar. When hasGame is false,
		// game is null, and every later use of game sits behind a hasGame check.
		boolean hasGame = gameData.containsKey(eventDate);
		ScheduleGame game = gameData.get(eventDate);

		// Shows the date in the in-month or out-of-month text style and hides the home, away and
		// event date views. Game cells redo these choices further down.
		if (isCurrentMonth) {
			day.setBackgroundResource(R.drawable.cal_cell_in_mob);
			format.formatTextView(day,R.id.calendar_day_date_in, cal.get(GregorianCalendar.DATE)+"");
			format.setViewVisibility(day, R.id.calendar_day_date_in, View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_date_out, View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_away, View.GONE);
		} else {
			day.setBackgroundResource(R.drawable.cal_cell_out_mob);
			format.formatTextView(day,R.id.calendar_day_date_out, cal.get(GregorianCalendar.DATE)+"");
			format.setViewVisibility(day, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_out, View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_away, View.GONE);
		} 
		// INVISIBLE rather than GONE keeps the space of the selection and today markers, so cell
		// layout does not shift.
		format.setViewVisibility(day, R.id.calendar_day_selected, isSelected ? View.VISIBLE : View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_today, isToday ? View.VISIBLE : View.INVISIBLE);

		// Hides every result, opponent and home/away date view before the game branch shows the
		// ones it needs.
		format.setViewVisibility(day, R.id.calendar_day_result_home, View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_opponent_home, View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_result_away, View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_opponent_away, View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_result_out, View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_opponent_out, View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_date_away, View.INVISIBLE);
		format.setViewVisibility(day, R.id.calendar_day_date_home, View.INVISIBLE);

		// Out-of-month cells always use the out drawable, even when they have a game. In-month
		// game cells are filled with primaryColor for home games and secondaryColor for away
		// games.
		if (!isCurrentMonth)
		{
			day.setBackgroundResource(R.drawable.cal_cell_out_mob);
		}
		else 
		{
			if (!hasGame) {
				day.setBackgroundResource(R.drawable.cal_cell_in_mob);
			} else {
				if (game.home)
				{
					day.setBackgroundColor(primaryColor);
				}
				else 
				{
					day.setBackgroundColor(secondaryColor);
				}

			}
		}

		if (hasGame)
		{
			// The cell's tag holds the game; days without a game are tagged with the string "BYE".
			day.setTag(game);
			if (!isCurrentMonth)
			{
				// The opponent code goes into the view for the cell's case, and away games get an
				// "@" prefix. For example, code "BOS" on an in-month away day shows "@BOS".
				format.formatTextView(day,R.id.calendar_day_opponent_out, game.opponentTriCode);
				format.formatTextView(day,R.id.calendar_day_date_out, cal.get(GregorianCalendar.DATE)+"");

			}
			else if (game.home)
			{
				format.formatTextView(day,R.id.calendar_day_opponent_home, game.opponentTriCode);
				format.formatTextView(day,R.id.calendar_day_date_home, cal.get(GregorianCalendar.DATE)+"");
			}
			else
			{
				format.formatTextView(day,R.id.calendar_day_opponent_away, "@"+game.opponentTriCode);
				format.formatTextView(day,R.id.calendar_day_date_away, cal.get(GregorianCalendar.DATE)+"");

			}			
			
			// Finished games show their result with a trailing "/OT" cut off: "W 102-99/OT" has
			// length 11, and substring(0, 8) leaves "W 102-99".
			if (game.type == ScheduleGame.Type.FINAL) {
				String result = game.result;
				if(game.result.endsWith("/OT"))
					result = game.result.substring(0, game.result.length()-3);
				if (!isCurrentMonth)
				{
					format.formatTextView(day,R.id.calendar_day_result_out, result);
				}else if (game.home) {
					format.formatTextView(day,R.id.calendar_day_result_home, result);
				} else {
					format.formatTextView(day,R.id.calendar_day_result_away, result);
				}
			} else {
				// Games that are not final show their formatted start time in the same slot the
				// result would use.
				String time = game.time_formatted;
				if (!isCurrentMonth)
				{
					format.formatTextView(day,R.id.calendar_day_result_out, time);
				} else if (game.home) {
					format.formatTextView(day,R.id.calendar_day_result_home, time);
				} else {
					format.formatTextView(day,R.id.calendar_day_result_away, time);
				}
			}
			// Final visibility for a game cell. For an in-month home game, the home date, result
			// and opponent show, while the away, out and plain date views are hidden. For an
			// in-month away game, the away date, result and opponent show instead.
			format.setViewVisibility(day, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_out, isCurrentMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_date_home, isCurrentMonth ? (game.home ? View.VISIBLE : View.GONE) : View.GONE);
			format.setViewVisibility(day, R.id.calendar_day_date_away, isCurrentMonth && game.home ? View.GONE : View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_date_out, isCurrentMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_result_home, game.home ? View.VISIBLE : View.INVISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_opponent_home, game.home ? View.VISIBLE : View.INVISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_result_away, game.home ? View.INVISIBLE : View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_opponent_away, game.home ? View.INVISIBLE : View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_result_out, isCurrentMonth ? View.INVISIBLE : View.VISIBLE);
			format.setViewVisibility(day, R.id.calendar_day_opponent_out, isCurrentMonth ? View.INVISIBLE : View.VISIBLE);
		} else {
			day.setTag("BYE"); //if hasGame is false, then it is a day with no game. Set tag to Bye.
		}
		return day;
	}


	@Override
	public void selectDay(GregorianCalendar cal) 
	{
		// Does nothing before data loads.
		if(data == null)
			return;

		// Removes the previous card first, so the frame holds at most one card.
		detail_frame.removeAllViews();

		GameCalendarData gameData = (GameCalendarData) data;
		Event.EventDate eventDate = new Event.EventDate(cal);
		boolean hasGame = gameData.containsKey(eventDate);
		ScheduleGame game = gameData.get(eventDate);

		// A day without a game hides the whole detail area.
		if (!hasGame) {
			detail_frame.setVisibility(View.GONE);
		} else {			
			View detailGroup;
			View detail;
			// Finished games use the final-score card; other games use the upcoming card, which
			// has records, broadcasts and a tickets button.
			if (game.type == ScheduleGame.Type.FINAL) {
				detailGroup = inflate.inflate(R.layout.calendar_detail_view_final,null);
				detail = detailGroup.findViewById(R.id.calendar_item_view);

				parseGameResults(game.result);

				String leftName;
				String leftLogoUrl;
				String rightName;
				String rightLogoUrl;
				// Outside the NCAA and NBL builds, the away team goes on the left and the home
				// team on the right. NCAA builds take the own team's name from a string resource
				// and the logos from the game's URLs. NBL builds swap the sides, so for a home
				// game the own team is on the left.
				if (game.home) {
					// partner team is the away team
					leftName = game.opponent.toUpperCase();
					if(Config.isNCAAApp()) { leftLogoUrl = game.opponentLogoUrl; }
					else if (Config.isNBLApp()){
						leftLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
						leftName = gameData.team.name.toUpperCase();
					} else{ leftLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);}

					
					
					// calendarData team is the home team
					if(Config.isNCAAApp()) {
						rightName = this.getResources().getString(R.string.team_name);
						rightLogoUrl = game.homeLogoUrl;
					}
					else if(Config.isNBLApp()) {
						rightName = game.opponent.toUpperCase();
						rightLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
					}else{
						rightName = gameData.team.name.toUpperCase();
						rightLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
					}
				} else {
					// game.opponent is the home team
					rightName = game.opponent.toUpperCase();
					if(Config.isNCAAApp()) {
						leftName = this.getResources().getString(R.string.team_name);
						leftLogoUrl = game.homeLogoUrl;
						rightLogoUrl = game.opponentLogoUrl;
					}
					else if(Config.isNBLApp()){
						rightName = gameData.team.name.toUpperCase();
						rightLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
						leftLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
						leftName = game.opponent.toUpperCase();
					}
					else {
						leftName = gameData.team.name.toUpperCase();
						leftLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
						rightLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
					}
				}

				format.formatTextView(detail, R.id.schedule_item_left_team, leftName);
				format.formatTextView(detail, R.id.schedule_item_right_team, rightName);
				// The left score is always awayScore and the right score is always homeScore,
				// whichever branch set the names.
				format.formatTextView(detail, R.id.schedule_item_left_team_record, game.awayScore);
				format.formatTextView(detail, R.id.schedule_item_right_team_record, game.homeScore);
				format.formatTextView(detail, R.id.schedule_item_left_time, game.date_formatted);
				format.formatTextView(detail, R.id.schedule_item_right_time, game.gameStateString);

				// A cached logo is drawn at once. Otherwise the slot is hidden and a download
				// starts with the game as its info object, and onImageRetreived places the logo
				// when it arrives.
				if (ThumbnailCache.containsImageForUrl(leftLogoUrl)) {
					format.formatImageView(detail, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogoUrl));
				} else {
					format.setViewVisibility(detail, R.id.schedule_item_logo_left, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, leftLogoUrl, this, game);
				}
				if (ThumbnailCache.containsImageForUrl(rightLogoUrl)) {
					format.formatImageView(detail, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogoUrl));
				} else {
					format.setViewVisibility(detail, R.id.schedule_item_logo_right, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, rightLogoUrl, this, game);
				}

				// The final card's button has the id calendar_detail_button; the image button
				// stays hidden unless an IMAGE entry turns it on.
				button = (FontButton) detailGroup.findViewById(R.id.calendar_detail_button);
				imageButton = (ImageView) detailGroup.findViewById(R.id.tickets_img_button);
				if (imageButton != null)
					imageButton.setVisibility(View.GONE);

				// IMAGE entries load their picture with Picasso and, when tapped, start the
				// resolved intent for an in-app link or an ACTION_VIEW intent otherwise. Every
				// other type reuses the single text button, so with several such entries the last
				// one's title is the one shown.
				if(!game.itemButton.isEmpty()) {
					for (final BoxScoreData.HeadlineButton headlineButton : game.itemButton) {
						switch (headlineButton.type) {
							case IMAGE:
								if (imageButton == null)
									break;
								imageButton.setVisibility(View.VISIBLE);
								Picasso.get().load(headlineButton.ImageURL).fit().into(imageButton);
								imageButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (headlineButton.ycUrl != null) {
											if (headlineButton.ycUrl.isYCLink()) {
												startActivity(YCUrlResolver.get().resolveUrl(headlineButton.ycUrl, CalendarActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH));
											} else {
												Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(headlineButton.ycUrl.toStringUrl()));
												CalendarActivity.this.startActivity(webIntent);
											}
										}
									}
								});
								break;
							default:
								button.setVisibility(View.VISIBLE);
								button.setText(headlineButton.title);
								button.setTag(game);
								button.setOnClickListener(this);

						}
					}
				}else {
					if (imageButton != null)
						imageButton.setVisibility(View.GONE);
					button.setVisibility(game.has_tickets_link ? View.VISIBLE : View.GONE);
					button.setText(game.tickets_label);
					button.setTag(game);
					button.setOnClickListener(this);
				}
			} else {
				// Card for a game that has not finished: it adds the team records, broadcasts and
				// start time to the team names and logos.
				detailGroup = inflate.inflate(R.layout.calendar_detail_view,null);
				detail = detailGroup.findViewById(R.id.calendar_item_view);

				String leftName;
				String rightName;
				String leftRecord;
				String rightRecord;
				String leftLogoUrl;
				String rightLogoUrl;

				// For a home game, the opponent and its record go on the left and the own team on
				// the right; for an away game the sides reverse. NCAA builds again take the own
				// team's name from a resource and the logos from the game's URLs.
				if (game.home) 
				{
					// partner team is the away team
					leftName = game.opponent.toUpperCase();	
					leftRecord = game.opponentRecord;

					rightRecord = gameData.team.record;

					if(Config.isNCAAApp()) {
						leftLogoUrl = game.opponentLogoUrl;

						rightName = this.getResources().getString(R.string.team_name);
						rightLogoUrl = game.homeLogoUrl;
					}
					else {
						leftLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

						// calendarData team is the home team
						rightName = gameData.team.name.toUpperCase();
						rightLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
					}

				} else {
					// game.opponent is the home team
					rightName = game.opponent.toUpperCase();
					rightRecord = game.opponentRecord;

					leftRecord = gameData.team.record;

					if(Config.isNCAAApp()) {
						rightLogoUrl = game.opponentLogoUrl;
						leftName = this.getResources().getString(R.string.team_name);
						leftLogoUrl = game.homeLogoUrl;
					}
					else {
						rightLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
						leftName = gameData.team.name.toUpperCase();
						leftLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
					}
				}
				if(Config.isNBLApp()){
					format.formatTextView(detail, R.id.schedule_item_left_team_record, rightRecord);
					format.formatTextView(detail, R.id.schedule_item_right_team_record, leftRecord);

				}else
				{
					format.formatTextView(detail, R.id.schedule_item_right_team_record, rightRecord, true);
					format.formatTextView(detail, R.id.schedule_item_left_team_record, leftRecord, true);
				}
				format.formatTextView(detail, R.id.schedule_item_left_team, leftName);
				format.formatTextView(detail, R.id.schedule_item_left_team_record, leftRecord);
				format.formatTextView(detail, R.id.schedule_item_left_time, game.date_formatted);
				format.formatTextView(detail, R.id.schedule_item_left_tv, game.broadcasts, true);
				format.formatTextView(detail, R.id.schedule_item_right_team, rightName);
				format.formatTextView(detail, R.id.schedule_item_right_team_record, rightRecord);
				format.formatTextView(detail, R.id.schedule_item_right_time, game.time_formatted);

				// NRL and NBL builds put a "v" between the logos.
				if (Config.isNRLApp() || Config.isNBLApp()) {
					format.formatTextView(detail, R.id.schedule_item_logo_divider, "v");
				}

				// Same logo handling as the final card: draw a cached logo, or hide the slot and
				// let onImageRetreived fill it later.
				if (ThumbnailCache.containsImageForUrl(leftLogoUrl)) {
					format.formatImageView(detail, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogoUrl));
				} else {
					format.setViewVisibility(detail, R.id.schedule_item_logo_left, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, leftLogoUrl, this, game);
				}
				if (ThumbnailCache.containsImageForUrl(rightLogoUrl)) {
					format.formatImageView(detail, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogoUrl));
				} else {
					format.setViewVisibility(detail, R.id.schedule_item_logo_right, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, rightLogoUrl, this, game);
				}
				// This layout's text button has the id tickets_button. Both buttons start hidden
				// and are turned on by the item-button loop or by the tickets check.
				button = (FontButton) detailGroup.findViewById(R.id.tickets_button);
				imageButton = (ImageView) detailGroup.findViewById(R.id.tickets_img_button);
				if (imageButton != null)
					imageButton.setVisibility(View.GONE);
				if (button != null)
					button.setVisibility(View.GONE);

				if(!game.itemButton.isEmpty()) {
					for (final BoxScoreData.HeadlineButton headlineButton : game.itemButton) {
						switch (headlineButton.type) {
							case IMAGE:
								imageButton.setVisibility(View.VISIBLE);
								Picasso.get().load(headlineButton.ImageURL).fit().into(imageButton);
								imageButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (headlineButton.ycUrl != null) {
											if (headlineButton.ycUrl.isYCLink()) {
												startActivity(YCUrlResolver.get().resolveUrl(headlineButton.ycUrl, CalendarActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH));
											} else {
												Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(headlineButton.ycUrl.toStringUrl()));
												CalendarActivity.this.startActivity(webIntent);
											}
										}
									}
								});
								break;
							default:
								button.setVisibility(View.VISIBLE);
								button.setText(headlineButton.title);
								button.setTag(game);
								button.setOnClickListener(this);

						}
					}
				}else {
					if (imageButton != null)
						imageButton.setVisibility(View.GONE);
					button.setVisibility(game.has_tickets_link ? View.VISIBLE : View.GONE);
					button.setText(game.tickets_label);
					button.setTag(game);
					button.setOnClickListener(this);
				}

				// D-League builds show a watch button only when the game has media. Its label is
				// the first media item's title, and its right logo shows only when a drawable
				// named "youtube" resolves to an id above zero.
				if (Config.isNBADLeagueApp()) {
					watchButton = detailGroup.findViewById(R.id.watch_button);
					if (game.mediaList == null || game.mediaList.isEmpty()) {
						watchButton.setVisibility(View.GONE);
					} else {
						watchButton.setOnClickListener(this);
						watchButton.setTag(game);
						watchButton.setVisibility(View.VISIBLE);

						MediaItem video = game.mediaList.get(0);

						format.formatTextView(detailGroup, R.id.watch_button_label, video.title);

						int imgResource = ResourceCache.retrieveDrawableResourceId(this, "youtube");

						ImageView youTubeLogoRight = (ImageView) detailGroup.findViewById(R.id.watch_button_logo_right);
						if (youTubeLogoRight != null) {
							if (imgResource > 0) {
								youTubeLogoRight.setImageDrawable(getResources().getDrawable(imgResource));
								youTubeLogoRight.setVisibility(View.VISIBLE);
							} else {
								youTubeLogoRight.setVisibility(View.GONE);
							}
						}
					}
				}
			}

			// Both card types end here. The button gets the game in its tag for onClick's button
			// branch, and the card row gets it as well, so a tap on the row reaches the tag-based
			// branch.
			button.setTag(game);
			button.setOnClickListener(this);

			detail.setTag(game);
			detail.setOnClickListener(this);

			detail.setVisibility(View.VISIBLE);
			// The group is added and the frame shown only after every view inside it has been
			// filled.
			detail_frame.addView(detailGroup);
			detail_frame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Splits a score such as "102-99 2:30" into {"102", "99"}: the text before the first space is
	 * split on "-". Null input, or any split that does not give exactly two parts, returns two
	 * empty strings.
	 */
	private String[] parseGameResults(String result) {
		// expected format is 000-000 0:00
		String[] separated = {"", ""};
		if (result != null) {
			String[] parts = result.split(" ")[0].split("-");
			if (parts.length == 2) {
				separated[0] = parts[0];
				separated[1] = parts[1];
			}
		}
		return separated;
	}

	@Override
	public void onMonthChanged(CalendarView view, GregorianCalendar cal) 
	{
		// Keeps monthName current even before the titlebar exists, so populateTitlebar can use it
		// later.
		monthName = monthNameFormat.format(cal.getTime()); 
		if (null != calendarTitlebarTitle) {
			calendarTitlebarTitle.setText(monthName.toUpperCase());
		}
	}

	/**
	 * Left empty; the detail card is built in the adapter's selectDay.
	 */
	@Override
	public void onCalendarClick(CalendarView view, GregorianCalendar day) 
	{
		
	}

	@Override
	public void onClick(View v) {
		// The arrows move only when data reports an event before or after the displayed month, so
		// navigation stops at the first and last months of the schedule.
		if (v.equals(buttonDecrementMonth) && data.hasEventBeforeMonth(calendar.getCurrentMonth())) {
			calendar.decrementMonth();
		} else if (v.equals(buttonIncrementMonth) && data.hasEventAfterMonth(calendar.getCurrentMonth())) {
			calendar.incrementMonth();
		} else if(null != calDownloadButton && v.equals(calDownloadButton)) {
			if ((data instanceof GameCalendarData)) {
				GameCalendarData gd = (GameCalendarData) data;
				if (!TextUtils.isEmpty(gd.scheduleDownloadUrl)) {
					YCUrlResolver.get().resolveUrl(gd.scheduleDownloadUrl, v.getContext());
					return;
				}
			}
			addToCalendar();
		} else if(null != listViewSwitchButton && v.equals(listViewSwitchButton)) {
			startActivity(new Intent(this, FilterScheduleActivity.class));
		} else if (null != watchButton && v.equals(watchButton)) {
			// Plays the first media item of the game stored in the watch button's tag.
			ScheduleGame game = (ScheduleGame) watchButton.getTag();

			if (game.mediaList != null && !game.mediaList.isEmpty()) {
				MediaItem video = game.mediaList.get(0);
				MediaActivity.playMediaItem(this, video, getResources().getString(R.string.analytics_res_major_video_vod));
			}

		} else if (null != button && v.equals(button)) {
			// The button branch has to come before the generic tag branch, because the card row
			// also carries the game in its tag. A final game opens a stats screen chosen by
			// league: NCAA games whose box score is disabled skip the NCAA screen and fall through
			// to the later checks. A game that has not finished opens its tickets URL.
			ScheduleGame game = (ScheduleGame) button.getTag();
			if (game.type == ScheduleGame.Type.FINAL) {

				Intent intent;
				if (Config.isNHLApp() || Config.isAHLApp()) {
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				} else if (Config.isNCAAApp() && !game.disable_boxscore) {
					intent = new Intent(this, NCAABoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				} else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				} else {
					intent = new Intent(this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				}
				super.startActivity(intent);
			} else {
				// A tickets URL that is an in-app link is resolved inside the app. Any other URL
				// opens in WebActivity, using the same extra keys that the getIntentExtra methods
				// below return.
				YCUrl ycUrl = new YCUrl(game.tickets_url);
				if (ycUrl.isYCLink()) {
					YCUrlResolver.get().resolveUrl(ycUrl, this);
				} else {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("Web activity extra url", game.tickets_url);
					intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
					intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
					intent.putExtra("Web activity extra analytics minor res", game.id);
					if (BelravelAccountManager.isUserAuthenticated()) {
						BelravelAccountManager.getUserEmail();
					}
					super.startActivity(intent);
				}
			}

		} else if (v.getTag() instanceof ScheduleGame) {
			ScheduleGame game = (ScheduleGame) v.getTag();
			if (!TextUtils.isEmpty(game.getCardData().getClickthroughURL())) {
				YCUrlResolver.get().resolveUrl(game.getCardData().getClickthroughURL(), this);
				return;
			} else {
				Intent intent;
				if (Config.isNHLApp() || Config.isAHLApp()) {
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				} else if (Config.isNCAAApp()) {
					intent = new Intent(this, NCAABoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				} else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				} else {
					intent = new Intent(this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				}
				super.startActivity(intent);
			}
		} else {
			Object o = v.getTag();
			if (o instanceof ScheduleGame) {
				ScheduleGame game = (ScheduleGame) o;
				Intent intent;
				if (Config.isNHLApp() || Config.isAHLApp()) {
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				} else if (Config.isNCAAApp()) {
					intent = new Intent(this, NCAABoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				} else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				} else {
					intent = new Intent(this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				}

				super.startActivity(intent);
			}
		}
		// Every click reaches the superclass handler except the two paths that return early.
		super.onClick(v);
	}

	private void addToCalendar(){
		try{
			// getSyncAccount can return null after it has asked for GET_ACCOUNTS; the grant then
			// calls this method again.
			Account account=getSyncAccount();
			if(account!=null&&data!=null&&data instanceof GameCalendarData)
			{
				// The subscription's name is the team's full name followed by " Schedule".
				final String calName = ((GameCalendarData)data).team.fullName+" Schedule";


				// The current time, used afterwards to open the device calendar at today.
				final long nextEventTime = System.currentTimeMillis();
				// Check if we have the calendar permissions
				int readPermission = ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_CALENDAR);

				int writePermission = ActivityCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_CALENDAR);

				// Only one permission is requested per call: read first, then write. Each grant
				// calls this method again through onRequestPermissionsResult, until both are held
				// and the confirmation popup appears.
				if (readPermission != PackageManager.PERMISSION_GRANTED) {

					// Request the permission. The result will be received in onRequestPermissionResult().
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_CALENDAR},
							REQUEST_READ_CALENDAR);
				} else if(writePermission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_CALENDAR},
							REQUEST_WRITE_CALENDAR);
				}
				else
					Popup.actionPopup(this, "", "Subscribe to the calendar \"" + calName + "\"?", new Runnable() {
						@Override
						public void run() {
							// Shows the spinner and disables the download button so a second
							// subscription cannot start while this sync runs.
							postShowSpinner();

							calDownloadButton.setEnabled(false);

							// Starts the calendar update for the sync account, with this listener
							// reporting the outcome.
							CalendarUpdateSyncAdapter.updateCalendar(CalendarActivity.this, account,  new CalendarSyncListener() {
								@Override
								public void onCalendarSyncComplete(final boolean success){
									//  Hide progress dialog and alert
									postHideSpinner();
									// The button is re-enabled through runOnUiThread, so the view
									// is touched on the UI thread whichever thread delivers the
									// callback.
									runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													calDownloadButton.setEnabled(true);
												}
											});

									// On success, offers "View Events", which opens the calendar
									// provider's time URI at nextEventTime. It then enables the
									// sync receiver component, turns on automatic sync for the
									// package's ".provider" authority and schedules regular
									// calendar updates.
									if(success) {
										Popup.actionPopup(CalendarActivity.this, "",
												"The calendar " + calName + " has been added",
												new Runnable() {
													@Override
													public void run() {
														Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
														builder.appendPath("time");
														ContentUris.appendId(builder, nextEventTime);
														Intent intent = new Intent(Intent.ACTION_VIEW)
																.setData(builder.build());
														startActivity(intent);
													}
												},
												"View Events",
												new Runnable() {
													@Override
													public void run() {
													}
												},
												"OK");

										//Turn on sync adapter for this calendar provider
										ComponentName receiver = new ComponentName(CalendarActivity.this, com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver.class);
										CalendarActivity.this.getPackageManager().setComponentEnabledSetting(receiver,
												PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
												PackageManager.DONT_KILL_APP);

										ContentResolver.setSyncAutomatically(account, CalendarActivity.this.getPackageName()+".provider", true);

										//Schedule calendar updates
										com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver.scheduleCalendarUpdates(CalendarActivity.this);
									}
									else
										Popup.popup(CalendarActivity.this, "Error", "There was an error adding games to your calendar");
								}
							}, 0, true);
						}
					}, "Subscribe", new Runnable() {
						@Override
						public void run() {
						}
					}, "Cancel");
			}
			else
				DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? "+(account == null)+", DATA IS NULL "+(data == null));
		}
		catch(Exception t)
		{
			DLog.e("Error adding games to calendar", t);
			Popup.popup(CalendarActivity.this, "Error", "There was an error adding games to your calendar");
		}
	}

	public Account getSyncAccount(){
		// Get an instance of the Android account manager
		Account account=new Account(getString(R.string.CALENDAR_SYNC_ACCOUNT), getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));

		AccountManager accountManager =
				(AccountManager) getSystemService(ACCOUNT_SERVICE);

		/*
		 * Add the account and account type, no password or user data
		 * If successful, return the Account object, otherwise look up an existing one.
		 */
		if (accountManager.addAccountExplicitly(account, null, null)) {
			// addAccountExplicitly returns true only when it adds the account, and then the new
			// Account is used directly.
			return account;
		} else {
			// When adding fails, an existing account of the type is looked up, which needs
			// GET_ACCOUNTS. Without it, the permission is requested and null is returned, and the
			// grant calls addToCalendar again.
			int readPermission = ActivityCompat.checkSelfPermission(this,
					Manifest.permission.GET_ACCOUNTS);

			if (readPermission != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.GET_ACCOUNTS},
						REQUEST_GET_ACCOUNTS);
			}
			else {
				// When several accounts of the type exist, the first one the account manager
				// returns is used.
				Account[] accounts = accountManager.getAccountsByType(getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));

				// Use the first matching account
				if (accounts.length > 0)
					return accounts[0];
			}

			return null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		// For the requestCode, check if permission was granted or not.
		switch (requestCode) {
			case REQUEST_GET_ACCOUNTS:
				if (grantResults.length > 0 && grantResults[0] == PackageManager
						.PERMISSION_GRANTED) {
					addToCalendar();
				}
				break;
			case REQUEST_WRITE_CALENDAR:
				if (grantResults.length > 0 && grantResults[0] == PackageManager
						.PERMISSION_GRANTED) {
					addToCalendar();
				}
				break;
			case REQUEST_READ_CALENDAR:
				if (grantResults.length > 0 && grantResults[0] == PackageManager
						.PERMISSION_GRANTED) {
					addToCalendar();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Gives a plain WebActivity intent; the four key getters below return the extra names that
	 * onClick uses for that activity.
	 */
	protected Intent getIntentForWebActivity()
	{
		return new Intent(this, WebActivity.class);
	}

	/**
	 * Moves the calendar only when the displayed month has no events and a future event exists,
	 * and returns true only in that case.
	 */
	protected boolean selectNextMonthWithGame() {
		boolean addedGamesInFuture = false;
		if(!data.hasEventInCurrentMonth() && data.getNextFutureEvent() != null) {
			calendar.setMonth(data.getNextFutureEvent().date_cal);
			addedGamesInFuture = true;
		} else {
			addedGamesInFuture = false;
		}
		return addedGamesInFuture;
	}

	@Override
	public void onImageRetreived(String url, Bitmap image, Object info) {
		// The info object is the game passed to retreiveImage in selectDay, and the logo goes into
		// whatever card the frame currently holds.
		if (info instanceof ScheduleGame) {
			ScheduleGame game = (ScheduleGame) info;

			View detailGroup = findViewById(R.id.calendar_detail_frame);
			if (detailGroup != null) {
				View row = detailGroup.findViewById(R.id.calendar_item_view);
				if (row != null && image != null) {
					// Works out which slot the logo belongs in. An opponent logo URL flips
					// game.home, and a true result means the right slot. For example, in a home
					// game the opponent's logo gives false, so it goes on the left, which matches
					// the layout that selectDay uses outside the NBL build.
					boolean home = (url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT)) ||
							url.equals(game.opponentLogoUrl))? !game.home : game.home;
					int resId = home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
					format.formatImageView(row, resId, image);
					format.setViewVisibility(row, resId, View.VISIBLE);
				} else {
					DLog.v("row or image is null!");
				}
			} else {
				DLog.v("detailGroup is null!");
			}
		}
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// D-League builds report the team id as the analytics minor string when it is known; every
		// other case uses the superclass value.
		if (Config.isNBADLeagueApp())
			return team == null || team.id == null ? super.getAnalyticsMinorString() : team.id;
		else
		return super.getAnalyticsMinorString();
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_calendar;
	}

	protected String getIntentExtraResourceMajorKeyForWebActivity()
	{
		return "Web activity extra analytics major res";
	}

	protected String getIntentExtraResourceMinorKeyForWebActivity()
	{
		return "Web activity extra analytics minor res";
	}

	protected String getIntentExtraTitleKeyForWebActivity()
	{
		return "Web activity extra title";
	}

	protected String getIntentExtraUrlKeyForWebActivity()
	{
		return "Web activity extra url";
	}

	@Override
	protected int getLoadingPath()
	{
		// String resource that names the loading path for calendar data.
		return R.string.LOADING_PATH_CALENDAR;
	}

	@Override
	public void onBackPressed() {
		// The superclass back handling runs unless the application's hook returns true to consume
		// the press.
		if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
			YinzLifecycleCallbacks app = (YinzLifecycleCallbacks) getApplicationContext();
			if (!app.onBackPressed(this))
				super.onBackPressed();
		} else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards configuration changes to the application hook after the superclass has handled
		// them.
		if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
			YinzLifecycleCallbacks app = (YinzLifecycleCallbacks) getApplicationContext();
			app.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the application hook after the superclass has handled them.
		if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
			YinzLifecycleCallbacks app = (YinzLifecycleCallbacks) getApplicationContext();
			app.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
