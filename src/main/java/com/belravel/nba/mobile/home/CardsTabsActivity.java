/*
 * Shows a screen of tabbed card lists loaded from the cards endpoint, with an optional extra card
 * list above the tabs. buildIntent packs a parent YCUrl and its path, title, analytics and
 * game/week/league values into the Intent, and onCreate unpacks them into fields. The
 * RxLoadingActivity overrides supply the loading URL, headers and query parameters from those
 * fields, and onDataAvailable receives the parsed WaistbandData. It copies missing query
 * parameters into every tab action and into the above-tabs list source, then builds the pager,
 * selects the default tab, styles the bars and mounts the extra list. The permission callback
 * turns on geofencing after a location grant and can go on to ask for background location.
 */
package com.belravel.nba.mobile.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.bus.events.UserActionUpdateEvent;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.util.Pair;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.home.data.WaistbandData;
import com.belravel.nba.mobile.home.fragment.CardListFragment;
import com.belravel.nba.mobile.home.fragment.HomeFragmentPagerAdapter;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer;
import com.belravel.nba.mobile.home.sources.GTSourceCreator;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.util.PermissionUtil;
import com.belravel.nba.mobile.util.TabLayoutHelper;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CardsTabsActivity extends RxLoadingActivity<WaistbandData>
        implements CardListFragment.InjectedParametersProvider,
        ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Shared InlineAudioPlayer instance; stopAudioPlayBack is called on it in both onPause and
     * onDestroy.
     */
    private BackgroundAudioStateHandler backgroundAudioStateHandler = InlineAudioPlayer.INSTANCE;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Query map of the parent YCUrl from KEY_YCURL_SOURCES, returned to CardListFragment through
     * getInjectedParameters; stays null when that extra is missing or not a YCUrl.
     */
    private Map<String, String> injectedParameters;
    /**
     * Set only by extractAdditionalParamFromPath; when non-null it replaces the base class map in
     * getAdditionalParametersMapObservable instead of adding to it.
     */
    private Pair<String,String> additionalPathQueryParam; //will be used if path includes query arg in the path itself
    /**
     * Path appended to Config.getCardsBaseUrl(), held without its inline query; null when the
     * Intent has no KEY_PATH, which makes the loading URL the empty string.
     */
    private String relativeLoadingPath;

    private static final String KEY_YCURL_SOURCES = "key_ycurl_sources";
    private static final String KEY_PATH = "key_path";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MAJOR = "key_major";
    private static final String KEY_MINOR = "key_minor";

    private static final String KEY_GAME_ID = "key_game_id";
    private static final String KEY_WEEK_ID = "key_week_id";
    private static final String KEY_LEAGUE = "key_league";

    /**
     * Default to empty strings so the TextUtils.isEmpty checks hold when buildIntent skipped the
     * game extras; a null extra value also reads as empty there.
     */
    private String gameId = "";
    private String weekId = "";
    private String league = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read and split before super.onCreate so relativeLoadingPath and additionalPathQueryParam
        // are already set if the base onCreate asks for the loading URL or parameters.
        if (getIntent().hasExtra(KEY_PATH)) {
            relativeLoadingPath = getIntent().getStringExtra(KEY_PATH);
            extractAdditionalParamFromPath();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_tabs);
        if (getIntent().hasExtra(KEY_TITLE)) {
            setTitle(getIntent().getStringExtra(KEY_TITLE));
        }


        // Set up the tab layout with the ViewPager.
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout.setupWithViewPager(mViewPager);
        // A missing extra also fails this check, because null is never an instance of YCUrl.
        if (getIntent().getSerializableExtra(KEY_YCURL_SOURCES) instanceof YCUrl) {
            injectedParameters = ((YCUrl) getIntent().getSerializableExtra(KEY_YCURL_SOURCES)).getQueryParameterToValueMap();
        }

        if (getIntent().hasExtra(KEY_GAME_ID)){
            gameId = getIntent().getStringExtra(KEY_GAME_ID);
        }
        if (getIntent().hasExtra(KEY_WEEK_ID)){
            weekId = getIntent().getStringExtra(KEY_WEEK_ID);
        }
        if (getIntent().hasExtra(KEY_LEAGUE)){
            league = getIntent().getStringExtra(KEY_LEAGUE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same static flag appends "/preview" to the loading URL in getLoadingUrlObservable.
        if (HiddenSettingsActivity.isInPreviewMode){
            Toast.makeText(this,"Preview mode enabled!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDataAvailable(WaistbandData data) {
        // Parameters are merged before the adapter is created, so the tab actions already carry
        // them when HomeFragmentPagerAdapter receives data.cardTabs.
        injectSourcesIntoChildTabs(data);
        injectSourcesIntoHeaderList(data.getAdditionalCardsListYcurl());
        mViewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), data.cardTabs));
        new TabLayoutHelper(mTabLayout, mViewPager)
                .setAutoAdjustTabModeEnabled(true);
        // Runs after setAdapter because it loops over the adapter count and the tabs that
        // setupWithViewPager generated from it.
        setWaistbandContentDescription(data.cardTabs);
        if(data.hideTabs){
            mTabLayout.setVisibility(View.GONE);
        }
        // First tab flagged isDefault wins, and 0 is kept when none is flagged; flags [false,
        // true, true] select index 1.
        int selectedTab = 0;
        for (int i = 0; i < data.cardTabs.size(); i++) {
            if (data.cardTabs.get(i).isDefault) {
                selectedTab = i;
                break;
            }
        }
        mViewPager.setCurrentItem(selectedTab);
        applyStyling(data);
        setupCardsListAboveWaistband(data.getAdditionalCardsListYcurl());
    }

    /**
     * Merges in two passes per tab: the parent YCUrl's query parameters, then, when a game id is
     * known, GTSourceCreator's map for league and gameId. No key is ever overwritten, so tab
     * values beat parent values, which beat generated ones; a tab with gameId=7 and a parent with
     * gameId=5 and week=3 keeps 7 and gains week=3. Nothing changes when the extra is not a YCUrl
     * or its map is null.
     */
    private void injectSourcesIntoChildTabs(@NonNull WaistbandData waistbandData) {
        if (getIntent().getSerializableExtra(KEY_YCURL_SOURCES) instanceof YCUrl) {
            YCUrl ycUrl = (YCUrl) getIntent().getSerializableExtra(KEY_YCURL_SOURCES);
            //setting the gameid, league and week from parent YCURL if it exists
            Map<String, String> params = ycUrl.getQueryParameterToValueMap();
            if(params!=null){
                for (FilterBarTab tab : waistbandData.cardTabs) {
                    injectParametersIfMissing(tab,ycUrl.getQueryParameterToValueMap());
                    /*
                    * The gameId, league and week may not exist in parent YCURL
                    * in such cases we can use the gameId, league and week
                    * to construct parameters map and inject those into child urls YCUrl
                    * */
                    if (!TextUtils.isEmpty(gameId)){
                        GTSourceCreator sourceCreator = new GTSourceCreator();
                        injectParametersIfMissing(tab,sourceCreator.constructSourcesFor(this, league, gameId));
                    }
                }
            }
        }
    }

    /**
     * Tab i is paired with filterBarTabs entry i by position; getTabAt returns null past the last
     * tab, and the check skips those positions.
     */
    private void setWaistbandContentDescription(ArrayList<FilterBarTab> filterBarTabs) {
        for (int i=0; i < mViewPager.getAdapter().getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setContentDescription(filterBarTabs.get(i).accessibilityText);
            }
        }
    }

    private void injectSourcesIntoHeaderList(@NonNull YCUrl headerSource) {
        /*
         * The header List is the list of items that are displayed above the waistband.
         * This list doesn't exist by itself, and is instead passed as an extra YCURL when the activity is
         * launched. Since the yinzAPI doesn't know about the additionalCardsListYcurl, we nee to injet the parent
         * context into the child ycurl manually.
         *
         * A sample payload for the header is
         * <header-list-alias>=<ycurl path='Cards/#SPECIFICGAMEINDICATOR' query="key=value">
         *
         * since we were able to append the game parameters to our ycurl list, we can now inject it.
         * If the gameId/week/league parameters already exists (i.e. specific game parameters for a specific game feed), dont inject them.
         *
         * If not parameters exist (i.e global feed parameters for general level game view), inject them.
         * */
        if (getIntent().getSerializableExtra(KEY_YCURL_SOURCES) instanceof YCUrl) {
            // Same two-pass merge as injectSourcesIntoChildTabs, applied to the single header
            // YCUrl: its own keys stay, then parent keys, then generated game keys.
            YCUrl ycUrl = (YCUrl) getIntent().getSerializableExtra(KEY_YCURL_SOURCES);
            //setting the gameid, league and week from parent YCURL if it exists
            Map<String, String> params = ycUrl.getQueryParameterToValueMap();
            if(params!=null){
                    injectParametersIfMissing(headerSource,params);
                    /*
                     * The gameId, league and week may not exist in parent YCURL
                     * in such cases we can use the gameId, league and week
                     * to construct parameters map and inject those into child urls YCUrl
                     * */
                    if (!TextUtils.isEmpty(gameId)){
                        GTSourceCreator sourceCreator = new GTSourceCreator();
                        injectParametersIfMissing(headerSource,sourceCreator.constructSourcesFor(this, league, gameId));
                    }
                }
        }
    }


    /**
     * Writes straight into the map returned by getQueryParameterToValueMap and returns nothing, so
     * the tab action changes only through that map. It returns early on a null action, a null
     * input map or a null existing map, and keeps an existing key even when the injected value
     * differs.
     */
    private void injectParametersIfMissing(FilterBarTab filterBarTab, Map<String,String> parametersToInject){
        YCUrl childUrl = filterBarTab.getAction();
        if (null == childUrl || parametersToInject == null) {
            return;
        }
        Map<String,String> existingParamsInChildYCUrl = childUrl.getQueryParameterToValueMap();
        if (null == existingParamsInChildYCUrl) {
            return;
        }

        for (Map.Entry<String, String> parameterToInject: parametersToInject.entrySet()) {
            if (!existingParamsInChildYCUrl.containsKey(parameterToInject.getKey())){
                existingParamsInChildYCUrl.put(parameterToInject.getKey(), parameterToInject.getValue());
            }
        }
    }

    /**
     * Same merge as the FilterBarTab overload, but on a bare YCUrl; used for the source of the
     * list above the tabs.
     */
    private void injectParametersIfMissing(YCUrl ycUrl, Map<String,String> parametersToInject){
        if (null == ycUrl || parametersToInject == null) {
            return;
        }
        Map<String,String> existingParamsInChildYCUrl = ycUrl.getQueryParameterToValueMap();
        if (null == existingParamsInChildYCUrl) {
            return;
        }

        // Existing {path: A} merged with {path: B, league: x} becomes {path: A, league: x}.
        for (Map.Entry<String, String> parameterToInject: parametersToInject.entrySet()) {
            if (!existingParamsInChildYCUrl.containsKey(parameterToInject.getKey())){
                existingParamsInChildYCUrl.put(parameterToInject.getKey(), parameterToInject.getValue());
            }
        }
    }


    private void applyStyling(WaistbandData data) {
        applyTitlebarStyling(data);
        applyTabStyling(data);
    }

    /**
     * Colors are resolved against this context before being handed to the base styling; visibility
     * is set afterwards from the same data.
     */
    private void applyTitlebarStyling(WaistbandData data) {
        super.applyTitlebarStyling(data.getTitlebarBackgroundColor(this),
                data.getTitlebarTextColor(this),
                data.getDynamicTitleBarData());

        if (data.showTitlebar()) {
            showTitlebar();
        } else {
            hideTitlebar();
        }
    }

    private void applyTabStyling(WaistbandData data) {
        mTabLayout.setBackgroundColor(data.getTabBGColor(this));
        mTabLayout.setSelectedTabIndicatorColor(data.getTabIndicatorColor(this));
        // First argument is the normal tab text color, second the selected one.
        mTabLayout.setTabTextColors(
                data.getUnselectedTabTextColor(this),
                data.getSelectedTabTextColor(this)
        );
    }

    private void setupCardsListAboveWaistband(YCUrl ycUrl) {
        // Path is looked up ignoring case, while the two analytics values below use exact-case
        // getQueryParameter.
        String path = ycUrl.getQueryParameterIgnoreCase("Path");
        ViewGroup container = findViewById(R.id.above_waistband_container);
        // The container is shown only when a path exists and is hidden otherwise, so an empty
        // header area takes no space.
        if (!TextUtils.isEmpty(path)) {
            container.setVisibility(View.VISIBLE);
            CardListFragment fragment = CardListFragment.newInstance(
                    path, ycUrl, ycUrl.getQueryParameter("majorResource"), ycUrl.getQueryParameter("minorResource"));
            setFragment(fragment, container);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Commits nothing once finish() has been called; replace() removes any fragment already in the
     * container, so a second data delivery does not stack a second list.
     */
    private void setFragment(Fragment fragment, ViewGroup container) {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment)
                    .commit();
        }
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        // fromCallable computes the URL on each subscription, reading the preview flag at that
        // moment; path "Cards/Home" with preview on gives base URL + "Cards/Home/preview".
        return Observable.fromCallable(() -> TextUtils.isEmpty(relativeLoadingPath) ? "" :
                Config.getCardsBaseUrl() + relativeLoadingPath +
                        (HiddenSettingsActivity.isInPreviewMode ? "/preview" : ""));
    }

    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        // Geo parameters are requested on every load.
        return Observable.fromCallable(() -> true);
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        // Wraps the segmentation token in a one-entry header map, hence capacity 1;
        // subscribeOn(Schedulers.io()) moves the token lookup off the subscribing thread.
        return BelravelAccountManager.getSegmentationTokenStringObservable()
                .map(s -> {
                    Map<String, String> headers = new HashMap<>(1);
                    headers.put("X-BelraVel-Segmentation-Token", s);
                    return headers;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        // A pair taken from the path replaces the base class parameters rather than joining them.
        if (additionalPathQueryParam != null) {
            return Observable.fromCallable(() -> {
                Map<String, String> params = new HashMap<>();
                params.put(additionalPathQueryParam.getKey(), additionalPathQueryParam.getValue());
                return params;
            });
        } else {
            return super.getAdditionalParametersMapObservable();
        }
    }

    /**
     * Splits at the first '?' and treats the rest as a single key=value pair:
     * "Cards/Game?gameId=12" becomes path "Cards/Game" and pair (gameId, "12"); "a?x=1&y=2" gives
     * key "x" and value "1&y=2". The text after '?' must contain '=', otherwise substring(0, -1)
     * throws.
     */
    private void extractAdditionalParamFromPath() {
        if (relativeLoadingPath.contains("?")) {
            String additonalPathParam = relativeLoadingPath.substring(relativeLoadingPath.indexOf("?") + 1);
            String key = additonalPathParam.substring(0, additonalPathParam.indexOf("="));
            String value = additonalPathParam.substring(additonalPathParam.indexOf("=") + 1);
            additionalPathQueryParam = new Pair<>(key, value);

            relativeLoadingPath = relativeLoadingPath.substring(0, relativeLoadingPath.indexOf("?"));
        }
    }

    @Override
    protected Class<WaistbandData> getClazz() {
        return WaistbandData.class;
    }

    @Override
    public String getAnalyticsMajorString() {
        // Falls back to "CARD_TABS" when the major extra is missing or empty.
        return !TextUtils.isEmpty(getIntent().getStringExtra(KEY_MAJOR)) ?
                getIntent().getStringExtra(KEY_MAJOR) : "CARD_TABS";
    }

    @Override
    public String getAnalyticsMinorString() {
        // Falls back to the raw KEY_PATH extra, which still holds any inline query because only
        // the relativeLoadingPath field is stripped.
        return !TextUtils.isEmpty(getIntent().getStringExtra(KEY_MINOR)) ?
                getIntent().getStringExtra(KEY_MINOR) : getIntent().getStringExtra(KEY_PATH);
    }

    /**
     * Writes every extra that onCreate reads. Game extras are added only when
     * shouldInjectGamesInfo is true; without them gameId stays empty, so the GTSourceCreator pass
     * is skipped and getDFPOverrideParameters returns null. A query value that is absent is stored
     * as a null extra, which hasExtra still reports as present.
     */
    public static Intent buildIntent(Context context, YCUrl ycurlSources, boolean shouldInjectGamesInfo) {
        Intent intent = new Intent(context, CardsTabsActivity.class);
        intent.putExtra(KEY_YCURL_SOURCES, ycurlSources);
        intent.putExtra(KEY_PATH, ycurlSources.getQueryParameterIgnoreCase("path"));
        intent.putExtra(KEY_TITLE, ycurlSources.getQueryParameter("title"));
        intent.putExtra(KEY_MAJOR, ycurlSources.getQueryParameter("majorResource"));
        intent.putExtra(KEY_MINOR, ycurlSources.getQueryParameter("minorResource"));
        if (shouldInjectGamesInfo){
            intent.putExtra(KEY_GAME_ID, ycurlSources.getQueryParameter("gameId"));
            intent.putExtra(KEY_LEAGUE, ycurlSources.getQueryParameter("league"));
            intent.putExtra(KEY_WEEK_ID, ycurlSources.getQueryParameter("week"));
        }
        return intent;
    }

    @Override
    public Map<String, String> getInjectedParameters() {
        return injectedParameters;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on pause as well as on destroy, so playback ends whenever the screen leaves the
        // foreground.
        backgroundAudioStateHandler.stopAudioPlayBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        backgroundAudioStateHandler.stopAudioPlayBack();
    }

    @Override
    public Map<String, String> getDFPOverrideParameters() {
        // Returns null unless a week extra was given; otherwise one entry maps the literal key
        // "week_%YCWEEK%" to "week_" + weekId, so weekId "4" gives "week_4".
        if (TextUtils.isEmpty(weekId)) {
            return null;
        } else {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("week_%YCWEEK%", "week_" + weekId);
            return parameters;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("LocationPermission", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "]");
        //TODO -> this logic will only work if the location status switched from not granted to granted
        //it may not work if user switched location status after installing
        PermissionUtil.propagateLocationPermsToRover(permissions,  grantResults);
        // PermissionUtil.propagateLocationPermsToRover above runs for every request code, before
        // this switch picks the follow-up.
        switch (requestCode) {
            // foreground location request
            case NBAHomeActivity.REQUEST_FINE_LOCATION:
                // Right after a result, a false rationale means the fine location request was
                // refused and will not be shown again; true is then stored under "Ask Location
                // Permission" in a preferences file of the same name.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //Either they denied GPS twice or they denied GPS and then
                    // went into settings to re-enable it and then disabled it again.
                    getSharedPreferences("Ask Location Permission", MODE_PRIVATE)
                            .edit().putBoolean("Ask Location Permission", true).apply();
                }
                // grantResults can be empty when the request was interrupted, so length is checked
                // before index 0.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only API levels above Q (Android 11 and later) get the explanatory dialog
                    // before background location is requested on its own.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        String []  finalPermission = new String[]{ Manifest.permission.ACCESS_BACKGROUND_LOCATION};

                        //Raise a popup requesting permission to get the background location while the app is running
                        //set the popup message with the action location + set also the title of the popup + add a description message
                         new AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon_location)
                            .setTitle(String.format(getString(R.string.location_permission_popup_title),
                                    getString(io.rover.sdk.R.string.app_name)))
                            .setMessage(getString(R.string.location_permission_popup_description_android_11))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Asks for background location, so the result comes
                                        // back through this method.
                                        requestPermissions(finalPermission, NBAHomeActivity.REQUEST_BACKGROUND_LOCATION);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling stores the same flag as a refused foreground
                                        // request.
                                        getSharedPreferences("Ask Location Permission", MODE_PRIVATE)
                                                .edit().putBoolean("Ask Location Permission", true).apply();
                                    }
                                })
                            .show();
                    }
                    // Runs right after show() without waiting for the dialog, and also on API
                    // levels that never see it, so geofencing starts with foreground permission
                    // alone.
                    RxBus.getInstance().post(new UserActionUpdateEvent());
                    //enable geofence
                    GeofenceManager.init(getApplication(),true);
                    Config.initializeLocationState(this);
                }
                break;
            // background location request
            case NBAHomeActivity.REQUEST_BACKGROUND_LOCATION:
                //if permssion is given --> geofence transition will be triggered even when the app is in the background
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    String permisionString = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

                    // Reads the live permission state instead of grantResults before starting
                    // geofencing again for background use.
                    if(ActivityCompat.checkSelfPermission(this, permisionString) == PackageManager.PERMISSION_GRANTED){
                         GeofenceManager.init(getApplication(),true);
                    }
                }
                break;
        }
    }
}
