/*
 * Shows one tab of a venue calendar: it loads an XML schedule for one filter category, turns its
 * Event nodes into game and event items, and lists them in a RecyclerView. newInstance packs the
 * tab's filter item into arguments, onCreate reads the query parameter, the loading URL is built
 * from that parameter and the item id, and onDataAvailable handles the parsed response. The filter
 * spinners and apply buttons sit in the hosting activity's layout and share static lists and
 * selections on FilterScheduleActivity with every other tab. Applying a filter writes the filtered
 * list and flags into those statics, then finishes and restarts the activity, so the next
 * onDataAvailable shows the filtered list. Favorite keys and ids are kept in two SharedPreferences
 * files.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.events.CalendarTeam;
import com.belravel.nba.mobile.calendar.events.GameEventCombinedData;
import com.belravel.nba.mobile.data.Filter;
import com.belravel.nba.mobile.data.FilterItem;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The response is loaded as a Node tree, so every lookup below goes by child or attribute name.
 */
public class FilterScheduleFragment extends RxLoadingFragment<Node> {
    FilterScheduleFragment fragment;

    FilterScheduleAdapter scheduleAdapter;
    /**
     * Each Set gathers distinct values from the loaded items in populateSpinner, and the matching
     * ArrayList gets a copy of that set's contents.
     */
    Set<String> eventTypeSet;
    Set<String> opponentSet;
    Set<String>  eventSet;
    Set<String> seasonSet;
    ArrayList<String> eventTypeList;
    ArrayList<String> opponentList;
    ArrayList<String> eventList;
    ArrayList<String> seasonList;
    ArrayList<String> homeawayList;
    /**
     * Month and date values use LinkedHashSet in populateSpinner, so they keep the order in which
     * the items list them.
     */
    Set<String> monthsSet;
    ArrayList<String> monthsList;


    /**
     * Each spinner is found in the activity's view tree, not in this fragment's layout, so every
     * tab binds the same widgets.
     */
    Spinner opponentSpinner;
    Spinner homeawaySpinner;
    Spinner seasonSpinner;
    Spinner eventSpinner;
    Spinner eventTypeSpinner;
    Spinner monthSpinner;
    Spinner arenaEventSpinner;

    Spinner dateSpinner;
    Set<String> dateSet;
    ArrayList<String> dateList;
    /**
     * Each adapter is rebuilt on every populateSpinner call over the activity-wide choice lists,
     * with homeAwayAdapter as the one exception.
     */
    ArrayAdapter opponentAdapter;
    ArrayAdapter homeAwayAdapter;
    ArrayAdapter eventTypeAdapter;
    ArrayAdapter gamesFilterAdapter;
    ArrayAdapter monthAdapter;
    ArrayAdapter dateAdapter;
ArrayAdapter seasonAdapter;
    ArrayAdapter eventsFilterAdapter;


    private static final String ARG_LOADING_PATH_ID = "LOADING_PATH_ID";
    private static final String ARG_FILTER_ITEM = "LOADING_FILTER_ITEM";
    private static final String TAB_LABEL = "TAB_LABEL";
    private static final String QUERY_PARAM = "QUERY_PARAM";
    public static int selectedTabPosition;
    Button applyFilterButton;
    Button applyFilterButtonEvent;

    /**
     * Id of this tab's filter item, taken from the arguments in onCreateView and used to look the
     * item up in the response's Filter node.
     */
    public String catergoryId;
    /**
     * Its name decides whether the response's FavoriteKey is saved as the game key or as the event
     * key.
     */
    public FilterItem filterItem;
    /**
     * Name of the child element (events) or attribute (games) that identifies a favorite; it is
     * refreshed from preferences for each parsed item.
     */
    public String eventFavKeyNode;
    public String eventFavKeyValue;
    public String gameFavKeyValue;
    public String gameFavKeyNode;


    private Filter filterInfo;

    RecyclerView recyclerView;

    View filterScreenView, eventFilterScreenView;

    /**
     * Set from the response's ShowMyEventsOnly child; when true, only items whose url or id is
     * stored as a favorite are listed.
     */
    public boolean showMyEventsOnly;
    public String queryParameter;

    /**
     * Two preference files: shared holds event favorites and their key, sharedGames holds game
     * favorites and their key.
     */
    SharedPreferences shared, sharedGames;

    {
        // These defaults hold until onCreate reads QUERY_PARAM and the response sets
        // ShowMyEventsOnly.
        showMyEventsOnly = false;
        queryParameter = "category";

    }

    public static Fragment newInstance(FilterItem filterItem, Filter filter) {


        // The id becomes the loading path id used in the URL, the name becomes the analytics tab
        // label, and the filter's queryParam becomes the URL's parameter name.
        Bundle args = new Bundle();
        args.putParcelable(ARG_FILTER_ITEM, filterItem);
        args.putString(ARG_LOADING_PATH_ID, filterItem.id);
        args.putString(TAB_LABEL, filterItem.name);
        args.putString(QUERY_PARAM, filter.queryParam);

        final FilterScheduleFragment fragment = new FilterScheduleFragment();

        // The fragment is registered in the activity's static list before its arguments are set.
        // Arguments are read later, in onCreate, onCreateView and the URL callable.
        if (!FilterScheduleActivity.listoffrags.contains(fragment)) {
            FilterScheduleActivity.listoffrags.add(fragment);
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate starts the load, whose URL names the query parameter: read it first
        Bundle args = getArguments();
        if (args != null && args.containsKey(QUERY_PARAM)) {
            queryParameter = args.getString(QUERY_PARAM);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The event apply handler sets this flag just before restarting the activity, so after the
        // restart the pager opens its second page.
        if (FilterScheduleActivity.IS_EVENT_FILTER_ACTIVATED) {
            ((FilterScheduleActivity) getActivity()).getPager().setCurrentItem(1);
        }

        // Both preference handles must exist before onDataAvailable, which reads and writes them
        // for every response.
        shared = getContext().getSharedPreferences("listofeventids", Context.MODE_PRIVATE); // storing favorite event keys
        sharedGames = getContext().getSharedPreferences("listofgameids", Context.MODE_PRIVATE); ;  // storing favorite game keys

        // The recycler view is looked up in the view returned by the base class, while the filter
        // widgets below come from the activity.
        View v =  (View) super.onCreateView(inflater, container, savedInstanceState);

        opponentSpinner = (Spinner) getActivity().findViewById(R.id.oppponent_spinner);
        homeawaySpinner = (Spinner) getActivity().findViewById(R.id.homeaway_spinner);
        seasonSpinner = (Spinner) getActivity().findViewById(R.id.season_spinner);
        eventSpinner = (Spinner) getActivity().findViewById(R.id.event_spinner);
        arenaEventSpinner = (Spinner) getActivity().findViewById(R.id.arena_event_spinner);

        dateSpinner = (Spinner) getActivity().findViewById(R.id.when_spinner);
        eventTypeSpinner = (Spinner) getActivity().findViewById(R.id.event_type_spinner);
        monthSpinner = (Spinner) getActivity().findViewById(R.id.month_spinner);

        applyFilterButton = (Button) getActivity().findViewById(R.id.apply_filter_button);
        applyFilterButtonEvent = (Button) getActivity().findViewById(R.id.apply_filter_button_event);


        filterScreenView = getActivity().findViewById(R.id.filter_screen);
        eventFilterScreenView = getActivity().findViewById(R.id.event_filter_screen);

        Bundle args = getArguments();

        // Analytics tab names are prefixed with "E|"; without a label the tab is reported as
        // Hometown Events.
        String tabName = "E|Hometown Events";
        if (args != null && args.containsKey(TAB_LABEL)) {
            tabName = "E|" + args.getString(TAB_LABEL);
        }

        if (args != null && args.containsKey(ARG_LOADING_PATH_ID))
            catergoryId = args.getString(ARG_LOADING_PATH_ID);
        if (args != null && args.containsKey(ARG_FILTER_ITEM))
            filterItem = args.getParcelable(ARG_FILTER_ITEM);

        AnalyticsManager.startTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), tabName);

        // The loading indicator stays visible until onDataAvailable hides it.
        showSpinner();

        recyclerView = (RecyclerView) v.findViewById(R.id.venue_calendar_list);
        return v;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain venue_calendar_list, which onCreateView looks up in the
        // returned view.
        return R.layout.filter_schedule_events_list;
    }

    /**
     * Runs once the response is parsed: it stores the favorite key, builds the item list, fills
     * the activity-wide lists, refreshes the spinners, picks the full or filtered list for the
     * adapter, and binds the filter buttons.
     */
    @Override
    protected void onDataAvailable(Node resultNode) {

        hideSpinner();
        final ArrayList<GameEventCombinedData> eventList = new ArrayList<>();

        // The team parsed here is passed to every adapter built below.
        final CalendarTeam team = new CalendarTeam(resultNode.getChildWithName("Team"));
        showMyEventsOnly = resultNode.getBooleanChildWithName("ShowMyEventsOnly");
        // The category's own filter item is looked up from the response's Filters node; here it is
        // only logged.
        final Filter filter = new Filter(resultNode.getChildWithName("Filters").getChildWithName("Filter"));
        FilterItem itemFilter = filter.getItembyId(catergoryId);
        DLog.v("check!!!!", "CategoryID: " + catergoryId + " name: " + itemFilter.name);

        // get favorite key node and save it to shared preferences
        if (filterItem != null && filterItem.name.toLowerCase().contains("Game".toLowerCase())) {   // favorite key node for games

            // A tab whose item name contains "game" in any case saves the response's FavoriteKey
            // as the game key, and any other tab saves it as the event key. If the response has no
            // FavoriteKey, the field keeps the value from an earlier response on this fragment and
            // that value is saved again.
            if (resultNode.hasChildWithName("FavoriteKey")) {
                gameFavKeyNode = resultNode.getTextForChild("FavoriteKey");
            }

            if (gameFavKeyNode != null) {
                DLog.v("check!!!!", "Fav key: " + gameFavKeyNode);
                saveGameFavoriteKey(gameFavKeyNode);
            }
        }

        else {                                                      // favorite key node for events

            if (resultNode.hasChildWithName("FavoriteKey")) {
                eventFavKeyNode = resultNode.getTextForChild("FavoriteKey");
            }

            if (eventFavKeyNode != null) {
                DLog.v("check!!!!", "Fav key: " + eventFavKeyNode);
                saveEventFavoriteKey(eventFavKeyNode);
            }
        }


      // gives the list of favorite event ids added to shared preferences
       ArrayList<String> listFavoriteEvents = retrieveSharedEvents();

        // gives the list of favorite game ids added to shared preferences
        ArrayList<String> listFavoriteGames = retrieveSharedGames();


        // Each Event child becomes one GameEventCombinedData; its itemType decides whether it
        // counts as a game or an event.
        for (Node eventNode : resultNode.getChildrenWithName("Event")) {    // get event node and save data
            try {
                final GameEventCombinedData data = new GameEventCombinedData(eventNode);

                // Assigned favorite key values
                eventFavKeyNode = shared.getString("EventFavKey","Url");

                // The keys are re-read from preferences for every item, so a key saved by another
                // tab's response also applies here; with nothing saved, events are keyed by their
                // Url child and games by their Id attribute.
                gameFavKeyNode = sharedGames.getString("GameFavKey","Id");

                // assign favorite event value to its variable
                if (eventFavKeyNode != null && data.itemType.toString().equalsIgnoreCase("EVENT")) {

                    // Event favorites are keyed by a child element's text, while game favorites
                    // (below) are keyed by an attribute of the Event node.
                    String newFavKeyValue = eventNode.getTextForChild(eventFavKeyNode);
                    if (!TextUtils.isEmpty(newFavKeyValue))
                    eventFavKeyValue = newFavKeyValue;
                }

                // assign favorite game value to its variable
                if (gameFavKeyNode != null && data.itemType.toString().equalsIgnoreCase("GAME")) {

                    String newKeyValue = eventNode.getAttributeWithName(gameFavKeyNode);
                    if (!TextUtils.isEmpty(newKeyValue))
                        gameFavKeyValue = newKeyValue;
                }

                // filter out event nodes based on favorite keys
                if (showMyEventsOnly) {

                    // An item is kept when its url matches a stored event favorite or its id
                    // matches a stored game favorite, ignoring case. For example, a stored id "g7"
                    // keeps an item whose id is "G7".
                    if (listFavoriteEvents != null && !listFavoriteEvents.isEmpty()) {
                        for (String favoriteUrl : listFavoriteEvents) {    // if showMyEventsOnly is true and if an event matches with url of shared preferences, add it to event list. otherwise ignore event node
                            if (favoriteUrl.equalsIgnoreCase(data.url)) {
                                DLog.v("check!!!!", "event added: " + favoriteUrl + " event fav value: " + eventFavKeyValue +" event url: " + eventNode.getTextForChild("Url"));

                                eventList.add(data);
                            }
                        }
                    }

                    if (listFavoriteGames != null && !listFavoriteGames.isEmpty()) {
                        for (String favoriteId : listFavoriteGames) {    // if showMyEventsOnly is true and if a game matches with id of shared preferences, add it to event list. otherwise ignore game node
                            if (favoriteId.equalsIgnoreCase(data.id)) {
                                DLog.v("check!!!!", "game added: " + favoriteId + " game fav value: " + gameFavKeyValue +" game id " + eventNode.getAttributeWithName("Id"));
                                eventList.add(data);
                            }
                        }
                    }
                } else {                    // if false add event to list
                    // Without the favorites restriction every parsed item is kept, games and
                    // events alike.
                    eventList.add(data);
                }
            } catch (ParseException e) {

                // An item that cannot be parsed is logged and skipped; the loop carries on with
                // the next node.
                DLog.v("HometownSchedule", "Cannot parse Event Data" + e.getMessage());
            }
        }

        // The tab's mode follows its first item: favorites mode always uses the event spinners,
        // and otherwise a first item of type GAME switches to game spinners and the games filtered
        // list. An empty list counts as events.
        boolean isGame = false;

        if (showMyEventsOnly) {
            isGame = false;
        }

        else {
            isGame = !eventList.isEmpty() && eventList.get(0).itemType.toString().equalsIgnoreCase("GAME");
        }


        if (!showMyEventsOnly) {
            // The activity-wide lists are filled only while empty, so the first tab to load items
            // of a type fills them and later tabs reuse them; the apply handlers filter these
            // lists.
            if (FilterScheduleActivity.gamesList.size() == 0) {
                for (GameEventCombinedData event : eventList) {         // fill all the list for games
                    if (event.itemType.toString().equalsIgnoreCase("GAME")) {
                        FilterScheduleActivity.gamesList.add(event);
                    }
                }
            }


            if (FilterScheduleActivity.eventsList.size() == 0) {         // fill all the list for events
                for (GameEventCombinedData event : eventList) {
                    if (event.itemType.toString().equalsIgnoreCase("EVENT")) {
                        FilterScheduleActivity.eventsList.add(event);
                    }
                }
            }
        }


        // isClearFilter is false here, so selections saved before a restart are put back on the
        // spinners.
        populateSpinner(isGame, false);



        if (!showMyEventsOnly) {
            /* To check gamesListFiltered(mClicked list) is same as eventList(master list)
            Else switch the list based on condition
            */

            if (isGame) {
               // The full list is shown, and the stale filtered list cleared, when no filter was
               // applied and the filtered list is empty or shorter than the loaded list. Example:
               // 40 loaded games and 5 filtered ones show all 40 while the flag is false, and only
               // the 5 once the apply handler has set it.
               if (((FilterScheduleActivity.gamesListFiltered.size() == 0) || (FilterScheduleActivity.gamesListFiltered.size() < eventList.size())) && !FilterScheduleActivity.ARG_IS_FILTER_CLICKED_GAME) {
                       // show all games
                       FilterScheduleActivity.gamesListFiltered.clear();
                       scheduleAdapter = new FilterScheduleAdapter(eventList, team, getContext());
                       LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                       recyclerView.setLayoutManager(mLayoutManager);
                       recyclerView.setAdapter(scheduleAdapter);
                    }

                   else {      // show mclicked data

                   scheduleAdapter = new FilterScheduleAdapter(FilterScheduleActivity.gamesListFiltered, team, getContext());
                   LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                   recyclerView.setLayoutManager(mLayoutManager);
                   recyclerView.setAdapter(scheduleAdapter);
               }
           }

            else {

                if (((FilterScheduleActivity.eventsListFiltered.size() == 0) || (FilterScheduleActivity.eventsListFiltered.size() < eventList.size())) && !FilterScheduleActivity.ARG_IS_FILTER_CLICKED_EVENT) {

                    // show all events
                    FilterScheduleActivity.eventsListFiltered.clear();
                    scheduleAdapter = new FilterScheduleAdapter(eventList, team, getContext());
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(scheduleAdapter);
                }

                else {      // show mclicked data
                    scheduleAdapter = new FilterScheduleAdapter(FilterScheduleActivity.eventsListFiltered, team, getContext());
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(scheduleAdapter);
                }
            }
        }

        else {                  // show all my events
            // Favorites mode ignores the filtered lists and shows only the matched items.
            scheduleAdapter = new FilterScheduleAdapter(eventList, team, getContext());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(scheduleAdapter);
        }

        // The reset and apply handlers are bound only after a response arrives, since they read
        // the lists filled above.
        onClickListeners(isGame);
    }


    /**
     * Binds the reset links, which rebuild the spinners with their selections set to index 0, and
     * the two apply buttons, which filter the activity-wide lists and restart the activity.
     */
    public void onClickListeners(final boolean isGame) {
        // The reset views are looked up in the activity and may be absent, so they are
        // null-checked, unlike the apply buttons.
        final View resetGames = getActivity().findViewById(R.id.reset_games);
        if (resetGames != null)
            resetGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    populateSpinner(true, true);
                }
            });

        final View resetEvents = getActivity().findViewById(R.id.reset_events);
        if (resetEvents != null)
            resetEvents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    populateSpinner(false, true);
                }
            });


        applyFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                GameEventCombinedData event = null;
                FilterScheduleActivity.gamesListFiltered.clear();
                // The selections are saved into activity statics so that populateSpinner can
                // restore them after the restart.
                FilterScheduleActivity.selectedOpponentSpinnerValue = opponentSpinner.getSelectedItem().toString();
                FilterScheduleActivity.selectedHomeAwayValue = homeawaySpinner.getSelectedItem().toString();
                FilterScheduleActivity.selectedSeasonValue = seasonSpinner.getSelectedItem().toString();
                FilterScheduleActivity.selectedMonthValue = monthSpinner.getSelectedItem().toString();

                for (int a = 0; a < FilterScheduleActivity.gamesList.size(); ++a) {
                    event = FilterScheduleActivity.gamesList.get(a);
                    // A game passes when each of opponent, season and month is "all" or equals the
                    // game's value, ignoring case. Example: opponent "All", season "Playoffs" and
                    // month "All" keep only games whose seasonType is Playoffs.
                    if ((opponentSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || event.opponent.fullName.equalsIgnoreCase(opponentSpinner.getSelectedItem().toString())) &&
                            (seasonSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || event.seasonType.equalsIgnoreCase(seasonSpinner.getSelectedItem().toString())) &&
                            (monthSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || event.event_month_year.equalsIgnoreCase(monthSpinner.getSelectedItem().toString()))) {
                        // Home/away: "all" keeps every passing game, "home" keeps games with
                        // is_home set, and any other choice keeps games without it.
                        if (homeawaySpinner.getSelectedItem().toString().equalsIgnoreCase("all")) {
                            FilterScheduleActivity.gamesListFiltered.add(event);
                        } else if (homeawaySpinner.getSelectedItem().toString().equalsIgnoreCase("home")) {
                            if (event.is_home)
                                FilterScheduleActivity.gamesListFiltered.add(event);
                        } else if (!event.is_home)
                            FilterScheduleActivity.gamesListFiltered.add(event);
                    }
                }

                filterScreenView.setVisibility(View.GONE);
                FilterScheduleActivity.ARG_IS_FILTER_CLICKED_GAME = true;
                FilterScheduleActivity.IS_EVENT_FILTER_ACTIVATED = false;

                // The activity is finished and a new instance of the same class is started; the
                // fragments of the new instance read the flags set above and show the filtered
                // list.
                getActivity().finish();
                Intent i = new Intent(getContext(), getActivity().getClass());
                i.putExtra("game",FilterScheduleActivity.ARG_IS_FILTER_CLICKED_GAME);
                i.putExtra("opponentSelected", true);
                i.putExtra("homeAwaySelected", true);
                i.putExtra("seasonSelected", true);
                startActivity(i);

            }
        });


        applyFilterButtonEvent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                // Events are filtered by date and event type only: each must be "all" or equal the
                // event's date_formatted or eventTypeString, ignoring case.
                GameEventCombinedData event = null;
                FilterScheduleActivity.selectedEventTypeValue = eventTypeSpinner.getSelectedItem().toString();
                FilterScheduleActivity.selectedDateWhenValue = dateSpinner.getSelectedItem().toString();

                FilterScheduleActivity.eventsListFiltered.clear();
                for (int a = 0; a < FilterScheduleActivity.eventsList.size(); ++a) {
                    event = FilterScheduleActivity.eventsList.get(a);
                    if ((dateSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || event.date_formatted.equalsIgnoreCase(dateSpinner.getSelectedItem().toString())) &&
                            (eventTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || event.eventTypeString.equalsIgnoreCase(eventTypeSpinner.getSelectedItem().toString()))) {

                        FilterScheduleActivity.eventsListFiltered.add(event);
                    }
                }

                eventFilterScreenView.setVisibility(View.GONE);
                FilterScheduleActivity.ARG_IS_FILTER_CLICKED_EVENT = true;
                // Setting this flag makes onCreateView in the restarted activity move the pager to
                // the events page.
                FilterScheduleActivity.IS_EVENT_FILTER_ACTIVATED = true;

                getActivity().finish();
                Intent i = new Intent(getContext(), getActivity().getClass());
                i.putExtra("event", FilterScheduleActivity.ARG_IS_FILTER_CLICKED_EVENT);
                i.putExtra("eventTypeSelected", true);
                i.putExtra("dateWhenSelected", true);
                startActivity(i);
            }
        });
    }


    @Override
    protected Class<Node> getClazz() {
        // Type token for the RxLoadingFragment generic; it matches the Node that onDataAvailable
        // receives.
        return Node.class;
    }


    @Override
    protected Observable<String> getLoadingUrlObservable() {

        // fromCallable defers building the URL until subscription, so arguments and queryParameter
        // are read then. Example: queryParameter "category", item id "12" and preview mode on give
        // the base URL, the venue calendar path, then "/preview?category=12".
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Bundle args = getArguments();
                return Config.getBaseUrl() + getString(R.string.LOADING_PATH_VENUE_CALENDAR) +
                        (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "") + "?" + queryParameter + "=" + (args.getString(ARG_LOADING_PATH_ID));
            }
        });
    }



    /**
     * Collects distinct spinner choices from the activity's games or events list, fills the
     * activity-wide choice lists once, binds adapters to every spinner and restores saved
     * selections; isClearFilter forces each restored spinner back to index 0.
     */
    public void populateSpinner(boolean isGame, boolean isClearFilter) {
        // The sets and lists are created once per fragment; later calls keep adding to the same
        // instances.
        if (opponentSet == null) {
            opponentSet = new HashSet<String>();
            opponentList = new ArrayList<String>();
            eventSet = new HashSet<String>();
            eventList = new ArrayList<String>();
            seasonSet = new HashSet<String>();
            seasonList = new ArrayList<String>();
            homeawayList = new ArrayList<String>();
            monthsList = new ArrayList<String>();
            monthsSet = new LinkedHashSet<>();
        }

        if (eventTypeList == null) {
            dateList = new ArrayList<String>();
            dateSet = new LinkedHashSet<>();
            eventTypeList = new ArrayList<String>();
            eventTypeSet = new HashSet<String>();
        }

        homeawayList.add("All");
        homeawayList.add("Home");
        homeawayList.add("Away");

        int selectedIndex = 0;

        if (isGame) {

            // Game mode gathers opponent names, item types, season types and month labels from
            // every game in the activity-wide list.
            for (GameEventCombinedData event : FilterScheduleActivity.gamesList) {
                opponentSet.add(event.opponent.fullName);
                eventSet.add(event.itemTypeString);
                seasonSet.add(event.seasonType);
                monthsSet.add(event.event_month_year);
            }

            opponentList.addAll(opponentSet);
            eventList.addAll(eventSet);
            seasonList.addAll(seasonSet);
            monthsList.addAll(monthsSet);


            // Each activity-wide choice list is filled only while empty, with "All" placed at
            // index 0; the apply handlers treat a selected "all" as matching every item. Example:
            // months M1 and M2 give All, M1, M2.
            if (FilterScheduleActivity.monthsListForFilter.size() == 0) {
                FilterScheduleActivity.monthsListForFilter.addAll(monthsSet);
                FilterScheduleActivity.monthsListForFilter.add(0, "All");
            }

            if (FilterScheduleActivity.opponentListForFilter.size() == 0) {
                FilterScheduleActivity.opponentListForFilter.addAll(opponentSet);
                FilterScheduleActivity.opponentListForFilter.add(0, "All");
            }

            if (FilterScheduleActivity.gamesListForFilter.size() == 0) {
                FilterScheduleActivity.gamesListForFilter.addAll(eventSet);
            }


            if (FilterScheduleActivity.seasonListForFilter.size() == 0) {
                FilterScheduleActivity.seasonListForFilter.addAll(seasonSet);
                FilterScheduleActivity.seasonListForFilter.add(0, "All");
            }
        }


        else {
            // Event mode gathers event types, formatted dates and item types from every event in
            // the activity-wide list.
            for (GameEventCombinedData event : FilterScheduleActivity.eventsList) {
                eventTypeSet.add(event.eventTypeString);
                dateSet.add(event.date_formatted);
                eventSet.add(event.itemTypeString);
            }

            eventTypeList.addAll(eventTypeSet);
            dateList.addAll(dateSet);

            if (FilterScheduleActivity.eventTypeListForFilter.size() == 0) {
                FilterScheduleActivity.eventTypeListForFilter.addAll(eventTypeSet);
                FilterScheduleActivity.eventTypeListForFilter.add(0, "All");
            }

            if (FilterScheduleActivity.dateListForFilter.size() == 0) {
                FilterScheduleActivity.dateListForFilter.addAll(dateSet);
                FilterScheduleActivity.dateListForFilter.add(0, "All");
            }

            if (FilterScheduleActivity.eventsListForFilter.size() == 0) {
                FilterScheduleActivity.eventsListForFilter.addAll(eventSet);
                FilterScheduleActivity.eventsListForFilter.add(0, "All");
            }

        }

        // Adapters are backed by the activity-wide lists, so every tab offers the same choices.
        opponentAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, FilterScheduleActivity.opponentListForFilter);
        opponentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        gamesFilterAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, FilterScheduleActivity.gamesListForFilter);
        gamesFilterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        seasonAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, FilterScheduleActivity.seasonListForFilter);
        seasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        homeAwayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, homeawayList);
        homeAwayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        eventTypeAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, FilterScheduleActivity.eventTypeListForFilter);
        eventTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dateAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, FilterScheduleActivity.dateListForFilter);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        eventsFilterAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, FilterScheduleActivity.eventsListForFilter);
        eventsFilterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        monthAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_item, FilterScheduleActivity.monthsListForFilter);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Log.d("FILTERSCHEDULEFRAGMENT ", "opp " + opponentList.size() + " seasonlist " + seasonList.size());
        opponentSpinner.setAdapter(opponentAdapter);


        // populate prioir value
        if (FilterScheduleActivity.selectedOpponentSpinnerValue != null) {

            // getPosition finds the saved value's index by equality; for example a saved "Home"
            // maps to index 1 in All, Home, Away.
            int opponentValueIndex = opponentAdapter.getPosition(FilterScheduleActivity.selectedOpponentSpinnerValue);

            if (FilterScheduleActivity.selectedOpponentSpinnerValue.trim().isEmpty() || isClearFilter) { // if value is empty or the clear filter link is clicked, set index to all (index =0)
                selectedIndex = 0;
            }

            else {
                selectedIndex = opponentValueIndex;
            }
            opponentSpinner.setSelection(selectedIndex);
        }


        eventSpinner.setAdapter(gamesFilterAdapter);
        seasonSpinner.setAdapter(seasonAdapter);

        // populate prior value
        if (FilterScheduleActivity.selectedSeasonValue != null) {

            // Same restore rule as the opponent spinner: a blank saved value or a reset chooses
            // index 0, otherwise the saved value's position.
            int seasonIndex = seasonAdapter.getPosition(FilterScheduleActivity.selectedSeasonValue);
            if (FilterScheduleActivity.selectedSeasonValue.trim().isEmpty() || isClearFilter) {
                selectedIndex = 0;
            }

            else {
                selectedIndex = seasonIndex;
            }
            seasonSpinner.setSelection(selectedIndex);
        }

        homeawaySpinner.setAdapter(homeAwayAdapter);

        // populate prior value
        if (FilterScheduleActivity.selectedHomeAwayValue != null) {

            int homeAwayIndex = homeAwayAdapter.getPosition(FilterScheduleActivity.selectedHomeAwayValue);
            if (FilterScheduleActivity.selectedHomeAwayValue.trim().isEmpty() || isClearFilter) {
                selectedIndex = 0;
            }

            else {
                selectedIndex = homeAwayIndex;
            }
            homeawaySpinner.setSelection(selectedIndex);
        }

        dateSpinner.setAdapter(dateAdapter);

        // populate prior values
        if (FilterScheduleActivity.selectedDateWhenValue != null) {

            // Dates and event types are restored the same way, from the values the event apply
            // handler saved.
            int dateIndex = dateAdapter.getPosition(FilterScheduleActivity.selectedDateWhenValue);
            if (FilterScheduleActivity.selectedDateWhenValue.trim().isEmpty() || isClearFilter) {
                selectedIndex = 0;
            }

            else {
                selectedIndex = dateIndex;
            }
            dateSpinner.setSelection(selectedIndex);
        }
        eventTypeSpinner.setAdapter(eventTypeAdapter);

        // populate prior values
        if (FilterScheduleActivity.selectedEventTypeValue != null) {

            int eventTypeIndex = eventTypeAdapter.getPosition(FilterScheduleActivity.selectedEventTypeValue);
            if (FilterScheduleActivity.selectedEventTypeValue.trim().isEmpty() || isClearFilter) {
                selectedIndex = 0;
            }

            else {
                selectedIndex = eventTypeIndex;
            }
            eventTypeSpinner.setSelection(selectedIndex);
        }

        // The arena events spinner gets the event item types gathered in event mode, with "All"
        // first.
        arenaEventSpinner.setAdapter(eventsFilterAdapter);

        monthSpinner.setAdapter(monthAdapter);

        // populate prior value
        if (FilterScheduleActivity.selectedMonthValue != null) {

            // The month selection is restored from the value the game apply handler saved, or set
            // to index 0 on a reset or blank value.
            int monthValueIndex = monthAdapter.getPosition(FilterScheduleActivity.selectedMonthValue);
            if (FilterScheduleActivity.selectedMonthValue.trim().isEmpty() || isClearFilter) {
                selectedIndex = 0;
            }
            else {
                selectedIndex = monthValueIndex;
            }
            monthSpinner.setSelection(selectedIndex);
        }
    }



    // function to get the list of favorite game ids from shared preferences
    public ArrayList<String> retrieveSharedGames () {
        // Reads the GAMES_LIST string set from the game preferences; when none is stored an empty
        // list is returned, never null, and the order follows the set's iteration.
        Set<String> setFavoriteGames =  sharedGames.getStringSet("GAMES_LIST", null);
        ArrayList<String> listFavoriteIds = new ArrayList<>();
        if (setFavoriteGames != null) {
            listFavoriteIds.addAll(setFavoriteGames);
            Log.d("FILTERSCHEDULEFRAGMENT", " retrieveSharedValue not null -- " + setFavoriteGames);
        }

        else  {
            Log.d("FILTERSCHEDULEFRAGMENT", " set is null");
        }
        return listFavoriteIds;
    }



        // function to get the list of favorite event ids from shared preferences
        public ArrayList<String> retrieveSharedEvents () {
            // Reads the EVENTS_LIST string set from the event preferences; with none stored the
            // result is an empty list.
            Set<String> setFavoriteEvents =  shared.getStringSet("EVENTS_LIST", null);
            ArrayList<String> listFavoriteUrls = new ArrayList<>();
            if (setFavoriteEvents != null) {
                listFavoriteUrls.addAll(setFavoriteEvents);
                Log.d("FILTERSCHEDULEFRAGMENT", " retrieveSharedValue not null -- " + setFavoriteEvents);
            }

            else  {
                Log.d("FILTERSCHEDULEFRAGMENT", " set is null");
            }
            return listFavoriteUrls;
        }



    // function to save the Game favorite key value to shared preferences
    public void saveGameFavoriteKey(String eventFavKey) {
        // commit writes synchronously, so the GameFavKey read that follows in onDataAvailable's
        // item loop sees the new key.
        SharedPreferences.Editor edit = sharedGames.edit();
        edit.putString("GameFavKey", eventFavKey);
        edit.commit();
    }


    // function to save the event favorite key value to shared preferences
    public void saveEventFavoriteKey(String eventFavKey) {
        // Stored under EventFavKey; onDataAvailable reads it back for each item, falling back to
        // "Url" when unset.
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("EventFavKey", eventFavKey);
        edit.commit();
    }
}
