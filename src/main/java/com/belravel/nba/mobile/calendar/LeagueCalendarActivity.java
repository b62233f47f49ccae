/*
 * Month calendar of league games. The loaded response is wrapped in LeagueCalendarData, keyed by
 * Event.EventDate, and the activity serves as the CalendarView's adapter and listener. getDay
 * builds each square cell and marks days that have games with a game count. selectDay fills a
 * horizontal flinger with one detail page per game on the chosen day, and the flinger callbacks
 * keep a PageControl of dots in step with it. Tapping a game page opens a stats screen for its
 * game_id, and headline buttons on a page resolve their own URLs.
 */
package com.belravel.nba.mobile.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.ui.flinger.HorizontalFlingerLayout;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.LeagueCalendarData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * An activity used to display calendar events
 */
public class LeagueCalendarActivity extends CalendarActivity implements
		View.OnClickListener, CalendarAdapter, OnCalendarChangeListener,
		OnCalendarClickListener, FlingerListener {
	
	/**
	 * Display width in pixels, set in onCreate and used in selectDay as each game page's minimum
	 * width.
	 */
	private int screenWidth;
	
	/** The flinger for displaying event details */
	private HorizontalFlingerLayout detail_flinger;
	/** The page control for flinger */
	private PageControl page_control;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
	    // used in event views to set width of the view to screen width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        
		// screenWidth is filled in before the base onCreate runs, so the field already holds its
		// value during the base class's creation work.
		super.onCreate(savedInstanceState);
	}
		
	@Override
	protected int getLoadingPath() {
		// D-League and NBL apps load the league calendar path; every other app loads the general
		// calendar path.
		if(Config.isNBADLeagueApp() || Config.isNBLApp())
			return R.string.LOADING_PATH_LEAGUE_CALENDAR;
		
		DLog.v("Returning /Game/Calendar");
		return R.string.LOADING_PATH_CALENDAR;
	}

	@Override
	protected void loadWithNode(Node response) {
		DLog.v("Received data");
		// getDay and selectDay cast data back to LeagueCalendarData, so they expect data to be of
		// this type.
		data = new LeagueCalendarData(response);
	}
	
	@Override
	protected void populateViews(){
		// Registers this activity as the calendar's adapter and as its change and click listener,
		// and as the flinger listener that keeps the page dots in step.
		setContentView(R.layout.event_calendar_activity);

		calendar = (CalendarView) findViewById(R.id.calendar_calendar);
		calendar.setOnCalendarChangeListener(this);
		calendar.setOnCalendarClickListener(this);
		calendar.setCalendarAdapter(this);
		
		page_control = (PageControl) findViewById(R.id.detail_dots);
		detail_flinger = (HorizontalFlingerLayout) findViewById(R.id.detail_flinger);
		detail_flinger.setFlingerListener(this);
		
	}
	
	@Override
	public View getDay(GregorianCalendar calendar_day, boolean is_day_in_month, boolean is_day_selected, boolean is_today) {
		// No cell is built until data has loaded, and the calendar receives null instead.
		if(data == null)
			return(null);
		
		View day_view = inflate.inflate(R.layout.calendar_day, null);
		// Cells are square, CAL_CELL_WIDTH on each side.
		day_view.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));
		
		LeagueCalendarData cal_data = (LeagueCalendarData) data;

		Event.EventDate date = new Event.EventDate(calendar_day);
		// A day has games only when the data holds a key for its EventDate; otherwise game is
		// null, and it is read only when event_today is true.
		boolean event_today = cal_data.containsKey(date);
		// The intermediate raw List cast lets the value be viewed as List<ScoresGame> without a
		// compile-time check; an element of another type fails only when it is read.
		List<ScoresGame> game = (List<ScoresGame>) (List) cal_data.get(date);

		// First pass: show the day number in the in-month or the out-of-month text view and hide
		// the event, home and away date views.
		if (is_day_in_month)
		{
			day_view.setBackgroundResource(R.drawable.cal_cell_in_mob);
			
			format.formatTextView(day_view, R.id.calendar_day_date_in, ""+calendar_day.get(Calendar.DAY_OF_MONTH));
									
			format.setViewVisibility(day_view, R.id.calendar_day_date_in, View.VISIBLE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_out, View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_away, View.GONE);
		}	
		else
		{
			day_view.setBackgroundResource(R.drawable.cal_cell_out_mob);		
			
			format.formatTextView(day_view, R.id.calendar_day_date_out, ""+calendar_day.get(Calendar.DAY_OF_MONTH));
			
			format.setViewVisibility(day_view, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_out, View.VISIBLE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_away, View.GONE);
		}
		
		format.setViewVisibility(day_view, R.id.calendar_day_selected, is_day_selected ? View.VISIBLE : View.INVISIBLE);
		format.setViewVisibility(day_view, R.id.calendar_day_today, is_today ? View.VISIBLE : View.INVISIBLE);
		
		// All result and opponent views start hidden, and the event branch below shows the ones it
		// needs.
		format.setViewVisibility(day_view, R.id.calendar_day_result_home, View.INVISIBLE);
		format.setViewVisibility(day_view, R.id.calendar_day_opponent_home, View.INVISIBLE);

		format.setViewVisibility(day_view, R.id.calendar_day_result_away, View.INVISIBLE);
		format.setViewVisibility(day_view, R.id.calendar_day_opponent_away, View.INVISIBLE);

		format.setViewVisibility(day_view, R.id.calendar_day_result_out, View.INVISIBLE);
		format.setViewVisibility(day_view, R.id.calendar_day_opponent_out, View.INVISIBLE);
		
		format.setViewVisibility(day_view, R.id.calendar_day_date_away, View.INVISIBLE);
		format.setViewVisibility(day_view, R.id.calendar_day_date_home, View.INVISIBLE);
		
		// The background is the out-of-month cell, the plain in-month cell for a day without
		// games, or the cal_cell_event_mob drawable when it exists; if that lookup returns 0, the
		// in-month background set above stays.
		if (!is_day_in_month)
			day_view.setBackgroundResource(R.drawable.cal_cell_out_mob);
		else if(!event_today)
			day_view.setBackgroundResource(R.drawable.cal_cell_in_mob);
		else if(ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob") > 0)
			day_view.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob"));
				
		// Event days are tagged with their first game, and days without games are tagged with the
		// string BYE.
		if(event_today)
		{
			day_view.setTag(game.get(0));
			
			// Example: a day with 3 games shows "3 GMS". For an in-month day the count goes to the
			// home opponent view and the date to the home date view.
			if(!is_day_in_month) {
				format.formatTextView(day_view, R.id.calendar_day_opponent_out, "" + game.size() + " GMS");
				format.formatTextView(day_view, R.id.calendar_day_date_out, ""+calendar_day.get(Calendar.DAY_OF_MONTH));
			}
			else 
			{
				format.formatTextView(day_view, R.id.calendar_day_opponent_home, "" + game.size() + " GMS");
				format.formatTextView(day_view, R.id.calendar_day_date_home, ""+calendar_day.get(Calendar.DAY_OF_MONTH));
			}
					
			format.setViewVisibility(day_view, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_out, is_day_in_month ? View.GONE : View.VISIBLE);

			format.setViewVisibility(day_view, R.id.calendar_day_date_home, is_day_in_month ? View.VISIBLE : View.GONE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_away, is_day_in_month ? View.GONE : View.VISIBLE);
			format.setViewVisibility(day_view, R.id.calendar_day_date_out, is_day_in_month ? View.GONE : View.VISIBLE);
					
			format.setViewVisibility(day_view, R.id.calendar_day_result_home, View.INVISIBLE);
			format.setViewVisibility(day_view, R.id.calendar_day_opponent_home, View.VISIBLE);
	
			format.setViewVisibility(day_view, R.id.calendar_day_result_away, View.INVISIBLE);
			format.setViewVisibility(day_view, R.id.calendar_day_opponent_away, View.INVISIBLE);
	
			format.setViewVisibility(day_view, R.id.calendar_day_result_out, View.INVISIBLE);	
			format.setViewVisibility(day_view, R.id.calendar_day_opponent_out, View.INVISIBLE);	
		}
		else
			day_view.setTag("BYE");
		

		return(day_view);
	}

	@Override
	public void selectDay(GregorianCalendar selected_date) {
		if(data == null)
			return;
		
		// Pages from the previous selection are cleared first, so only the chosen day's games
		// remain.
		detail_flinger.removeAllViews();
		
		LeagueCalendarData cal_data = (LeagueCalendarData) data;
		
		Event.EventDate date = new Event.EventDate(selected_date);
		boolean event_today = cal_data.containsKey(date);
		
		// With no games on the day, the flinger and the dots are both hidden.
		if(!event_today) {
			detail_flinger.setVisibility(View.GONE);
			page_control.setVisibility(View.GONE);
		} else {
			detail_flinger.setVisibility(View.VISIBLE);
			page_control.setVisibility(View.VISIBLE);
			detail_flinger.removeAllViews();



			// Each game on the day becomes one flinger page built from calendar_detail_view.
			List<ScoresGame> games = (List<ScoresGame>) (List) cal_data.get(date);
			for(ScoresGame game : games) {
				
				DLog.v("Calendar", "display game " + game.home_team.fullName + " vs " + game.away_team.fullName);
				
				View detail_view = inflate.inflate(R.layout.calendar_detail_view, null);
				View game_view_final = detail_view.findViewById(R.id.calendar_item_view_final);
		        View game_view = detail_view.findViewById(R.id.calendar_item_view);
		        
		        // Final games use the final layout. Other states use the regular layout, and
		        // game_view_final is pointed at it so the code below fills whichever layout is
		        // visible.
		        if(game.state == ScoresGame.GameState.FINAL)
		        {
		        	game_view_final.setVisibility(View.VISIBLE);
		        	game_view.setVisibility(View.GONE);
		        	
		        	format.setViewVisibility(detail_view, R.id.schedule_item_left_team_score, View.VISIBLE);
		        	format.setViewVisibility(detail_view, R.id.schedule_item_right_team_score, View.VISIBLE);
		        	format.setViewVisibility(detail_view, R.id.schedule_item_left_team_record, View.GONE);
		        	format.setViewVisibility(detail_view, R.id.schedule_item_right_team_record, View.GONE);
		        }
		        else
		        {
		        	game_view_final.setVisibility(View.GONE);
		        	game_view.setVisibility(View.VISIBLE);
		        	
		        	game_view.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
		        	game_view.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
		        	game_view.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
		        	game_view.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
		        	game_view.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
		        	
		        	game_view_final = game_view;
		        }
		        
		        // The away team goes on the left and the home team on the right, matching the
		        // score and record views filled below.
		        format.formatTextView(game_view_final, R.id.schedule_item_left_team, game.away_team.name.toUpperCase());
		        format.formatTextView(game_view_final, R.id.schedule_item_right_team, game.home_team.name.toUpperCase());
		        format.formatTextView(game_view_final, R.id.schedule_item_left_time, game.date_formatted);

				// NRL and NBL apps show "v" between the two logos.
				if (Config.isNRLApp() || Config.isNBLApp())
		        	format.formatTextView(game_view_final, R.id.schedule_item_logo_divider, "v");
		        
		        // Preview games show team records and the start time and hide the scores; any
		        // other state shows scores and state_string and hides the records.
		        if (game.state == ScoresGame.GameState.PREVIEW)
		        {
		        	format.formatTextView(game_view_final, R.id.schedule_item_right_team_record, game.home_team.record, true);
		        	format.formatTextView(game_view_final, R.id.schedule_item_left_team_record, game.away_team.record, true);
		        	format.formatTextView(game_view_final, R.id.schedule_item_right_time, game.time_formatted);
		        	
		        	game_view_final.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
		        	game_view_final.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
		        }
		        else
		        {
		        	format.formatTextView(game_view_final, R.id.schedule_item_left_team_score, game.away_team.score, true);
		        	format.formatTextView(game_view_final, R.id.schedule_item_right_team_score, game.home_team.score, true);
		        	format.formatTextView(game_view_final, R.id.schedule_item_right_time, game.state_string);
		        	
		        	game_view_final.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
		        	game_view_final.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
		        }
		        
		        
				String away_logo = LogoFactory.logoUrl(game.away_team.triCode,
						LogoFactory.BackgroundType.LIGHT);
				String home_logo = LogoFactory.logoUrl(game.home_team.triCode,
						LogoFactory.BackgroundType.LIGHT);

				// A logo is loaded only when LogoFactory returns a non-empty URL; otherwise the
				// image view is left as it is.
				if (!TextUtils.isEmpty(away_logo))
		        	Picasso.get().load(away_logo).into((ImageView) game_view_final.findViewById(R.id.schedule_item_logo_left));
				if (!TextUtils.isEmpty(home_logo))
					Picasso.get().load(home_logo).into((ImageView) game_view_final.findViewById(R.id.schedule_item_logo_right));
		        // onClick uses this game tag to open that game's stats.
		        game_view_final.setTag(game);
		        game_view_final.setOnClickListener(this);
		        
		        LinearLayout buttonsFrame = (LinearLayout) detail_view.findViewById(R.id.game_buttons_frame);
				// Each headline button becomes an item showing its icon, hidden when there is no
				// image URL, and its title; tapping it passes ycUrl to YCUrlResolver.
				if (game.buttons.size() > 0)
					for (final BoxScoreData.HeadlineButton button : game.buttons){
						View scoresItemButton = LayoutInflater.from(this).inflate(R.layout.game_button, buttonsFrame, false);
						if(!TextUtils.isEmpty(button.ImageURL))
							Picasso.get().load(button.ImageURL).into((ImageView) scoresItemButton.findViewById(R.id.game_button_icon));
						else
							scoresItemButton.findViewById(R.id.game_button_icon).setVisibility(View.GONE);
						((TextView) scoresItemButton.findViewById(R.id.game_button_text)).setText(button.title);
						scoresItemButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								YCUrlResolver.get().resolveUrl(button.ycUrl, LeagueCalendarActivity.this);									
							}
						});
						
						buttonsFrame.addView(scoresItemButton);
					}
				
				// A minimum width of one screen makes each game page fill the visible flinger
				// width.
				detail_view.setMinimumWidth(screenWidth);
		    	detail_flinger.addView(detail_view);
			}
			
			detail_flinger.setVisibility(View.VISIBLE);
			// After rebuilding, the dots are reset to the first page.
			page_control.setSelected(0); // reset the index

		}
		
	}
	
	/**
	 * Opens the game's ticket page in WebActivity. The label is upper-cased with Locale.US so the
	 * result does not depend on the device locale.
	 */
	private void onClickTicket(ScoresGame game) {
		Intent intent = new Intent(this, WebActivity.class);
    	intent.putExtra("Web activity extra url", game.getTicketsUrl());
    	intent.putExtra("Web activity extra title", game.getTicketsLabel().toUpperCase(Locale.US));
    	intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
    	intent.putExtra("Web activity extra analytics minor res", game.getId());
    	startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Game pages carry a ScoresGame tag; any other view goes to the base class handler.
		if(v.getTag() instanceof ScoresGame) {
			ScoresGame game = (ScoresGame) v.getTag();
			
			Intent intent;
			// NBA feature, WNBA and NBL builds open GameStatsTabActivity on tab 0; other builds
			// open BoxScoreActivity. Both are given the game_id.
			if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNBLApp())
			{
				intent = new Intent(this, GameStatsTabActivity.class);
				intent.putExtra("Game stats tab activity extra selected type", 0);
				intent.putExtra("Game stats tab activity extra game id", game.game_id);
			} else {
				intent = new Intent(this, BoxScoreActivity.class);
		    	intent.putExtra("Gametracker activity extra game id", game.game_id);
			}			
			super.startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onChildCountChanged(int numChilds, int selectedChild) {
		// The dot count is set first, and then the selection is synced to the flinger's current
		// child.
		page_control.setNumberOfDots(numChilds);
		onSelectedChildChanged(selectedChild);
	}

	@Override
	public void onSelectedChildChanged(int child) {
		page_control.setSelected(child);
	}

	/**
	 * Taps on the flinger itself need no action, since each game page handles its own clicks.
	 */
	@Override
	public void onFlingerClicked() {}
}
