/*
 * Shows a team's game schedule as a month calendar with a detail card for the chosen day. Once the
 * loading base class supplies a parsed node, loadWithNode builds GameCalendarData. populate then
 * picks a month that has games, has the CalendarView rebuild its cells and preselects the next
 * upcoming game, or else the latest one. The CalendarView calls back into getDay for each cell and
 * into selectDay for the chosen date; selectDay inflates one schedule card that updateGameInfo
 * fills. Title-bar arrows and swipes move between months only while there are games further on,
 * and the download button either resolves a schedule URL sent by the server or walks through
 * account and calendar permissions before subscribing a sync account that writes the games into
 * the device calendar.
 */
package com.belravel.nba.mobile.calendar;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.calendar.OnSwipeListener;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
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
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own CalendarAdapter and calendar listener, so the CalendarView calls this
 * same instance for cell views, month changes and clicks. It is also the permission callback,
 * which lets each granted request re-enter addToCalendar.
 */
public class RedesignCalendarActivity extends LoadingActivity implements View.OnClickListener,
        CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener, ImageCache.ImageCacheListener,
        ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Intent extra key for a serialized Team. onCreate reads it; its id becomes the loading id
     * and, in the D-League configuration, the analytics minor string. A missing extra leaves team
     * null, which getLoadingId turns into an empty id.
     */
    public static final String EXTRA_TEAM = "CalendarActivity team data";
    /**
     * Optional int color extras. When a key is absent, onCreate falls back to the cal_primary or
     * cal_secondary color resource instead of the literal defaults.
     */
    public static final String PRIMARY_OPTIONAL = "CalendarActivity optional primary color";
    public static final String SECONDARY_OPTIONAL = "CalendarActivity optional secondary color";
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult switches on them, so
     * the three values must stay distinct.
     */
    private static final int REQUEST_GET_ACCOUNTS = 1;
    private static final int REQUEST_WRITE_CALENDAR = 2;
    private static final int REQUEST_READ_CALENDAR = 3;
    protected CalendarView calendar;
    /**
     * Pixel size of one calendar cell. onCreate computes it from the display size before
     * super.onCreate, and getDay applies it to every cell view. It stays 0 until onCreate runs.
     */
    protected int CAL_CELL_WIDTH = 0;
    protected int CAL_CELL_HEIGHT = 0;
    /**
     * Schedule data, null until loadWithNode runs, which is why getDay, selectDay and the swipe
     * listener return early while it is null. It is declared as the base type, but getDay and
     * selectDay cast it to GameCalendarData, so loadWithNode has to keep building that subclass.
     */
    protected CalendarData data;

    protected TextView selectedMonth;
    protected FrameLayout detail_frame;
    protected View listViewSwitchButton;
    protected ImageView imageButton;

    /**
     * Both formats are built in onCreate with the device's default locale, so month and day names
     * follow the user's language; monthNameFormat drives the title text in onMonthChanged.
     */
    protected SimpleDateFormat monthNameFormat;
    protected SimpleDateFormat detailDateFormat;
    protected View buttonDecrementMonth;
    protected View buttonIncrementMonth;
    /**
     * onClick acts on these views only when they are non-null, and it expects each one's tag to
     * hold the ScheduleGame it stands for.
     */
    protected FontButton button;
    protected View watchButton;
    protected View calDownloadButton;
    protected ScrollView scrollView;
    protected RecyclerView recyclerView;
    /**
     * Resolved in onCreate, from the intent extras when they are present and otherwise from color
     * resources.
     */
    int primaryColor;
    int secondaryColor;
    RedesignCalendarRecyclerViewAdapter adapter;
    /**
     * Stays true until populate has preselected a day, so a later populate keeps the user's
     * current selection. If the data has neither a future nor a latest event, it stays true and
     * the next populate tries again.
     */
    protected boolean firstLoad = true;
    private Team team;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Everything up to super.onCreate reads the intent and sizes the cells first, so any hook
        // the base class reaches during its own onCreate, such as getLoadingId reading team, finds
        // these fields already filled.
        this.team = (Team) getIntent().getSerializableExtra(EXTRA_TEAM);

        if (getIntent().hasExtra(PRIMARY_OPTIONAL))
        {
            // hasExtra already confirmed the key exists, so Color.BLACK is returned only if the
            // stored value is not an int.
            primaryColor = getIntent().getIntExtra(PRIMARY_OPTIONAL, Color.BLACK);
        }
        else
        {
            primaryColor =
                    ContextCompat.getColor(this, R.color.cal_primary);
        }

        if (getIntent().hasExtra(SECONDARY_OPTIONAL))
        {
            secondaryColor = getIntent().getIntExtra(SECONDARY_OPTIONAL, Color.WHITE);
        }
        else
        {
            secondaryColor =
                    ContextCompat.getColor(this, R.color.cal_secondary);
        }

        //format user/event dates with locale based formats
        monthNameFormat =
                new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        detailDateFormat =
                new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());

        // In tablet landscape the display height is the short side, so both cell sizes come from
        // it. For example, a height of 1200 px gives 171 px wide and 150 px tall. Elsewhere the
        // width is split into seven columns: a 1080 px wide display gives 154 px cells.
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

        super.onCreate(savedInstanceState);

        // The application object may opt in to activity lifecycle forwarding. The same instanceof
        // check guards every forwarded call in this class, so an application without
        // YinzLifecycleCallbacks just skips them.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) getApplicationContext()).onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void populateViews()
    {
        // The layout has to provide scroll_view, because it is used below without a null check;
        // calendar_calendar is checked and skipped when missing.
        setContentView(R.layout.redesign_calendar_activity);

        scrollView = findViewById(R.id.scroll_view);

        //establish reference to calendar object and configure
        calendar = findViewById(R.id.calendar_calendar);

        if (calendar != null)
        {
            calendar.setOnCalendarChangeListener(this);
            calendar.setOnCalendarClickListener(this);

            //set the custom layout view on the calendar object
            calendar.setCalendarAdapter(this);


            // Direction 0 steps forward and 1 steps back, and each step is allowed only when the
            // data has games beyond the current month. For example, a forward swipe in the last
            // month with games does nothing. The two checks are independent ifs, but a given
            // direction value can match only one of them.
            calendar.setOnSwipeListener(new OnSwipeListener()
            {
                @Override
                public void onSwipe(int direction)
                {
                    // Swipes before loading finishes are ignored, because the month checks need
                    // data.
                    if (data == null)
                    {
                        return;
                    }

                    if (data.hasEventAfterMonth(calendar.getCurrentMonth()))
                    {
                        if (direction == 0)
                        {
                            calendar.incrementMonth();
                        }
                    }

                    if (data.hasEventBeforeMonth(calendar.getCurrentMonth()))
                    {
                        if (direction == 1)
                        {
                            calendar.decrementMonth();
                        }
                    }
                }
            });

            // Touching the calendar asks its parent not to intercept, so the enclosing ScrollView
            // does not take over horizontal swipes. Returning false lets the calendar still handle
            // the event itself.
            calendar.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    //This is so that this does not interfere with the parent scrollview
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }

        // A touch that reaches the ScrollView hands intercepting back to the calendar's parent, so
        // vertical scrolling works again outside the calendar.
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                //This is so that this does not interfere with the calendar scrollview
                findViewById(R.id.calendar_calendar)
                        .getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        scrollView.requestDisallowInterceptTouchEvent(true);

        // Created here, but this class does not attach it to recyclerView.
        adapter = new RedesignCalendarRecyclerViewAdapter();

        detail_frame = findViewById(R.id.calendar_detail_frame);
    }

    @Override
    protected void populateTitlebar()
    {
        // The custom title view replaces everything the base titlebar held. Both month arrows
        // start disabled because onClick reads data for arrow clicks; populate enables them once
        // data exists.
        View titleBarView =
                inflate.inflate(R.layout.redesign_calendar_titlebar, this.titlebar, false);

        titlebar.removeAllViews();
        titlebar.addView(titleBarView);

        selectedMonth = titleBarView.findViewById(R.id.redesign_calendar_month);

        buttonDecrementMonth = titleBarView.findViewById(R.id.redesign_calendar_decrement_month_button);
        buttonDecrementMonth.setOnClickListener(this);
        buttonDecrementMonth.setEnabled(false);

        buttonIncrementMonth = titleBarView.findViewById(R.id.redesign_calendar_increment_month_button);
        buttonIncrementMonth.setOnClickListener(this);
        buttonIncrementMonth.setEnabled(false);

        calDownloadButton = titleBarView.findViewById(R.id.titlebar_download_button);
        calDownloadButton.setOnClickListener(this);
        // Hidden at first; this class never makes it visible again, though onClick still handles
        // it whenever it is shown.
        calDownloadButton.setVisibility(View.GONE);
    }

    @Override
    protected String getLoadingId()
    {
        // Without a team the loading id is the empty string rather than null.
        return team == null ? "" : team.id;
    }

    @Override
    protected void loadWithNode(Node node)
    {
        // Runs before populate; everything that reads data depends on this assignment.
        data = new GameCalendarData(node);
    }

    @Override
    protected void populate()
    {
        // The month is picked before the cells are regenerated, so the rebuilt cells belong to a
        // month that has games.
        selectNextMonthWithGame();

        //generate all views for calendar date cells
        calendar.invalidateDays();

        // The arrows are safe to enable only now, since their handling in onClick reads data.
        buttonIncrementMonth.setEnabled(true);
        buttonDecrementMonth.setEnabled(true);

        DLog.v("In populate of CalendarActivity");

        //select the next upcoming game, or else the latest one
        if (firstLoad)
        {
            // Preselects the next upcoming game's date, or the latest past game's date if there
            // are no future games, so a finished season opens on its last game. firstLoad is
            // cleared only when one of them exists.
            if (data.getNextFutureEvent() != null)
            {
                calendar.selectDay(data.getNextFutureEvent().date_cal);
                firstLoad = false;
            }
            else if (data.getLatestEvent() != null)
            {
                calendar.selectDay(data.getLatestEvent().date_cal);
                firstLoad = false;
            }
        }
    }

    //CALLBACK FROM CalendarView (CalendarAdapter.getDay())
    //This method gets called for each calendar cell
    public View getDay(final GregorianCalendar date, boolean in_month, boolean selected, boolean today)
    {
        //If the data has not been loaded yet, just return null
        if (this.data == null)
        {
            // Cells requested before loading get no view; populate calls invalidateDays after
            // loading, which asks again.
            return null;
        }
        // Create a new view
        View dayView = inflate.inflate(R.layout.redesign_calendar_day, null);

        // Tablets use the full width-by-height rectangle. Phones use a square of the width, for
        // example 154 by 154 px instead of 154 by 334 px on a 1080 by 2340 display.
        if (Config.isTABLET)
        {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_HEIGHT);

            dayView.setLayoutParams(layoutParams);
        }
        else
        {
            dayView.setLayoutParams(
                    new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));
        }

        TextView dateText = dayView.findViewById(R.id.redesign_day_date_text);
        TextView homeAwayText = dayView.findViewById(R.id.redesign_day_home_away_text);
        ImageView opponentLogo = dayView.findViewById(R.id.redesign_day_opp_logo);

        ViewGroup headerContainer = dayView.findViewById(R.id.redesign_day_header_container);
        ImageView selectedImage = dayView.findViewById(R.id.calendar_day_selected);

        // Lookups use an Event.EventDate built from the cell's calendar. When there is no game,
        // hasGame is false and game is not read.
        GameCalendarData calendarData = (GameCalendarData) this.data;
        Event.EventDate thisDate = new Event.EventDate(date);
        boolean hasGame = calendarData.containsKey(thisDate);
        ScheduleGame game = calendarData.get(thisDate);

        // Cells outside the month are still built and returned but set INVISIBLE, so they keep
        // their place in the seven-column grid.
        if (in_month)
        {
            //set day text value
            int day = date.get(GregorianCalendar.DATE);

            //sets the day text to be correct day from calendar cell
            dateText.setText(day + "");
        }
        else
        {
            //set cell visibility to be invisible if day isn't in the current selected month
            dayView.setVisibility(View.INVISIBLE);
        }

        //set the background to "selected" if needed
        format.setViewVisibility(dayView, R.id.calendar_day_selected, selected ? View.VISIBLE : View.INVISIBLE);
        // The selected and today overlays are separate views, so one cell can show both at once.
        format.setViewVisibility(dayView, R.id.calendar_day_today, today ? View.VISIBLE : View.INVISIBLE);

        if (hasGame)
        {
            // The tag carries the game for click handling; onClick starts a stats screen only for
            // views whose tag is a ScheduleGame, so a "BYE" tag triggers nothing there.
            dayView.setTag(game);

            // Home and away games differ only in color and label: the header fill and the tint of
            // the selected overlay both use calendar_home or calendar_away, and the text is white
            // on either.
            if (game.home)
            {
                headerContainer.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.calendar_home));
                dateText.setTextColor(Color.WHITE);
                homeAwayText.setText("HOME");
                homeAwayText.setTextColor(Color.WHITE);
                selectedImage.setBackgroundTintList(ColorStateList.valueOf(this.resources
                        .getColor(R.color.calendar_home)));
            }
            else
            {
                headerContainer.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.calendar_away));
                dateText.setTextColor(Color.WHITE);
                homeAwayText.setText("AWAY");
                homeAwayText.setTextColor(Color.WHITE);
                selectedImage.setBackgroundTintList(ColorStateList.valueOf(this.resources
                        .getColor(R.color.calendar_away)));
            }

            // TextUtils.isEmpty is true for null as well, so teams without a logo URL leave the
            // logo view untouched.
            if (!TextUtils.isEmpty(LogoFactory.logoUrl(game.opponentTriCode,
                    LogoFactory.BackgroundType.LIGHT)))
            {
                Picasso.get().load(LogoFactory.logoUrl(game.opponentTriCode,
                        LogoFactory.BackgroundType.LIGHT)).into(opponentLogo);
            }
        }
        else
        {
            dayView.setTag("BYE");
        }

        return dayView;
    }

    /**
     * Fills one schedule card from a game. Team order is normalized so the card always reads away
     * then home, whichever side this team is on. For example, a home game against BOS for CHA
     * shows "BOS @ CHA" and puts CHA's record and logo in the home slots. Visibility is decided
     * last, by the game type.
     */
    private void updateGameInfo(ViewGroup rowView, ScheduleGame game, GameCalendarData calendarData)
    {
        //get reference to all layouts and views
        final TextView team_names = rowView.findViewById(R.id.card_schedule_new_team_names);
        final TextView date = rowView.findViewById(R.id.card_schedule_new_date);
        final TextView radioInfo = rowView.findViewById(R.id.card_schedule_new_radio_info);
        final TextView tvInfo = rowView.findViewById(R.id.card_schedule_new_tv_info);
        final TextView byeWeekMessage = rowView.findViewById(R.id.card_schedule_new_bye_week_text);
        final TextView homeTeamRecord = rowView.findViewById(R.id.card_schedule_new_home_team_record);
        final TextView awayTeamRecord = rowView.findViewById(R.id.card_schedule_new_away_team_record);
        final TextView liveIndicator = rowView.findViewById(R.id.card_schedule_new_live_indicator);
        final ImageView byeWeekLogo = rowView.findViewById(R.id.card_schedule_new_bye_week_logo);
        final TextView isFinal = rowView.findViewById(R.id.card_schedule_new_final_indicator);
        final TextView quarter = rowView.findViewById(R.id.card_schedule_new_live_state_quarter);
        final TextView clock = rowView.findViewById(R.id.card_schedule_new_live_state_clock);
        final TextView homeScore = rowView.findViewById(R.id.card_schedule_new_home_team_score);
        final TextView awayScore = rowView.findViewById(R.id.card_schedule_new_away_team_score);
        final TextView venue = rowView.findViewById(R.id.card_schedule_new_venue);
        final TextView byLogoText = rowView.findViewById(R.id.card_schedule_new_bye_week_record);
        final ViewGroup buttonsContainer = rowView.findViewById(R.id.card_schedule_new_buttons_container);
        final ViewGroup liveState = rowView.findViewById(R.id.card_schedule_new_live_state_info);
        final ViewGroup byeWeekContainer = rowView.findViewById(R.id.card_schedule_new_bye_week_container);
        final ViewGroup nonByeWeekContainer = rowView.findViewById(R.id.card_schedule_new_non_bye_week_container);
        final ImageView homeLogo = rowView.findViewById(R.id.card_schedule_new_home_team_logo);
        final ImageView awayLogo = rowView.findViewById(R.id.card_schedule_new_away_team_logo);

        String homeTeamTricode;
        String awayTeamTricode;
        String homeTeamRecordText;
        String awayTeamRecordText;
        String homeLogoTricode;
        String awayLogoTricode;

        if (game.home)
        {
            homeTeamTricode = calendarData.team.triCode;
            awayTeamTricode = game.opponentTriCode;
            homeTeamRecordText = calendarData.team.record;
            awayTeamRecordText = game.opponentRecord;
            homeLogoTricode = calendarData.team.triCode;
            awayLogoTricode = game.opponentTriCode;
        }
        else
        {
            homeTeamTricode = game.opponentTriCode;
            awayTeamTricode = calendarData.team.triCode;
            homeTeamRecordText = game.opponentRecord;
            awayTeamRecordText = calendarData.team.record;
            homeLogoTricode = game.opponentTriCode;
            awayLogoTricode = calendarData.team.triCode;
        }


        String homeLogoUrl =
                LogoFactory.logoUrl(homeLogoTricode, LogoFactory.BackgroundType.LIGHT);
        String awayLogoUrl =
                LogoFactory.logoUrl(awayLogoTricode, LogoFactory.BackgroundType.LIGHT);

        // Logos load only for non-empty URLs, and noPlaceholder leaves the image view as it was
        // until the download arrives.
        if (homeLogoUrl != null && !TextUtils.isEmpty(homeLogoUrl))
        {
            Picasso.get().load(homeLogoUrl)
                    .noPlaceholder().into(homeLogo);
        }

        if (awayLogoUrl != null && !TextUtils.isEmpty(awayLogoUrl))
        {
            Picasso.get().load(awayLogoUrl)
                    .noPlaceholder().into(awayLogo);
        }

        // Names and records are written only when present; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(homeTeamTricode) && !TextUtils.isEmpty(awayTeamTricode))
        {
            team_names.setText(awayTeamTricode + " @ " + homeTeamTricode);
        }

        if (!TextUtils.isEmpty(homeTeamRecordText))
        {
            homeTeamRecord.setText(homeTeamRecordText);
        }

        if (!TextUtils.isEmpty(awayTeamRecordText))
        {
            awayTeamRecord.setText(awayTeamRecordText);
        }

        // These fields are written for every game type; the switch below decides which of them are
        // shown.
        date.setText(game.text_date);

        tvInfo.setText(game.tv);
        radioInfo.setText(game.radio);
        venue.setText(game.venue);

        quarter.setText(game.quarterShortHand);
        clock.setText(game.clock);

        homeScore.setText(game.homeScore);
        awayScore.setText(game.awayScore);

        // A bye shows this team's own logo and record in the bye container, not the opponent's.
        if (game.type == ScheduleGame.Type.BYE)
        {
            if (LogoFactory.logoUrl(game.team.triCode, LogoFactory.BackgroundType.LIGHT) != null &&
                    !TextUtils.isEmpty(LogoFactory.logoUrl(game.team.triCode, LogoFactory.BackgroundType.LIGHT)))
            {
                Picasso.get().load(LogoFactory.logoUrl(game.team.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                        .noPlaceholder()
                        .into(byeWeekLogo);
            }

            if (!TextUtils.isEmpty(game.team.record))
            {
                byLogoText.setText(game.team.record);
                byLogoText.setVisibility(View.VISIBLE);
            }
        }

        // Old buttons are removed first, so a card that is filled again does not pile them up.
        // Each button gets zero width and weight 1, so the buttons share the row equally; with
        // three, each gets a third of the width minus its 15 dp side margins.
        if (game.itemButton != null && game.itemButton.size() > 0)
        {
            buttonsContainer.removeAllViews();
            buttonsContainer.setVisibility(View.VISIBLE);

            for (BoxScoreData.HeadlineButton item : game.itemButton)
            {
                LinearLayout buttonContainer =
                        (LinearLayout) inflate.inflate(R.layout.card_schedule_new_button,
                                buttonsContainer, false);

                LinearLayout.LayoutParams myparams =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1); //weight 1
                myparams.setMargins(UiUtils.dpToPixels(15), 0, UiUtils.dpToPixels(15), 0); //substitute parameters for left, top, right, bottom
                buttonContainer.setLayoutParams(myparams);

                TextView title = buttonContainer.findViewById(R.id.card_schedule_new_button_title);
                ImageView headLineImage = buttonContainer.findViewById(R.id.card_schedule_new_button_image);
                View separator = buttonContainer.findViewById(R.id.card_schedule_new_button_separator);
                ViewGroup button = buttonContainer.findViewById(R.id.card_schedule_new_button_holder);

                separator.setVisibility(View.GONE);

                // Three display modes: image only when there is no title, title only when there is
                // no image, and both for any other mix.
                if (!TextUtils.isEmpty(item.ImageURL) && TextUtils.isEmpty(item.title))
                {
                    headLineImage.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                    Picasso.get().load(item.ImageURL)
                            .into(headLineImage);
                }
                else if (!TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.ImageURL))
                {
                    headLineImage.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.title);
                    title.setTextColor(
                            ContextCompat.getColor(this, com.alletec.storyteller.R.color.cards_primary_text_color));
                }
                else
                {
                    headLineImage.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.title);
                    title.setTextColor(
                            ContextCompat.getColor(this, com.alletec.storyteller.R.color.cards_primary_text_color));
                    Picasso.get().load(item.ImageURL)
                            .into(headLineImage);
                }

                // The lambda captures the item of this loop pass, so each button opens its own
                // link. For in-app links, resolveUrl returns an Intent that this listener starts.
                button.setOnClickListener(v ->
                {
                    // BelraVel links resolve inside the app. Any other URL goes to whatever
                    // activity handles ACTION_VIEW.
                    if (item.ycUrl.isYCLink())
                    {
                        startActivity(YCUrlResolver.get().resolveUrl(item.ycUrl, this,
                                URLResolver.LaunchType.DO_NOT_LAUNCH));
                    }
                    else
                    {
                        Intent internal_browser_intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(item.ycUrl.toStringUrl()));

                        startActivity(internal_browser_intent);
                    }
                });

                // Each button gets its own drawable, a rectangle with a 1 dp card-border stroke
                // over the card background color, plus 10 dp padding on every side.
                GradientDrawable buttonShape = new GradientDrawable();
                buttonShape.setShape(GradientDrawable.RECTANGLE);
                buttonShape.setStroke(
                        UiUtils.dpToPixels(1),
                        ContextCompat.getColor(this, R.color.card_border_color));
                buttonShape.setColor(ContextCompat.getColor(this, R.color.cards_BG_color));
                button.setBackground(buttonShape);

                button.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(10), UiUtils.dpToPixels(10), UiUtils.dpToPixels(10));

                buttonsContainer.addView(buttonContainer);
            }
        }
        else
        {
            buttonsContainer.setVisibility(View.GONE);
        }

        // Each case sets visibility explicitly because the card's layout defaults are not relied
        // on. CURRENT shows scores and live clock, SCHEDULED shows records and broadcast info,
        // FINAL shows scores with the final marker and no broadcasts, and BYE swaps the game
        // container for the bye container. A type not listed here leaves visibility as the layout
        // set it.
        switch (game.type)
        {
            case CURRENT:
                radioInfo.setVisibility(View.VISIBLE);
                tvInfo.setVisibility(View.VISIBLE);

                team_names.setVisibility(View.VISIBLE);
                awayTeamRecord.setVisibility(View.GONE);
                homeTeamRecord.setVisibility(View.GONE);
                awayScore.setVisibility(View.VISIBLE);
                homeScore.setVisibility(View.VISIBLE);
                isFinal.setVisibility(View.GONE);
                venue.setVisibility(View.VISIBLE);
                liveState.setVisibility(View.VISIBLE);
                byeWeekContainer.setVisibility(View.GONE);
                nonByeWeekContainer.setVisibility(View.VISIBLE);
                break;
            case SCHEDULED:
                radioInfo.setVisibility(View.VISIBLE);
                tvInfo.setVisibility(View.VISIBLE);

                awayScore.setVisibility(View.GONE);
                homeScore.setVisibility(View.GONE);
                awayTeamRecord.setVisibility(View.VISIBLE);
                homeTeamRecord.setVisibility(View.VISIBLE);

                byeWeekContainer.setVisibility(View.GONE);
                nonByeWeekContainer.setVisibility(View.VISIBLE);

                team_names.setVisibility(View.VISIBLE);
                venue.setVisibility(View.VISIBLE);
                liveState.setVisibility(View.GONE);
                break;
            case FINAL:
                radioInfo.setVisibility(View.GONE);
                tvInfo.setVisibility(View.GONE);
                awayTeamRecord.setVisibility(View.GONE);
                homeTeamRecord.setVisibility(View.GONE);

                awayScore.setVisibility(View.VISIBLE);
                homeScore.setVisibility(View.VISIBLE);
                isFinal.setVisibility(View.VISIBLE);
                venue.setVisibility(View.VISIBLE);
                team_names.setVisibility(View.VISIBLE);
                liveState.setVisibility(View.GONE);

                byeWeekContainer.setVisibility(View.GONE);
                nonByeWeekContainer.setVisibility(View.VISIBLE);
                break;
            case BYE:
                byeWeekContainer.setVisibility(View.VISIBLE);
                nonByeWeekContainer.setVisibility(View.GONE);

                tvInfo.setVisibility(View.GONE);
                radioInfo.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                break;
        }

        // The card inflated in selectDay has to be an AnalyticsReportingCardView as well as a
        // CardView, or this cast fails. Tapping the card opens GameStatsTabActivity on tab 0 for
        // this game.
        AnalyticsReportingCardView card = (AnalyticsReportingCardView) rowView;

        card.addOnClickAction(view ->
        {
            Intent intent = new Intent(this, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra selected type", 0);

            intent.putExtra("Game stats tab activity extra game id", game.id);
            startActivity(intent);
        });

        return;
    }

    @Override
    public void selectDay(final GregorianCalendar date)
    {
        //The data may not be loaded yet; in that case just return from this method.
        if (this.data == null)
        {
            return;
        }

        // The frame holds at most one card; it is cleared first so the previous selection never
        // stays behind.
        detail_frame.removeAllViews();
        GameCalendarData calendarData = (GameCalendarData) this.data;

        calendarData.get(date);

        List<ScheduleGame> gamesInDate = new ArrayList<>();

        gamesInDate.add(((GameCalendarData) this.data).get(date));

        Event.EventDate thisDate = new Event.EventDate(date);

        boolean hasGame = calendarData.containsKey(thisDate);
        ScheduleGame selectedScheduleGame = calendarData.get(thisDate);

        // A day with a game gets a flat card (elevation 0) shown in the frame, and a day without
        // one hides the frame entirely.
        if (hasGame)
        {
            final CardView rowView =
                    (CardView) inflate
                            .inflate(R.layout.card_schedule_h10, detail_frame, false);

            rowView.setElevation(0);

            updateGameInfo(rowView, selectedScheduleGame, calendarData);

            detail_frame.addView(rowView);

            detail_frame.setVisibility(View.VISIBLE);
        }
        else
        {
            detail_frame.setVisibility(View.GONE);
        }
    }

    /**
     * Pulls the two scores from the first space-separated token. For example, "102-99 W" gives
     * ["102", "99"]. A null string, an empty string or a first token without exactly one dash,
     * such as "W", gives ["", ""].
     */
    private String[] parseGameResults(String scoreString)
    {
        String[] results = new String[]{"", ""};

        if (scoreString != null)
        {
            String[] parts = scoreString.split(" ");
            String[] scores = parts[0].split("-");

            if (scores.length == 2)
            {
                results[0] = scores[0];
                results[1] = scores[1];
            }
        }

        return results;
    }

    //CALLBACK FROM CALENDAR VIEW
    //Called when the calendar view changes its month
    public void onMonthChanged(CalendarView calendar, GregorianCalendar date)
    {
        // The title reads the full month name then the four-digit year, in the device's language.
        String monthStr = monthNameFormat.format(date.getTime());

        if (selectedMonth != null)
            selectedMonth.setText(monthStr);
    }

    //EVENT LISTENERS
    //Handles clicks on objects (buttons, calendar cells, etc)
    //Callback from CalendarView that is called whenever the user clicks on a date
    public void onCalendarClick(CalendarView view, GregorianCalendar date)
    {
    }

    /**
     * Routes every click by comparing the view against the known fields in turn. data is read only
     * after the arrow comparisons succeed, thanks to short-circuiting. An arrow click in the first
     * or last month with games fails its check and falls through the later branches without
     * effect. super.onClick runs at the end for every click except a server-supplied download URL,
     * which returns early.
     */
    public void onClick(View view)
    {
        if (view.equals(buttonDecrementMonth) && data.hasEventBeforeMonth(calendar.getCurrentMonth()))
        {
            calendar.decrementMonth();
        }
        else if (view.equals(buttonIncrementMonth) && data.hasEventAfterMonth(calendar.getCurrentMonth()))
        {
            calendar.incrementMonth();
        }
        else if (calDownloadButton != null && view.equals(calDownloadButton))
        {
            // A schedule download URL from the server takes priority and skips the device-calendar
            // subscription; only when it is absent, or the data is not game data, does
            // addToCalendar run.
            CalendarData data = this.data;

            if (data instanceof GameCalendarData)
            {
                GameCalendarData gData = (GameCalendarData) data;

                if (!TextUtils.isEmpty(gData.scheduleDownloadUrl))
                {
                    YCUrlResolver.get().resolveUrl(gData.scheduleDownloadUrl, view.getContext());
                    return;
                }
            }

            addToCalendar();
        }
        else if (watchButton != null && view.equals(watchButton))
        {
            // Plays only the first media item; a game whose media list is missing or empty does
            // nothing.
            ScheduleGame game = (ScheduleGame) watchButton.getTag();

            if (game.mediaList != null && !game.mediaList.isEmpty())
            {
                MediaActivity.playMediaItem(this, game.mediaList.get(0),
                        getResources().getString(R.string.analytics_res_major_video_vod));
            }
        }
        else if (button != null && view.equals(button))
        {
            ScheduleGame game = (ScheduleGame) button.getTag();

            // Finished games open a stats screen that depends on the app configuration, checked in
            // order: NHL or AHL, then NCAA unless disable_boxscore is set, then the NBA-family
            // leagues, else BoxScoreActivity. An NCAA game with disable_boxscore set goes on to
            // the later checks. Unfinished games lead to tickets instead.
            if (game.type == ScheduleGame.Type.FINAL)
            {
                Intent i;

                if (Config.isNHLApp() || Config.isAHLApp())
                {
                    i = new Intent(this, GameStatsTabActivity.class);
                    i.putExtra("Game stats tab activity extra selected type", 0);
                    i.putExtra("Game stats tab activity extra game id", game.id);
                }
                else
                    if (Config.isNCAAApp() && !game.disable_boxscore)
                {
                    i = new Intent(this, NCAABoxScoreActivity.class);
                    i.putExtra("Gametracker activity extra game id", game.id);
                }
                else
                    if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp()
                        || Config.isNBLApp()
                        || Config.isNHLApp())
                {
                    i = new Intent(this, GameStatsTabActivity.class);
                    i.putExtra("Game stats tab activity extra selected type", 0);
                    i.putExtra("Game stats tab activity extra game id", game.id);
                }
                else
                {
                    i = new Intent(this, BoxScoreActivity.class);
                    i.putExtra("Gametracker activity extra game id", game.id);
                }

                super.startActivity(i);
            }
            else
            {
                // In-app links resolve within the app; any other tickets link opens in WebActivity
                // with the game id as the analytics minor resource.
                YCUrl ycUrl = new YCUrl(game.tickets_url);

                if (ycUrl.isYCLink())
                {
                    YCUrlResolver.get().resolveUrl(ycUrl, this);
                }
                else
                {
                    Intent i = new Intent(this, WebActivity.class);

                    i.putExtra("Web activity extra url", game.tickets_url);
                    // Locale.US keeps the uppercase title the same on every device, whatever the
                    // user's locale, and tickets_label must be non-null here.
                    i.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
                    i.putExtra("Web activity extra analytics major res",
                            getResources().getString(R.string.analytics_res_major_tickets));
                    i.putExtra("Web activity extra analytics minor res", game.id);
                    if (BelravelAccountManager.isUserAuthenticated())
                    {
                        BelravelAccountManager.getUserEmail();
                    }

                    super.startActivity(i);
                }
            }
        }
        else
            if (view.getTag() instanceof ScheduleGame)
        {
            // Views tagged with a game, such as calendar cells built by getDay, use the same
            // configuration-based routing as finished games, except that the NCAA branch ignores
            // disable_boxscore.
            Intent i;

            ScheduleGame game = (ScheduleGame) view.getTag();

            if (Config.isNHLApp() || Config.isAHLApp())
            {
                i = new Intent(this, GameStatsTabActivity.class);
                i.putExtra("Game stats tab activity extra selected type", 0);
                i.putExtra("Game stats tab activity extra game id", game.id);
            }
            else
                if (Config.isNCAAApp())
            {
                i = new Intent(this, NCAABoxScoreActivity.class);
                i.putExtra("Gametracker activity extra game id", game.id);
            }
            else
                if (Config.isNBAFeature()  || Config.isMLSApp() || Config.isWNBAApp()
                    || Config.isNBLApp()
                    || Config.isNHLApp())
            {
                i = new Intent(this, GameStatsTabActivity.class);
                i.putExtra("Game stats tab activity extra selected type", 0);
                i.putExtra("Game stats tab activity extra game id", game.id);
            }
            else
            {
                i = new Intent(this, BoxScoreActivity.class);
                i.putExtra("Gametracker activity extra game id", game.id);
            }

            super.startActivity(i);
        }
        else
        {
            Object object = view.getTag();

            if (object instanceof ScheduleGame)
            {
                ScheduleGame game = (ScheduleGame) object;

                Intent i;

                if (Config.isNHLApp() || Config.isAHLApp())
                {
                    i = new Intent(this, GameStatsTabActivity.class);
                    i.putExtra("Game stats tab activity extra selected type", 0);
                    i.putExtra("Game stats tab activity extra game id", game.id);
                }
                else
                    if (Config.isNCAAApp())
                {
                    i = new Intent(this, NCAABoxScoreActivity.class);
                    i.putExtra("Gametracker activity extra game id", game.id);
                }
                else
                    if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp()
                        || Config.isNBLApp()
                        || Config.isNHLApp())
                {
                    i = new Intent(this, GameStatsTabActivity.class);
                    i.putExtra("Game stats tab activity extra selected type", 0);
                    i.putExtra("Game stats tab activity extra game id", game.id);
                }
                else
                {
                    i = new Intent(this, BoxScoreActivity.class);
                    i.putExtra("Gametracker activity extra game id", game.id);
                }

                super.startActivity(i);
            }
        }

        super.onClick(view);
    }

    /**
     * Subscribes the schedule to the device calendar in stages. It needs a sync account, then
     * READ_CALENDAR, then WRITE_CALENDAR; each missing permission is requested and the method
     * returns, and onRequestPermissionsResult calls it again on a grant, so it moves one stage per
     * grant. Once everything is in place, a confirmation popup starts the sync. Any exception
     * along the way ends in an error popup.
     */
    private void addToCalendar()
    {
        try
        {
            // May return null while a GET_ACCOUNTS request is pending; in that case the else
            // branch below only logs.
            Account account = getSyncAccount();

            if (account != null && this.data != null && this.data instanceof GameCalendarData)
            {
                final GameCalendarData gameCalendarData = (GameCalendarData) this.data;

                // The popup text and the calendar's name are built from the team's full name plus
                // " Schedule".
                final String calName = gameCalendarData.team.fullName + " Schedule";
                // Captured when addToCalendar runs, not when the sync completes, so "View Events"
                // opens the calendar at the moment the user started subscribing.
                final long nextEventTime = System.currentTimeMillis();

                // READ is checked before WRITE, so at most one permission dialog is open at a
                // time.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
                    return;
                }
                else if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_WRITE_CALENDAR);
                    return;
                }

                Popup.actionPopup(this, "", "Subscribe to the calendar \"" + calName + "\"?",
                        new Runnable()
                        {
                            public void run()
                            {
                                // The download button stays disabled while the sync runs, so a
                                // second tap cannot start a second subscription.
                                postShowSpinner();
                                calDownloadButton.setEnabled(false);

                                CalendarUpdateSyncAdapter.updateCalendar(RedesignCalendarActivity.this,
                                        account, new CalendarSyncListener()
                                        {
                                            @Override
                                            public void onCalendarSyncComplete(boolean success)
                                            {
                                                // The button is re-enabled through runOnUiThread, so
                                                // this callback does not need to arrive on the main
                                                // thread.
                                                postHideSpinner();

                                                runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        calDownloadButton.setEnabled(true);
                                                    }
                                                });

                                                if (success)
                                                {
                                                    Popup.actionPopup(RedesignCalendarActivity.this, "",
                                                            "The calendar " + calName + " has been added",
                                                            new Runnable()
                                                            {
                                                                @Override
                                                                public void run()
                                                                {
                                                                    // Builds the calendar provider's content URI with
                                                                    // "time" and the captured milliseconds appended;
                                                                    // viewing it opens the device calendar app at that
                                                                    // moment.
                                                                    Uri.Builder builder =
                                                                            CalendarContract.CONTENT_URI
                                                                                    .buildUpon();
                                                                    builder.appendPath("time");
                                                                    ContentUris.appendId(builder,
                                                                            nextEventTime);
                                                                    Intent intent =
                                                                            new Intent(Intent.ACTION_VIEW)
                                                                                    .setData(builder
                                                                                            .build());
                                                                    startActivity(intent);
                                                                }
                                                            }, "View Events", new Runnable()
                                                            {
                                                                @Override
                                                                public void run()
                                                                {
                                                                }
                                                            }, "OK");

                                                    // Enable receiver
                                                    ComponentName receiver =
                                                            new ComponentName(RedesignCalendarActivity.this,
                                                                    CalendarUpdateSyncReceiver.class);

                                                    PackageManager pm = getPackageManager();

                                                    // The sync receiver component is enabled only after
                                                    // a successful subscription. DONT_KILL_APP keeps the
                                                    // running process alive through the state change.
                                                    pm.setComponentEnabledSetting(receiver,
                                                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                            PackageManager.DONT_KILL_APP);

                                                    //SETTING SYNCHRONIZATION TO BE AUTOMATIC FOR THE NEW ACCOUNT
                                                    ContentResolver
                                                            .setSyncAutomatically(account,
                                                                    RedesignCalendarActivity.this.getPackageName()
                                                                            + ".provider", true);

                                                    // Automatic sync was just switched on for the
                                                    // account under the package name plus ".provider",
                                                    // which has to match the authority the sync adapter
                                                    // serves. Here the receiver schedules the recurring
                                                    // calendar updates.
                                                    CalendarUpdateSyncReceiver
                                                            .scheduleCalendarUpdates(RedesignCalendarActivity.this);
                                                }
                                                else
                                                {
                                                    Popup.popup(RedesignCalendarActivity.this, "Error",
                                                            "There was an error adding games to your calendar");
                                                }
                                            }
                                        }, 0, true);
                            }
                        }, "Subscribe", new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            }
                        }, "Cancel");
            }
            else
            {
                // Logs which precondition failed. The usual case is a null account while the
                // GET_ACCOUNTS request is still open.
                DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? " + (account == null)
                        + ", DATA IS NULL " + (this.data == null));
            }
        }
        catch (Exception e)
        {
            // Every failure, including security exceptions from the account or calendar calls,
            // ends in a log entry and a generic error popup.
            DLog.e("Error adding games to calendar", e);
            Popup.popup(this, "Error", "There was an error adding games to your calendar");
        }
    }

    /**
     * Tries to add the sync account, whose name and type come from string resources.
     * addAccountExplicitly returns true only when it was newly added. Otherwise an account of that
     * type is looked up, which needs GET_ACCOUNTS. Without that permission, a request is started
     * and null is returned, and the grant re-enters addToCalendar. With it, the first account of
     * the type is returned, or null if there is none.
     */
    public Account getSyncAccount()
    {
        Account newAccount = new Account(this.getString(R.string.CALENDAR_SYNC_ACCOUNT),
                this.getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));

        // Get an instance of the Android account manager
        AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);

        if (accountManager.addAccountExplicitly(newAccount, null, null))
        {
            return newAccount;
        }
        else
        {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
            }
            else
            {
                Account[] accounts =
                        accountManager.getAccountsByType(
                                this.getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));

                if (accounts.length > 0)
                {
                    return accounts[0];
                }
            }
        }

        return null;
    }

    /**
     * Each of the three codes retries addToCalendar on a grant, which then moves on to the next
     * missing permission. For example, a first tap may go GET_ACCOUNTS, then READ_CALENDAR, then
     * WRITE_CALENDAR before the subscription popup shows. A denial or a cancelled dialog, which
     * gives empty result arrays, ends the chain silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_GET_ACCOUNTS:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    addToCalendar();
                }

                break;
            }

            case REQUEST_WRITE_CALENDAR:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    addToCalendar();
                }

                break;
            }

            case REQUEST_READ_CALENDAR:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    addToCalendar();
                }
            }
            return;
        }
    }

    /**
     * These hooks return the same WebActivity class and extra keys that onClick writes inline for
     * ticket links.
     */
    protected Intent getIntentForWebActivity()
    {
        return new Intent(this, WebActivity.class);
    }

    protected String getIntentExtraUrlKeyForWebActivity()
    {
        return "Web activity extra url";
    }

    protected String getIntentExtraTitleKeyForWebActivity()
    {
        return "Web activity extra title";
    }

    protected String getIntentExtraResourceMajorKeyForWebActivity()
    {
        return "Web activity extra analytics major res";
    }

    protected String getIntentExtraResourceMinorKeyForWebActivity()
    {
        return "Web activity extra analytics minor res";
    }

    /**
     * Moves the calendar only when the current month has no games and a future game exists, then
     * returns true; otherwise the month stays and it returns false. It needs data and calendar
     * both set, so it may only run from populate or later.
     */
    protected boolean selectNextMonthWithGame()
    {
        if (!data.hasEventInCurrentMonth() && data.getNextFutureEvent() != null)
        {
            //show the month of the next upcoming game
            calendar.setMonth(data.getNextFutureEvent().date_cal);
            return true;
        }

        return false;
    }

    //Callback from ImageCache after a team logo bitmap is loaded
    public void onImageRetreived(String URL, Bitmap bmp, Object tag)
    {
        // ImageCache listener callback. Only tags holding a ScheduleGame are handled, and nothing
        // happens unless the detail frame holds the calendar_item_view row and the bitmap arrived.
        if (tag instanceof ScheduleGame)
        {
            ScheduleGame game = (ScheduleGame) tag;

            //Updates the team logo in the detail view
            View detailGroup = findViewById(R.id.calendar_detail_frame);

            if (detailGroup != null)
            {
                View row = detailGroup.findViewById(R.id.calendar_item_view);

                if (row != null && bmp != null)
                {
                    // The || binds before ?:, so a URL matching either opponent logo picks
                    // !game.home; any other URL is taken as this team's logo and picks game.home.
                    // For example, an away game (home false) with the opponent's logo gives true,
                    // so the bitmap goes into the right slot, where the home team sits.
                    boolean home = (URL.equals(LogoFactory.logoUrl(game.opponentTriCode,
                            LogoFactory.BackgroundType.LIGHT))
                            || URL.equals(game.opponentLogoUrl) ? !game.home : game.home);

                    int id =
                            home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;

                    format.formatImageView(row, id, bmp);
                    format.setViewVisibility(row, id, View.VISIBLE);
                }
                else
                {
                    DLog.v("row or image is null!");
                }
            }
            else
            {
                DLog.v("detailGroup is null!");
            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_calendar;
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_CALENDAR;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        // In the D-League configuration, analytics are keyed by the team id when one exists; every
        // other case uses the base string.
        if (Config.isNBADLeagueApp())
        {
            if (this.team != null && this.team.id != null)
                return this.team.id;
        }
        return super.getAnalyticsMinorString();
    }

    @Override
    public void onBackPressed()
    {
        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            // The application callback returns true when it has handled back itself; only false
            // lets the default back behavior run.
            if (!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this))
            {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The base class handles the change first, and only then is the application callback told
        // about it.
        super.onConfigurationChanged(newConfig);

        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Data)
    {
        // The result goes to the base class first and is then forwarded with this activity as the
        // source.
        super.onActivityResult(requestCode, resultCode, Data);

        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode,
                    resultCode, Data);
        }
    }
}
