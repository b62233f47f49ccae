/*
 * Loads a venue's amenity data and lets the user browse it three ways: a drill-down category list,
 * a free-text search list, and a web map of the venue, switched from titlebar buttons. onCreate
 * takes the venue id and any already-parsed Venue from the intent; loadWithNode builds the Venue
 * and its Categories from the loaded XML; populateTitlebar, populateViews and populate then build
 * the screen. The field activityMode holds the pane on screen, and searchMode holds the last list
 * pane the user picked. Picking an eatery opens MenuFragment on the back stack. Back first closes
 * that menu, then steps up the category levels or leaves the map.
 */
package com.belravel.nba.mobile.locator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.Keywords;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.locator.data.Venue;
import com.belravel.nba.mobile.locator.list.CategoryListAdapter;
import com.belravel.nba.mobile.locator.list.SearchListAdapter;
import com.belravel.nba.mobile.locator.map.LocatorMapWebView;
import com.belravel.nba.mobile.locator.map.MapWebView;
import com.belravel.nba.mobile.locator.menu.MenuFragment;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own list items and for every button and overlay it wires up,
 * and as the map's listener for amenity detail requests.
 */
public class WebLocatorActivity extends LoadingActivity implements AdapterView.OnItemClickListener, MapWebView.AmenityDetailRequestListener {
    /**
     * Read only in populateViews: when true the screen opens on the map, otherwise on the search
     * list; in both cases searchMode ends up SEARCH.
     */
    public static boolean DEFAULT_TO_MAP = false;

    @BindView(R.id.locator_activity_view_map) View viewMap;
    @BindView(R.id.locator_activity_view_categories) View viewCategories;
    @BindView(R.id.locator_activity_view_search) View viewSearch;


    /**
     * Set in populateTitlebar from the titlebar's segmented center view, not by the view binding.
     */
    View buttonCategories;
    private View buttonSearch;
    private View buttonMap;

    @BindView(R.id.locator_activity_list_categories) ListView listCategories;
    @BindView(R.id.locator_activity_input_categories_section)  EditText buttonCategorySection;
    @BindView(R.id.locator_activity_button_section_search) View sectionOverlaySearch;

    /**
     * Both are looked up by id in populate instead of being bound with the annotated fields.
     */
    private View sectionOverlayCat;
    private ListView listSearch;

    @BindView(R.id.locator_activity_input_search_section)  EditText buttonSearchSection;
    @BindView(R.id.locator_activity_input_search_query)   AutoCompleteTextView inputSearchQuery;

    @BindView(R.id.locator_activity_map) LocatorMapWebView map;

    // -- Data -----------------------------------------------------------------------------------//
    private SearchListAdapter adapterSearch;
    private CategoryListAdapter adapterCategories;

    /**
     * The amenity and location last opened in the menu: viewMapFromMenu snaps the map to them, and
     * pressing back on the map reopens the menu with them.
     */
    private Amenity menuAmenity;
    private Location menuLocation;

    private Categories categories;
    /**
     * Comes either from the EXTRA_DATA_VENUE intent extra or from loadWithNode; while it is null,
     * onBackButtonPressed and onAmenityDetailRequested treat the venue as not loaded yet.
     */
    private Venue data;

    public static final String EXTRA_VENUE_ID   = "extra venue id";
    public static final String EXTRA_DATA_VENUE = "extra data venue";

    MenuFragment menuFragment;

    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the intent extra
     * or with the R.string.venue_id default.
     */
    private static String venueId;
    /**
     * True only between viewMapFromMenu and the next back press on the map, which then reopens the
     * menu instead of returning to the list.
     */
    private boolean viewingMapFromMenu;

    /**
     * activityMode is the pane on screen; searchMode is CATEGORIES or SEARCH, the pane the map
     * toggle and back return to. For example, CATEGORIES, then the map button, gives MAP; pressing
     * the map button again gives CATEGORIES.
     */
    private ActivityMode activityMode;
    private ActivityMode searchMode;

    private InputMethodManager inputMethodManager;

    private enum ActivityMode {
        MAP, CATEGORIES, SEARCH
    }

    // LIFECYCLE =========================================================================================================================== LIFECYCLE
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The extras are read before super.onCreate, so venueId and data are already set when the
        // base class's setup runs. Without EXTRA_VENUE_ID the id falls back to R.string.venue_id.
        Intent intent = super.getIntent();
        if (intent.hasExtra(EXTRA_DATA_VENUE)){
            this.data = (Venue) intent.getSerializableExtra(EXTRA_DATA_VENUE);
        }
        if (intent.hasExtra(EXTRA_VENUE_ID))
            venueId = intent.getStringExtra(EXTRA_VENUE_ID);
        else
            venueId = getString(R.string.venue_id);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stores the parsed venue under the same key the intent extra uses.
        if (data != null)
            outState.putSerializable(EXTRA_DATA_VENUE, data);

    }

    /** LOADING **/
    @Override
    protected int getAnalyticsMajorResource()   { return R.string.analytics_res_major_locator; }

    @Override
    protected String getLoadingUrl()
    {
        // Joins base URL, venue path and id with no separator added; the R.string.venue_id default
        // applies when venueId is null.
        Resources r = getResources();
        if (venueId == null)
            return r.getString(R.string.venue_base_url) + r.getString(R.string.LOADING_PATH_VENUE) + r.getString(R.string.venue_id);
        else
            return r.getString(R.string.venue_base_url) + r.getString(R.string.LOADING_PATH_VENUE) + venueId;
    }

    @Override
    protected int getCannedLoadingId()          { return R.raw.amenity_index;  }

    @Override
    protected int getLoadingPath()              { return R.string.LOADING_PATH_VENUE; }

    @Override
    protected boolean shouldRefreshOnResume()   { return false; }

    @Override
    public void loadWithNode(Node root)
    {
        // Builds the venue model from the parsed XML root, then the category tree from the
        // "categories" config, checked against the venue's keywords; populate reads both.
        data = new Venue(root);

        categories = new Categories(ConfigLoader.retrieveConfig("categories"), data.keywords);

        DLog.v("Parsing tiling data");
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        // The segmented control replaces the action bar title in the titlebar's center.
        View center = inflate.inflate(R.layout.fanzone_locator_activity_titlebar_segmented, titlebar, false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        titlebar.setCenterView(center);
        buttonCategories = center.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_categories);
        buttonSearch     = center.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_search);
        // The map button stays disabled until the end of populate, so a tap cannot reach
        // setModeState before the adapters and map exist.
        buttonMap        = titlebar.setRightIconButton(R.drawable.icon_map, this, BaseConfig.RESOURCE_VERSION);
        buttonMap.findViewById(com.belravel.nba.bobcats.R.id.view_button_titlebar_icon).setContentDescription(getString(com.belravel.nba.bobcats.R.string.acc_titlebar_button_show_map));

        buttonMap.setEnabled(false);
    }

    @Override
    protected void populateViews()
    {
        // Resets the map-from-menu flag, inflates the layout, finds the menu fragment and binds
        // views, then picks the starting panes before the base class continues.
        viewingMapFromMenu = false;
        this.setContentView(R.layout.fanzone_locator_web_activity);
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);

        // Binding has to follow setContentView, because ButterKnife looks up the ids in the decor
        // view. buttonCategories is not bound here; populateTitlebar sets it.
        ButterKnife.bind(this);

        // Needs menuFragment from the line above; the hide is not put on the back stack, so back
        // never shows the menu again.
        hideMenuFragment();
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE ));

        if (DEFAULT_TO_MAP) {
            activityMode = ActivityMode.MAP;
            searchMode = ActivityMode.MAP;
            searchMode = ActivityMode.SEARCH;
        } else {
            activityMode = ActivityMode.SEARCH;
            searchMode = ActivityMode.SEARCH;
        }

        super.populateViews();
    }

    /**
     * hide the menu fragment by default
     */
    private void hideMenuFragment() {
        // Commits without addToBackStack, so this hide cannot be undone by back.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(menuFragment);
        ft.commit();
    }

    /**
     * The "Menu" back-stack entry lets onBackButtonPressed hide the menu again with
     * popBackStackImmediate and report the press as handled.
     */
    private void showMenuFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(menuFragment);
        ft.addToBackStack("Menu");
        ft.commit();
    }

    @Override
    protected void populate()
    {
        // The map container starts hidden; setModeState at the end of populate sets the final
        // visibility of each pane.
        viewMap.setVisibility(View.GONE);

        // Drops each category whose subcategory list is empty before the category adapter is
        // built.
        setUtilizedCategories(categories, data.keywords);

        adapterCategories = new CategoryListAdapter(this, categories, data.amenities.getAllAmenities());
        listCategories.setAdapter(adapterCategories);
        listCategories.setOnItemClickListener(this);
        sectionOverlayCat = findViewById(R.id.locator_activity_button_section_categories);
        sectionOverlayCat.setOnClickListener(this);

        listSearch = findViewById(R.id.locator_activity_list_search);
        adapterSearch = new SearchListAdapter(this,data.amenities.getAllAmenities());
        adapterSearch.setAmenities(data.amenities.getAllAmenities());
        listSearch.setAdapter(adapterSearch);
        listSearch.setOnItemClickListener(this);

        // Touching the search list hides the keyboard; returning false leaves the touch to the
        // list, so scrolling and item clicks still work.
        listSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (inputSearchQuery != null) {
                    if (inputSearchQuery.getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        inputSearchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the query text filters the search list and map again.
                updateSearchQuery();
            }
        });

        // Dropdown suggestions list every keyword of the venue.
        ArrayAdapter<String> keywordAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, data.keywords.getAllKeywords());
        keywordAdapter.setNotifyOnChange(true);
        inputSearchQuery.setAdapter(keywordAdapter);

        sectionOverlaySearch.setOnClickListener(this);

        map.setAmenities(data.amenities.getAllAmenities());
        DLog.v("venueId = "+ venueId);
        // Starts the map with the current venue id, or the R.string.venue_id default when it is
        // null.
        map.initMap(WebLocatorActivity.venueId == null ? getResources().getString(R.string.venue_id) : WebLocatorActivity.venueId);
        map.setParentActivity(this);
        map.setLevelData(data.levels);
        // Runs after both adapters exist, because the CATEGORIES and SEARCH cases read their
        // visible amenities.
        setModeState();

        // Listeners are attached last, once all the data, adapters and views they use are in
        // place.
        buttonCategories.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        buttonMap.setOnClickListener(this);
        buttonMap.setEnabled(true);
    }

    // INTERACTION ==================================================================== INTERACTION

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Every click hides the soft keyboard first if the query field is attached to a window.
        if (inputSearchQuery != null) {
            if (inputSearchQuery.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
            }
        }
        // A category click drills down one level at a time: CATEGORY shows that category's
        // subcategories, SUBCATEGORY shows the amenities indexed under the lower-cased subcategory
        // name, and AMENITIES opens the menu.
        if (parent.equals(listCategories)) {
            switch (adapterCategories.getMode()) {
                case CATEGORY:
                    adapterCategories.setSubcategoryMode((String) adapterCategories.getItem(position));
                    listCategories.invalidateViews();   // Refresh
                    break;
                case SUBCATEGORY:
                    String keyword = ((String) adapterCategories.getItem(position)).toLowerCase();
                    // The keyword index is keyed in lower case, so "Pizza" is looked up as
                    // "pizza"; the result is copied into a new list before the adapter takes it.
                    ArrayList<Amenity> subcategory_amenities = new ArrayList<>(data.keywords.getList(keyword));
                    adapterCategories.setAmenitiesMode(subcategory_amenities);
                    map.setAmenities(adapterCategories.visibleAmenities());
                    listCategories.invalidateViews();

                    break;
                case AMENITIES:
                    menuAmenity = (Amenity) adapterCategories.getItem(position);
                    // The menu always starts from the amenity's first location.
                    menuLocation = menuAmenity.get(0);

                    // allSections is true when the user's seating location has int_name 0; the
                    // menu then lists all the amenity's sections instead of the single section of
                    // its first location.
                    showMenu(menuAmenity, menuLocation, false, adapterCategories.getUserLocation().int_name == 0);
                    break;
            }
        } else if (parent.equals(listSearch)) {
            // clicked item in the search list
            menuAmenity = (Amenity) adapterSearch.getItem(position);
            menuLocation = menuAmenity.get(0);
            showMenu(menuAmenity, menuLocation, false, adapterSearch.getUserLocation().int_name == 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (inputSearchQuery != null) {
            if (inputSearchQuery.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
            }
        }
        // The category and search buttons set both modes, so the choice is remembered; the map
        // button toggles between MAP and that remembered list pane.
        if (v.equals(buttonCategories)) {
            searchMode = ActivityMode.CATEGORIES;
            activityMode = searchMode;
            setModeState();
        } else if (v.equals(buttonSearch)) {
            searchMode = ActivityMode.SEARCH;
            activityMode = searchMode;
            setModeState();
        } else if (v.equals(buttonMap)) {
            if (activityMode == ActivityMode.MAP) {
                activityMode = searchMode;
            } else {
                activityMode = ActivityMode.MAP;
            }
            setModeState();
        } else if (v.equals(sectionOverlaySearch)) {
            selectSection(true);
        } else if (v.equals(sectionOverlayCat)) {
            selectSection(false);
        } else {
            // Any other view falls through to the base class handler.
            super.onClick(v);
        }
    }

    /**
     * Shows one pane, marks its button selected and hands the map that pane's visible amenities.
     * The MAP case leaves the map's amenities and the other buttons' selected state unchanged, so
     * the map keeps the filter of the list shown before it.
     */
    public void setModeState(){
        switch (activityMode) {
            case CATEGORIES:
                viewCategories.setVisibility(View.VISIBLE);
                viewMap.setVisibility(View.GONE);

                map.setVisibility(View.GONE);
                viewSearch.setVisibility(View.INVISIBLE);

                buttonCategories.setSelected(true);
                buttonSearch    .setSelected(false);
                buttonMap       .setSelected(false);

                map.setAmenities(adapterCategories.visibleAmenities());

                break;
            case MAP:
                viewCategories.setVisibility(View.INVISIBLE);
                viewMap.setVisibility(View.VISIBLE);

                map.setVisibility(View.VISIBLE);
                viewSearch.setVisibility(View.INVISIBLE);

                buttonMap       .setSelected(true);

                break;
            case SEARCH:
                viewCategories.setVisibility(View.INVISIBLE);
                viewMap.setVisibility(View.GONE);

                map.setVisibility(View.GONE);
                viewSearch.setVisibility(View.VISIBLE);

                buttonCategories.setSelected(false);
                buttonSearch    .setSelected(true);
                buttonMap       .setSelected(false);

                map.setAmenities(adapterSearch.visibleAmenities());
                break;
        }
    }

    private void selectSection(boolean search) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // On OK, a picker type of "Section" means a section lookup and any other type means a
        // suite lookup; Cancel does nothing.
        final SectionPicker picker = new SectionPicker(this);

        builder.setView(picker);

        if (search) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SeatingLocation location = seatingLocationFromSection("Section".equals(picker.getType()), picker.getSection());
                    updateSearchSectionOrSuite(location);
                }
            });
        } else {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SeatingLocation section = seatingLocationFromSection("Section".equals(picker.getType()), picker.getSection());
                    updateCategorySectionOrSuite(section);
                }
            });

        }
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Looks in sections_map or suites_map by id; an unknown id gives a new blank SeatingLocation,
     * so callers never get null.
     */
    private SeatingLocation seatingLocationFromSection(boolean isSection, String id) {
        SeatingLocation location;
        if (isSection)
            location = data.seating.sections_map.get(id);
        else
            location = data.seating.suites_map.get(id);
        if (location == null)
            location = new SeatingLocation();
        DLog.v("Found location: " +location.name +" is suite: "+location.is_suite);
        return location;
    }

    private void updateSearchSectionOrSuite(SeatingLocation seatingLocation) {
        if (seatingLocation.is_suite) {
            // The label uses the map_suite or map_section format; the adapter's user location set
            // below also decides allSections in onItemClick.
            buttonSearchSection.setText(getString(R.string.map_suite, seatingLocation.name));
        } else {
            buttonSearchSection.setText(getString(R.string.map_section, seatingLocation.name));
        }
        adapterSearch.setUserLocation(seatingLocation);
        listSearch.invalidateViews();
        setSection(seatingLocation);
    }

    private void updateCategorySectionOrSuite(SeatingLocation seatingLocation) {
        if (seatingLocation.is_suite) {
            // Same steps as updateSearchSectionOrSuite, applied to the category pane's label,
            // adapter and list.
            buttonCategorySection.setText(getString(R.string.map_suite, seatingLocation.name));
        } else {
            buttonCategorySection.setText(getString(R.string.map_section, seatingLocation.name));
        }
        adapterCategories.setUserLocation(seatingLocation);
        listCategories.invalidateViews();
        setSection(seatingLocation);
    }

    /**
     * Looks the name up again in the matching map; if it isn't a key there, the map's seating
     * location is left as it was.
     */
    private void setSection(SeatingLocation seatingLocation) {
        String section = seatingLocation.name;
        if (seatingLocation.is_suite) {
            if (data.seating.suites_map.containsKey(section)) {
                map.setSeatingLocation(data.seating.suites_map.get(section));
            }
        } else   {
            if (data.seating.sections_map.containsKey(section)) {
                map.setSeatingLocation(data.seating.sections_map.get(section));
            }
        }
    }

    private void updateSearchQuery() {
        // Lower-cases the query. Empty text restores every amenity; otherwise the whole text is
        // looked up as one keyword, so "Nachos" shows the list under "nachos".
        String text = inputSearchQuery.getText().toString().toLowerCase();
        ArrayList<Amenity> temp = new ArrayList<>();
        if (text.length() == 0) {
            temp.addAll(data.amenities.getAllAmenities());
        } else {
            temp.addAll(data.keywords.getList(text));
        }
        adapterSearch.setAmenities(temp);
        map.setAmenities(adapterSearch.visibleAmenities());
        listSearch.invalidateViews();
    }

    // REMOVE EMPTY CATEGORIES =============================================================================================== REMOVE EMPTY

    private void setUtilizedCategories(Categories categories, Keywords keywords){

        // Removes each category whose subcategory list is empty, so the category list shows no
        // dead ends.
        for (String category : categories.getCategories()){
            ArrayList<String> subcategories = categories.get(category);
            if (subcategories.isEmpty())
                categories.removeCategory(category);
        }
    }

    public void viewMapFromMenu() {
        // Closes the menu first, then records where the map was opened from, so back on the map
        // can reopen it.
        getSupportFragmentManager().popBackStackImmediate();
        viewingMapFromMenu = true;
        map.snapTo(menuAmenity, menuLocation);
        activityMode = ActivityMode.MAP;
        setModeState();
    }

    public void setListMode() {
        // Returns to the list pane the user last picked.
        activityMode = searchMode;
        setModeState();
    }

    /**
     * Switches to the list pane, titles the bar with the amenity name, and passes the menu either
     * all the amenity's sections or the location's single section as text, before showing it on
     * the back stack.
     */
    private void showMenu(final Amenity amenity, final Location location, boolean deeplinked, boolean allSections) {
        menuAmenity = amenity;
        menuLocation = location;
        setListMode();
        titlebar.setCenterTitle(amenity.name);
        String sections = (allSections)?amenity.getAllSections():String.valueOf(location.section);
        menuFragment.setData(amenity, sections,deeplinked);
        showMenuFragment();
    }

    @Override
    public void onBackPressed() {
        if (!onBackButtonPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when it handled back. It checks in order: an open menu is closed; no data means
     * not handled; the category pane climbs one level; the map either reopens the menu (with all
     * sections) or returns to the list. The search pane and the top category level fall through to
     * the system back.
     */
    public boolean onBackButtonPressed() {
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        } else if (data == null) {
            return false;
        }

        switch (activityMode) {

            case CATEGORIES:
                switch (adapterCategories.getMode()) {
                    case SUBCATEGORY:
                        // From SUBCATEGORY it goes back to the category list; from AMENITIES it
                        // goes back to the subcategory list and resets the map's amenities to
                        // match.
                        adapterCategories.setCategoryMode();
                        listCategories.invalidateViews();
                        return true;
                    case AMENITIES:
                        adapterCategories.setSubcategoryMode();
                        map.setAmenities(adapterCategories.visibleAmenities());
                        listCategories.invalidateViews();
                        return true;
                    case CATEGORY:
                    default:
                        return false;
                }
            case MAP:
                if (viewingMapFromMenu) {
                    viewingMapFromMenu = false;
                    showMenu(menuAmenity, menuLocation, false, true);
                } else {
                    activityMode = searchMode;
                    setModeState();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onAmenityDetailRequested(final Location loc) {
        DLog.v("Amenity listener informed for location id: "+loc.id+" name: "+loc.name);
        if (data == null)
            return;
        Amenity tmp = data.amenities.get(loc.id);
        if (tmp != null && tmp.type == Amenity.Type.EAT) {
            final Amenity amenity = tmp;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMenu(amenity, loc,true, false);
                }
            });
        } else {
            DLog.v("Could not find amenity for location");
        }
    }

    // INTERFACES ============================================================================================================================ INTERFACES
    public interface MapWebViewLoadedListener
    {
        void onMapWebViewLoaded();
    }
}
