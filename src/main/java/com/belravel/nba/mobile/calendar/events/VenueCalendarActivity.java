/*
 * Shows a venue's schedule of games and other events on a month calendar, acting as the
 * CalendarView's day-view adapter and its change and click listener. The loading base class hands
 * over parsed data through loadWithNode, which builds a VenueCalendarData that is looked up by
 * Event.EventDate. populate then redraws the days, wires the list button and, on the first pass
 * only, selects the day of the next future event. getDay colours each in-month cell by that day's
 * first event, and selectDay fills the detail area below the calendar with one card per event. A
 * single event goes into a plain frame, several go into a pager with page dots, and the title-bar
 * arrows step months only while the schedule has events in that direction.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.events.db.EventDataHelper;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * This activity shows the schedule for a venue (games and other events) on a calendar.
 */
public class VenueCalendarActivity extends LoadingActivity implements CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener {

    /**
     * Intent extra keys under which a caller may pass an int colour to replace the default
     * calendar resource colours; the primary colour fills home-game cells and the secondary colour
     * fills away-game cells.
     */
    public static final String PRIMARY_OPTIONAL = "VenueCalendarActivity optional primary color";
    public static final String SECONDARY_OPTIONAL = "VenueCalendarActivity optional secondary color";
    @BindView(R.id.calendar_calendar) CalendarView calendar;

    @BindView(R.id.single_event_frame) ViewGroup singleEventFrame;	//A view instance should be added to this group for only a single event. It should call setVisibility to GONE otherwise
    @BindView(R.id.venue_calendar_detail_flinger) ViewPager detailPager;	//A view instance should be added to this page for each event. It should call setVisibility to GONE otherwise

    @BindView(R.id.event_detail_dots) PageControl page_control;	//One dot per event when there are several events on a day
    /**
     * Formats the month shown in the title bar as the full month name followed by the four-digit
     * year.
     */
    private SimpleDateFormat monthNameFormat;
    /**
     * Null until loadWithNode runs; getDay and selectDay return early while it is null.
     */
    private VenueCalendarData data;
    /**
     * The views in this holder stay unbound until populateTitlebar binds it to the inflated
     * right-side title-bar view.
     */
    private TitleBarButtons mTitleBarButtonsHolder = new TitleBarButtons();

    /**
     * Side length in pixels of each square day cell: one seventh of the display width, truncated,
     * so a 1080-pixel-wide display gives 1080 / 7 = 154.28, which becomes 154.
     */
    private int CAL_CELL_WIDTH = 0;

    /**
     * Keeps the automatic jump to the next future event to the first populate, so a later reload
     * does not move the user's selection.
     */
    private boolean firstLoad = true;

    int primaryColor;
    int secondaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        monthNameFormat = new SimpleDateFormat("MMMM yyyy");
        // The division is done in float and then cast, so any fraction of a pixel is dropped
        // rather than rounded.
        CAL_CELL_WIDTH = (int)((float)Config.DISPLAY_WIDTH/7.0f);


        //Used to allow others to customize the colors of the calendar. (e.g., showing the schedule in the team's colors)
        if(getIntent().hasExtra(PRIMARY_OPTIONAL)){
            primaryColor = getIntent().getIntExtra(PRIMARY_OPTIONAL, Color.BLACK);
        }else{
            primaryColor = ContextCompat.getColor(this, R.color.cal_primary);
        }
        if(getIntent().hasExtra(SECONDARY_OPTIONAL)){
            secondaryColor = getIntent().getIntExtra(SECONDARY_OPTIONAL, Color.WHITE);
        }else{
            secondaryColor = ContextCompat.getColor(this, R.color.cal_secondary);
        }

        // Called only after the colours and cell width are set, so they are already in place for
        // anything the base class does during creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_calendar;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_VENUE_CALENDAR;
    }

    @Override
    protected void populateViews() {
        // The layout must be set and bound before the listeners are registered, because calendar
        // is a ButterKnife-bound field that is null until bind runs.
        setContentView(R.layout.calendar_of_events_activity);
        ButterKnife.bind(this);
        calendar.setOnCalendarChangeListener(this);
        calendar.setOnCalendarClickListener(this);
        // Every day cell the calendar draws comes from getDay in this class.
        calendar.setCalendarAdapter(this);
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // Passing titlebar with attach set to false only supplies layout params; setRightView does
        // the actual attaching.
        View rightSide = inflate.inflate(R.layout.titlebar_split_arrows,titlebar,false);
        titlebar.setRightView(rightSide);
        // Binding the holder to rightSide is what connects the arrow @OnClick handlers and the
        // list button to their views.
        ButterKnife.bind(mTitleBarButtonsHolder, rightSide);
    }

    @Override
    protected void loadWithNode(Node node) {
        // Replaces any earlier data; nothing on screen changes until populate calls
        // invalidateDays.
        data = new VenueCalendarData(node);
    }

    @Override
    protected void populate() {
        // Forces every day cell to be rebuilt through getDay so the cells reflect the freshly
        // loaded data.
        calendar.invalidateDays();
        mTitleBarButtonsHolder.enableButtons();

        mTitleBarButtonsHolder.listViewSwitchButton.setVisibility(View.VISIBLE);
        // Opens FilterScheduleActivity with no extras.
        mTitleBarButtonsHolder.listViewSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VenueCalendarActivity.this, FilterScheduleActivity.class);
                startActivity(intent);
            }
        });

        if (firstLoad){
            //Initially select the next future event
          VenueEvent event = data.getNextFutureEvent();
          if (event != null) {
              calendar.selectDay(event.date_cal);
          }
          // Cleared even when there is no future event, so the auto-selection is tried only once.
          firstLoad = false;
        }
    }

    /**
     * Retrieves the view representation of the day
     *
     * @param day
     *            day of the month
     * @param inMonth
     *            day is in the current month
     * @param selected
     *            day is currently selected
     * @param today
     *            day is today
     * @return the view to represent the day
     */
    @Override
    public View getDay(GregorianCalendar day, boolean inMonth,
                       boolean selected, boolean today){
        // Before data loads, no day view is produced.
        if(data == null)
            return null;

        // Inflated without a parent, so the square layout params are set explicitly on the next
        // line.
        View base_view = inflate.inflate(R.layout.calendar_venue_day, null);
        base_view.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH,CAL_CELL_WIDTH));

        Event.EventDate date = new Event.EventDate(day);

        // The day's events are looked up by an EventDate built from the calendar day; hasEvents is
        // tested before events is used further down.
        boolean hasEvents =  data.containsKey(date);

        ArrayList<VenueEvent> events = data.get(date);

        // Starts an update for this day's events on the io scheduler and logs the outcome on the
        // main thread; the cell is built and returned without waiting for it, and a new
        // subscription starts each time a cell is drawn.
        Observable<Boolean> updatedEvents = EventDataHelper.getUpdateEventListObservable(this, events);
        updatedEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    DLog.v("EventData","even data updated");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    DLog.v("EventData","event data update failed");
                }
            });


        // In-month and out-of-month days use different backgrounds and different day-number views;
        // every event-specific label starts hidden.
        if (inMonth)
        {
            base_view.setBackgroundResource(R.drawable.cal_cell_in_mob);
            format.formatTextView(base_view, R.id.calendar_day_date_in, day.get(Calendar.DAY_OF_MONTH) + "");
            format.setViewVisibility(base_view, R.id.calendar_day_date_in, View.VISIBLE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_out, View.GONE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_event, View.GONE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_home, View.GONE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_away, View.GONE);
        }
        else
        {
            base_view.setBackgroundResource(R.drawable.cal_cell_out_mob);
            format.formatTextView(base_view, R.id.calendar_day_date_out, day.get(Calendar.DAY_OF_MONTH) + "");
            format.setViewVisibility(base_view, R.id.calendar_day_date_in, View.GONE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_out, View.VISIBLE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_event, View.GONE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_home, View.GONE);
            format.setViewVisibility(base_view, R.id.calendar_day_date_away, View.GONE);
        }

        // The selected and today overlays use INVISIBLE rather than GONE, so they keep their place
        // in the cell layout.
        format.setViewVisibility(base_view, R.id.calendar_day_selected, selected ? View.VISIBLE : View.INVISIBLE);
        format.setViewVisibility(base_view, R.id.calendar_day_today, today ? View.VISIBLE : View.INVISIBLE);
        format.setViewVisibility(base_view, R.id.venue_calendar_day_event_icon, View.INVISIBLE);

        format.setViewVisibility(base_view, R.id.calendar_day_result_home, View.INVISIBLE);
        format.setViewVisibility(base_view, R.id.calendar_day_opponent_home, View.INVISIBLE);
        format.setViewVisibility(base_view, R.id.calendar_day_result_away, View.INVISIBLE);
        format.setViewVisibility(base_view, R.id.calendar_day_opponent_away, View.INVISIBLE);
        // These overwrite the GONE set in the branches above, so the home and away date labels end
        // up INVISIBLE and keep their space.
        format.setViewVisibility(base_view, R.id.calendar_day_date_away, View.INVISIBLE);
        format.setViewVisibility(base_view, R.id.calendar_day_date_home, View.INVISIBLE);

        // Only in-month days with at least one event are decorated. Out-of-month days keep a plain
        // cell even when they have events, and short-circuiting means events.size() is read only
        // after hasEvents is true.
        if (!hasEvents || !inMonth || events.size() <= 0)
            return base_view;

        //If there are multiple events, take the first one and change the background color
        VenueEvent event = events.get(0);

        // The plain day numbers are hidden because each event branch writes the day number into
        // its own label.
        format.setViewVisibility(base_view, R.id.calendar_day_date_in, View.GONE);
        format.setViewVisibility(base_view, R.id.calendar_day_date_out, View.GONE);

        switch(event.type)
        {
            case SCHEDULED_GAME:
                // Home games use the primary colour and away games the secondary colour. For
                // example, an away game against tricode XYZ shows the day number and "@ XYZ" in
                // the away labels.
                if(event.is_home)
                {
                    base_view.setBackgroundColor(primaryColor);
                }else{
                    base_view.setBackgroundColor(secondaryColor);
                }

                format.formatTextView(base_view, event.is_home ? R.id.calendar_day_date_home : R.id.calendar_day_date_away, day.get(Calendar.DAY_OF_MONTH) + "");
                format.formatTextView(base_view, event.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away,(!event.is_home ? "@ " : "") + event.opponent.tricode);

                format.setViewVisibility(base_view, R.id.calendar_day_date_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_date_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_opponent_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_opponent_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                break;
            case FINAL_GAME:
                if (event.is_home)
                {
                    base_view.setBackgroundColor(primaryColor);
                }else{
                    base_view.setBackgroundColor(secondaryColor);
                }

                format.formatTextView(base_view, event.is_home ? R.id.calendar_day_date_home : R.id.calendar_day_date_away,day.get(Calendar.DAY_OF_MONTH) + "");
                // Final games also show short_result in the result label on the matching home or
                // away side.
                format.formatTextView(base_view, event.is_home ? R.id.calendar_day_result_home : R.id.calendar_day_result_away, event.short_result);
                format.formatTextView(base_view, event.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away, (!event.is_home ? "@ " : "") + event.opponent.tricode);

                format.setViewVisibility(base_view, R.id.calendar_day_date_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_date_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_result_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_opponent_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_result_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                format.setViewVisibility(base_view, R.id.calendar_day_opponent_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                break;
            case EVENT:
                base_view.setBackgroundColor(getResources().getColor(R.color.venue_calendar_event_color));

                ImageView iconView = (ImageView)base_view.findViewById(R.id.venue_calendar_day_event_icon);
                // The icon is loaded asynchronously only when a URL is given; with no URL, the
                // icon view is still made visible below but stays empty.
                if(!TextUtils.isEmpty(event.icon_url)) {
                    Picasso picasso = Picasso.get();
                    picasso.load(event.icon_url).into(iconView);
                }

                format.formatTextView(base_view, R.id.calendar_day_date_event, day.get(Calendar.DAY_OF_MONTH) + "");
                format.setViewVisibility(base_view, R.id.calendar_day_date_event, View.VISIBLE);
                format.setViewVisibility(base_view, R.id.venue_calendar_day_event_icon, View.VISIBLE);
                break;
        }

        return base_view;
    }

    @Override
    public void selectDay(GregorianCalendar day)
    {
        if(data == null)
            return;

        DLog.v("In selectDay for "+day.toString());
        // Both containers are emptied first, so cards from the previously selected day never pile
        // up.
        detailPager.removeAllViews();
        singleEventFrame.removeAllViews();

        Event.EventDate date = new Event.EventDate(day);

        boolean hasEvents =  data.containsKey(date);

        ArrayList<VenueEvent> events = data.get(date);

        // A day with no key in the data hides every detail container.
        if (!hasEvents)
        {
            DLog.v("Setting visibility of detail_frame to gone");
            detailPager.setVisibility(View.GONE);
            page_control.setVisibility(View.GONE);
            singleEventFrame.setVisibility(View.GONE);
        }
        else
        {
            ViewGroupWrapper wrapper = null;
            ViewGroup viewGroup = null;

            // Used for exactly one event and also for an empty list, in which case the frame is
            // shown but stays empty.
            if(events.size() <= 1){
                detailPager.setVisibility(View.GONE);
                page_control.setVisibility(View.GONE);
                singleEventFrame.setVisibility(View.VISIBLE);

                wrapper = new ViewGroupWrapper(singleEventFrame);
                viewGroup = singleEventFrame;
            }else{
                // Several events get a fresh adapter on each selection, with one dot per event;
                // for example, three events give three dots and three pages.
                detailPager.setVisibility(View.VISIBLE);
                page_control.setVisibility(View.VISIBLE);
                page_control.setNumberOfDots(events.size()); //One dot per event placed here.
                singleEventFrame.setVisibility(View.GONE);

                SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter();
                wrapper = new ViewGroupWrapper(adapter);
                viewGroup = detailPager;
                detailPager.setAdapter(adapter);

                // Old listeners are cleared so repeated selections do not stack them; the
                // remaining listener mirrors the current page onto the dots.
                detailPager.clearOnPageChangeListeners();
                detailPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        page_control.setSelected(position);
                    }
                });

            }

            // The wrapper hides whether cards go into the frame or the pager adapter, while
            // viewGroup is passed only as the parent that supplies inflation layout params.
            for (final VenueEvent event : events)
            {
                switch(event.type) {

                    case SCHEDULED_GAME:
                        wrapper.add(createScheduledGameDetailView(viewGroup, event));
                        break;
                    case FINAL_GAME:
                        wrapper.add(createFinalGameDetailView(viewGroup, event));
                        break;
                    case EVENT:
                        wrapper.add(createEventDetailView(viewGroup, event));
                        break;
                }
            }

            // Resets the dots to the first page; in the single-event case page_control is GONE, so
            // this has no visible effect.
            page_control.setSelected(0);
        }
    }

    /**
     * Builds the tappable card for a non-game event. Its views are reached through an
     * EventDetailHolder bound to this card.
     */
    public View createEventDetailView(ViewGroup parent, final VenueEvent event)
    {
        View details = inflate.inflate(R.layout.event_calendar_detail_view, parent, false);

        EventDetailHolder holder = new EventDetailHolder();
        ButterKnife.bind(holder,details);

        holder.mEventDescription.setText(event.title);
        holder.mEventDateTime.setText(event.time_formatted);
        holder.mDateWidget.setDate(event.date);

        // event_item_venue may be absent from the layout, leaving the bound field null.
        if(holder.mEventVenue != null)
           holder.mEventVenue.setText(event.subVenue);

        ImageView event_img = (ImageView)details.findViewById(R.id.detail_image);
        if(!TextUtils.isEmpty(event.image_url)) {
            Picasso picasso = Picasso.get();
            picasso.load(event.image_url).into(event_img);
        }

        details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // NATIVE events open EventDetailActivity by id, and all other events open
                    // WebActivity with the event's URL and title under literal extra keys.
                    if(event.detail_type == VenueEvent.DetailType.NATIVE){
                        intent = EventDetailActivity.createIntent(VenueCalendarActivity.this, event.id);
                    }else{
                        intent = new Intent(VenueCalendarActivity.this, WebActivity.class);
                        intent.putExtra("Web activity extra url", event.url);
                        intent.putExtra("Web activity extra title", event.title);
                    }
                    startActivity(intent);
                }
            }
        );
        return details;
    }
    /**
     * Builds the card for an upcoming game: "vs." for home and "@" for away, the opponent name and
     * the start time, with the result hidden.
     */
    public View createScheduledGameDetailView(ViewGroup parent, final VenueEvent event)
    {
        View details = inflate.inflate(R.layout.calendar_of_events_detail_view, parent, false);
        format.formatTextView(details, R.id.calendar_detail_vs, event.is_home ? "vs." : "@");
        format.formatTextView(details, R.id.calendar_detail_line1, event.opponent.name);
        format.formatTextView(details, R.id.calendar_detail_time, event.time_formatted);

        format.setViewVisibility(details, R.id.calendar_detail_vs, View.VISIBLE);
        format.setViewVisibility(details, R.id.calendar_detail_extra, View.VISIBLE);
        format.setViewVisibility(details, R.id.calendar_detail_result, View.GONE);
        format.setViewVisibility(details, R.id.calendar_detail_time,View.VISIBLE);

        details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Send to the appropriate game when clicked on from the calendar
                Intent intent = null;
                // Opens BoxScoreActivity only when none of the three Config checks holds;
                // otherwise it opens GameStatsTabActivity on selected type 0.
                if(!Config.isNBAFeature() && !Config.isWNBAApp() && !Config.isNHLApp()) {
                    intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", event.id);
                }else{
                    intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                }
                startActivity(intent);
            }
        });

        return details;
    }
    /**
     * Builds the card for a finished game: the result is shown, and the time and extra views are
     * hidden.
     */
    public View createFinalGameDetailView(ViewGroup parent, final VenueEvent event)
    {
        View details = inflate.inflate(R.layout.calendar_of_events_detail_view, parent, false);
        format.formatTextView(details, R.id.calendar_detail_vs, event.is_home ? "vs." : "@");
        format.formatTextView(details, R.id.calendar_detail_line1, event.opponent.name);
        format.formatTextView(details, R.id.calendar_detail_result, event.result);

        format.setViewVisibility(details, R.id.calendar_detail_vs, View.VISIBLE);
        format.setViewVisibility(details, R.id.calendar_detail_extra, View.GONE);
        format.setViewVisibility(details, R.id.calendar_detail_result, View.VISIBLE);
        format.setViewVisibility(details, R.id.calendar_detail_time,View.GONE);

        details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Send to the appropriate game when clicked on from the calendar
                Intent intent = null;
                // The NHL branch and the NBA-feature or WNBA branch build identical
                // GameStatsTabActivity intents, and every other configuration opens
                // BoxScoreActivity.
                if(Config.isNHLApp()) {
                    intent = new Intent(VenueCalendarActivity.this,GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                }else if(Config.isNBAFeature() || Config.isWNBAApp()) {
                    intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                }else{
                    intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", event.id);
                }
                startActivity(intent);
            }
        });

        return details;
    }

    @Override
    public void onMonthChanged(CalendarView v, GregorianCalendar month) {
        // The title bar follows the calendar, so after each month change it shows that month
        // formatted by monthNameFormat.
        String monthName = monthNameFormat.format(month.getTime());
        titlebar.setCenterTitle(monthName);
    }

    @Override
    public void onCalendarClick(CalendarView c, GregorianCalendar day) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * Resets the dot count before the selection, so the selected index refers to the new set of
     * dots.
     */
    public void onChildCountChanged(int child_count, int selected_item)
    {
        page_control.setNumberOfDots(child_count);
        onSelectedChildChanged(selected_item);
    }

    public void onSelectedChildChanged(int module_index)
    {
        page_control.setSelected(module_index);
    }

    private boolean selectNextMonthWithGame()
    {
        // Jumps only when the shown month has no events and a future event exists; it then moves
        // the calendar to that event's month and returns true, and otherwise returns false.
        if (!data.hasEventInCurrentMonth() && data.getNextFutureEvent() != null)
        {
            VenueEvent event = data.getNextFutureEvent();
            calendar.setMonth(event.date_cal);
            return true;
        }

        return false;
    }

    /**
     * ButterKnife target for the title-bar views. The arrow handlers read data, so they rely on
     * loadWithNode having run, and the arrows are enabled in populate.
     */
    class TitleBarButtons{
        @BindView(R.id.titlebar_arrows_left) View buttonDecrementMonth;
        @BindView(R.id.titlebar_arrows_right) View buttonIncrementMonth;
        @BindView(R.id.titlebar_listview_button) View listViewSwitchButton;

        @OnClick(R.id.titlebar_arrows_left)
        void onClickDecrementMonth() {
            // The calendar moves back only while earlier events exist, so when the shown month is
            // the earliest with events, this arrow does nothing.
            if(data.hasEventBeforeMonth(calendar.getCurrentMonth())) {
                calendar.decrementMonth();
            }
        }

        @OnClick(R.id.titlebar_arrows_right)
        void onClickIncrementMonth() {
            // The forward arrow stops in the same way at the last month that has events.
            if(data.hasEventAfterMonth(calendar.getCurrentMonth())) {
                calendar.incrementMonth();
            }
        }

        public void enableButtons(){
            buttonIncrementMonth.setEnabled(true);
            buttonDecrementMonth.setEnabled(true);
        }
    }

    /**
     * Exactly one of the two fields is non-null, and which one is set by the constructor decides
     * where add puts each view.
     */
    private static final class ViewGroupWrapper {
        private final ViewGroup mViewGroup;
        private final SimpleViewPagerAdapter mSimpleViewPagerAdapter;

        public ViewGroupWrapper(ViewGroup group){
            mViewGroup = group;
            mSimpleViewPagerAdapter = null;
        }

        public ViewGroupWrapper(SimpleViewPagerAdapter adapter){
            mSimpleViewPagerAdapter = adapter;
            mViewGroup = null;
        }

        public void add(View view){
            if(mViewGroup == null) {
                // The adapter is told after each added page so the pager's page count stays
                // current; n events cause n notifications.
                mSimpleViewPagerAdapter.addView(view);
                mSimpleViewPagerAdapter.notifyDataSetChanged();
            }else{
                mViewGroup.addView(view);
            }
        }
    }

    /**
     * One holder is bound per event card built by createEventDetailView.
     */
    static class EventDetailHolder {
        @BindView(R.id.event_title) TextView mEventDescription;
        @BindView(R.id.event_date_time) TextView mEventDateTime;
        @BindView(R.id.event_item_venue) TextView mEventVenue; //May be absent
        @BindView(R.id.date_widget) DateWidget mDateWidget;
    }

}
