/*
 * Schedule screen with one pager tab per filter item from the downloaded venue calendar document.
 * The base class fetches getLoadingUrl and hands the parsed node to loadWithNode, which refills
 * filterItemsList and refreshes the adapter. populate then opens the tab chosen by the intent's
 * filter parameter. That parameter is a URL-encoded "key=value&..." string, matched against the
 * filter's queryParam and each item's id. Filter selections live in static fields shared with the
 * fragments. onCreate resets most of them unless the intent says they were chosen. The title bar
 * filter button opens the game or event filter panel depending on the selected tab's text.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.events.GameEventCombinedData;
import com.belravel.nba.mobile.data.Filter;
import com.belravel.nba.mobile.data.FilterItem;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterScheduleActivity extends TabSegmentedLoadingActivity implements TabSegmentedLoadingActivity.CustomOnclickListener
{

    public String selectedTabText;
    public int selectedTabPosition;
    public String calendarButtonLink;
    public Filter filterInfo;
    public ArrayList<FilterItem> filterItemsList;
    /**
     * Static, so these lists outlive any one activity instance and are visible to every reader of
     * this class; nothing in this class clears them.
     */
    public static List<FilterScheduleFragment> listoffrags = new ArrayList<FilterScheduleFragment>();
    public static List<GameEventCombinedData> gamesList = new ArrayList<GameEventCombinedData>();
    public static List<GameEventCombinedData> eventsList = new ArrayList<GameEventCombinedData>();
    public static List<String> opponentListForFilter = new ArrayList<String>();
    public static List<String> seasonListForFilter = new ArrayList<String>();
    public static List<String> dateListForFilter = new ArrayList<String>();
    public static List<String> eventTypeListForFilter = new ArrayList<String>();
    public static List<String> gamesListForFilter = new ArrayList<String>();
    public static List<String> eventsListForFilter = new ArrayList<String>();
    public static List<String> monthsListForFilter = new ArrayList<String>();
    public static ArrayList<GameEventCombinedData> gamesListFiltered = new ArrayList<GameEventCombinedData>();
    public static ArrayList<GameEventCombinedData> eventsListFiltered = new ArrayList<GameEventCombinedData>();

    /**
     * onCreate resets each of these to "" unless its matching "...Selected" intent flag is true,
     * except selectedMonthValue, which it never touches.
     */
    public static String selectedOpponentSpinnerValue="";
    public static String selectedSeasonValue="";
    public static String selectedHomeAwayValue="";
    public static String selectedDateWhenValue="";
    public static String selectedEventTypeValue="";
    public static String selectedMonthValue="";

    /**
     * Set from the "game" and "event" intent extras in onCreate and cleared again in onDestroy.
     */
    public static boolean ARG_IS_FILTER_CLICKED_GAME = false;
    public static boolean ARG_IS_FILTER_CLICKED_EVENT = false;
    public static boolean IS_EVENT_FILTER_ACTIVATED = false;

    View v;

    /**
     * The value is expected to be a URL-encoded query string such as "type%3Dgames", which decodes
     * to "type=games".
     */
    public static String EXTRA_FILTER_PARAM = "FilterScheduleActivity Extra filter param";
    private String filterParam;
    private Map<String, String> filterMap;

    public FilterScheduleActivity()
    {
        // Registers this activity so that tab clicks reach customOnClick. The list is created here
        // so the adapter sees an empty list before any data loads.
        super.setOnMoreButtonClickedListener(this);
        filterItemsList = new ArrayList<FilterItem>();
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        setTitle(getString(R.string.schedule));
        // A new filter button is inflated on every call, and customOnClick calls this method again
        // after each tab change.
        v = inflate.inflate(R.layout.schedule_filter_button,titlebar,false);
        titlebar.setRightView(v);

        // The button is hidden only when the selected tab text equals "MY EVENTS", ignoring case.
        if(selectedTabText!=null && selectedTabText.equalsIgnoreCase("MY EVENTS"))
        {
            v.setVisibility(View.GONE);
        }
        else
        {
            Log.d("FilterScheduleActivity","selelctedtabtext is null");
        }


        v.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // Any tab text containing "game", ignoring case, opens the game filter panel. Any
                // other text, or no selected tab, opens the event panel.
                if(selectedTabText != null && selectedTabText.toLowerCase().contains("Game".toLowerCase()))
                {
                    findViewById(R.id.filter_screen).setVisibility(View.VISIBLE);
                    findViewById(R.id.event_filter_screen).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.event_filter_screen).setVisibility(View.VISIBLE);
                    findViewById(R.id.filter_screen).setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    protected String getLoadingUrl()
    {
        return Config.getBaseUrl() + getString(R.string.LOADING_PATH_VENUE_CALENDAR);
    }

    @Override
    protected void loadWithNode(Node nd)
    {
        calendarButtonLink = nd.getTextForChild("CalendarYCUrl");
        filterInfo = new Filter(nd.getChildWithName("Filters").getChildWithName("Filter"));
        // The list is cleared and refilled in place, so the adapter keeps the same list object.
        // The refresh is posted to the UI thread because pager adapter changes must happen there.
        filterItemsList.clear();
        filterItemsList.addAll(filterInfo.filterItems);

        if (adapter != null)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    protected void populate()
    {
        super.populate();
        // The default tab is chosen only after the base populate has set up viewPager.
        selectedTabPosition = getDefaultIndex();
        viewPager.setCurrentItem(selectedTabPosition);
    }

    @Override
    protected boolean createsTabsFromWebCall()
    {
        return true;
    }

    protected FragmentStatePagerAdapter getFragmentPagerAdapter()
    {
        return new FilterScheduleFragmentPagerAdapter(getSupportFragmentManager());
    }

    private class FilterScheduleFragmentPagerAdapter extends FragmentStatePagerAdapter
    {
        public FilterScheduleFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // This returns POSITION_NONE so every page is rebuilt when the data changes.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i)
        {
            // Each page gets its own FilterItem together with the whole Filter.
            if(filterItemsList !=null && i <= filterItemsList.size() && filterItemsList.size()!=0)
            {
                return FilterScheduleFragment.newInstance(filterItemsList.get(i),filterInfo);
            }
            else
            {
                return null;
            }
        }

        @Override
        public int getCount()
        {
            if(filterItemsList !=null && filterItemsList.size()!=0)
            {
                return filterItemsList.size();
            }
            else
            {
                return 0;
            }

        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // A position past the end of the list gets an empty title instead of an exception.
            if(filterItemsList.size() > position)
            {
                return filterItemsList.get(position).name;
            }
            else
            {
                return "";
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        ARG_IS_FILTER_CLICKED_GAME = intent.getBooleanExtra("game",false);
        ARG_IS_FILTER_CLICKED_EVENT = intent.getBooleanExtra("event",false);

        // Each static selection survives only if the launching intent marks it as selected;
        // otherwise it is reset so a value from an earlier visit does not carry over.
        if (!intent.getBooleanExtra("opponentSelected",false)) {
            selectedOpponentSpinnerValue="";
        }
        if (!intent.getBooleanExtra("homeAwaySelected",false)) {
            selectedHomeAwayValue="";
        }
        if (!intent.getBooleanExtra("seasonSelected",false)) {
            selectedSeasonValue="";
        }

        if (!intent.getBooleanExtra("eventTypeSelected",false)) {
            selectedEventTypeValue="";
        }

        if (!intent.getBooleanExtra("dateWhenSelected",false)) {
            selectedDateWhenValue="";
        }

        // If decoding or parsing throws, the exception is only printed. filterMap then keeps any
        // pairs read so far, and getDefaultIndex may fall back to tab 0.
        if (intent.hasExtra(EXTRA_FILTER_PARAM))
        {
            filterParam = intent.getStringExtra(EXTRA_FILTER_PARAM);

            if(!TextUtils.isEmpty(filterParam))
            {
                try
                {
                    filterParam = URLDecoder.decode(filterParam, StandardCharsets.UTF_8.name());
                    DLog.v("Bucks events", "Decoded query parameter: " + filterParam);

                    filterMap = new HashMap<>();
                    convertStringToMap();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }

    }

    public void customOnClick(int position,String text)
    {
        // Stores the tapped tab and copies its position into FilterScheduleFragment's static
        // field. It then rebuilds the title bar so the filter button's visibility follows the new
        // tab.
        selectedTabText = text;
        selectedTabPosition = position;
        FilterScheduleFragment.selectedTabPosition=position;
        populateTitlebar();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final View closeButton = findViewById(R.id.close_button);

        // Both close buttons are looked up by id and wired only if the current layout contains
        // them.
        if (closeButton!= null)
        {
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(findViewById(R.id.filter_screen)!=null)
                    {
                        findViewById(R.id.filter_screen).setVisibility(View.GONE);
                    }
                }
            });
        }

        final View closeeventButton = findViewById(R.id.event_close_button);

        if (closeeventButton!= null)
        {
            closeeventButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(findViewById(R.id.event_filter_screen)!=null)
                    {
                        findViewById(R.id.event_filter_screen).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Returning to this screen finishes it and relaunches it with the same intent, so onCreate
        // and the data load run again from scratch.
        finish();
        startActivity(getIntent());

    }

    public ViewPager getPager()
    {
        return viewPager;
    }

    @Override
    public String getAnalyticsMajorString()
    {
        return "SCHEDULE";
    }

    @Override
    public String getAnalyticsMinorString()
    {
        return "";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ARG_IS_FILTER_CLICKED_EVENT = false;
        ARG_IS_FILTER_CLICKED_GAME = false;
    }

    private void convertStringToMap()
    {
        if (!TextUtils.isEmpty(filterParam))
        {
            // Splits pairs on "&" and each pair on "=". For example, "type=games&x=1" gives
            // {type=games, x=1}. A later duplicate key overwrites an earlier one, and for "a=b=c"
            // only "b" is kept. A pair with no "=" throws ArrayIndexOutOfBoundsException, which
            // onCreate catches.
            String[] gameData = filterParam.split("&");
            for (String d : gameData)
            {
                String[] data = d.split("=");
                filterMap.put(data[0], data[1]);
            }
        }
    }

    /****
     Get default tab selection from the filter parameter passed in the intent
     ***/
    private int getDefaultIndex() {
        int selectedIndex = 0;
        String filterValueToFilterMap = "";

        // Finds the map key equal to filterInfo.queryParam, ignoring case, then the item whose id
        // equals that key's value, ignoring case. For example, with queryParam "type",
        // "type=Games" and item ids ["all","games"], the result is 1. With no match the result
        // stays 0.
        if(filterMap!=null && !filterMap.isEmpty() && filterInfo!=null) {

            for (String key: filterMap.keySet()) {
                if(key.equalsIgnoreCase(filterInfo.queryParam)) {
                    filterValueToFilterMap = filterMap.get(key);
                }
            }

            if(filterItemsList!=null && !filterItemsList.isEmpty()) {
                for(FilterItem item: filterItemsList) {
                    if(item.id.equalsIgnoreCase(filterValueToFilterMap)){
                        selectedIndex = filterItemsList.indexOf(item);
                    }
                }

            }
        }
        return selectedIndex;

    }

}
