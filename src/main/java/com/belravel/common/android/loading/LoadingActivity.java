/*
 * Base for screens that fetch their data over HTTP on a background thread and hand the parsed
 * response to subclass hooks. onCreate reads the group id from the intent and starts the first
 * load. onResume and onPause bracket analytics, autoupdate and refresh-on-resume. A
 * ForceRefreshDataEvent on the mode update bus also reloads. Each load goes through
 * buildLoadingUrl, a per-URL expiry cache and ConnectionFactory. loadCallback then runs on the
 * loading thread, and populateRunnable is posted to the UI thread. The shared loading flag blocks
 * overlapping refreshes and keeps the refresh icon spinning. A YinzNode InVenue attribute in
 * responses, along with venue and location callbacks, drives the sobekAgent trackers and repeated
 * location requests.
 */
package com.belravel.common.android.loading;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.ForceRefreshDataEvent;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.location.BetterGeoLocationManager;
import com.belravel.common.android.location.GeoDispatcher;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThemeManager;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.sobek.agent.android.SobekAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * This activity will make the initial service call requesting data from the service based on the sub-classes
 * implementation of certain hooks.  After a successful service call the Activity will automatically populate
 * and display its content and remove the loading view. 
 *
 */
public abstract class LoadingActivity extends YinzMenuActivity implements View.OnClickListener,
        AutoupdateManager.AutoupdatingActivity,
        Animation.AnimationListener,
        BetterGeoLocationManager.GeoPositionFixClientListener,
        YinzNodeListener {

    /**
     * Intent extra key whose string value becomes groupId; when the extra is absent groupId is
     * null and no group query parameter is ever added to requests.
     */
    public final static String EXTRA_GROUP_PARAM_VALUE = "Extra string group id parameter value";
    /**
     * Default query parameter name; groupQueryParamName copies it when each instance is
     * constructed, so changing this static later affects only activities created afterwards.
     */
    public static String GROUP_PARAM_KEY = "teamId";
    /**
     * Resource IDs for the refresh icons and the refresh animation
     */
    public static int RESOURCE_ID_REFRESH_ICON, RESOURCE_ID_REFRESH_ICON_ACC_DESC, RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID, RESOURCE_ID_AUTOREFRESH_ICON,
            RESOURCE_ID_AUTOREFRESH_ICON_LIGHT, RESOURCE_ID_AUTOREFRESH_ICON_DARK, RESOURCE_ID_REFRESH_ICON_LIGHT,
            RESOURCE_ID_REFRESH_ICON_DARK, RESOURCE_ID_AUTOREFRESH_ANIMATION;

    /**
     * Assigned only in onCreate from the intent; both getLoadingGroupParameter and
     * addOptionalParameters require it to be non-null before a group parameter is sent.
     */
    private String groupId;
    /**
     * True from the moment refresh or dispatchLoad starts a network load until loadSync finishes
     * on its background thread; refresh uses it to drop overlapping calls and onAnimationEnd uses
     * it to keep the icon spinning.
     */
    private boolean loading;
    /**
     * Starts as loadRequired() and is also passed as analyticalPageLoad by dispatchLoad; onResume
     * uses it to choose page-load over page-view analytics, and the first onPause clears it, so
     * later resumes report page views.
     */
    private boolean pageLoadMode;
    /**
     * Snapshot of the BaseConfig URLs taken in onCreate when MULTIPLE_URLS is set and written back
     * in onResume, so this activity keeps loading from the servers that were current when it was
     * created even if the global config changed meanwhile.
     */
    private String baseUrl, cardsServerUrl, adsServerUrl, urlId;

    /**
     * Venue/LiveCheck
     */
    private BetterGeoLocationManager.GeoFixRequest geoRequest;
    /**
     * Upper bound on geoRequest.tries; once reached, onVenueStatusUpdate treats the venue check as
     * finished and stops requesting positions.
     */
    private static final int MAX_CHECK_COUNT = 10;
    /**
     * Set before the first load, resume refreshes and refresh-button taps, and cleared when any
     * load ends or the venue status settles; while set, onVenueStatusUpdate still requests
     * positions and shows the geo spinner for an OUT_OF_VENUE status.
     */
    private boolean geo_refresh = false;

    /**
     * Simple Cache Support
     */
    private HashMap<String, Long> durationTimes;
    /**
     * With durationTimes forms a per-URL cache: readTimes holds the local clock time of the last
     * successful read and durationTimes the Expires minus Date header span, both in milliseconds,
     * consulted by checkCacheStatus.
     */
    private HashMap<String, Long> readTimes;
    /**
     * SharedPreferences key for an epoch-millisecond deadline; until it passes, a not-in-venue
     * report does not stop tracking.
     */
    public final static String SOBEK_TIMEOUT_KEY = "Sobek Timeout Key";
    public final static String SOBEK_SHARED_PREFERENCES = "Loading activity sobek shared preferences";
    /**
     * Shared by every instance; when null, the start and stop tracking methods only log.
     */
    public static SobekAgent sobekAgent;

    /**
     * Saved instance keys for the base url
     */
    public final static String SAVE_DATA_BASE_URL = "Loading activity save isntnace base url";
    public final static String SAVE_DATA_BASE_URL_ID = "Loading activity save isntnace base url id";

    /**
     * Refresh button which all child activities can utilize in their UI
     */
    protected IconButton refreshButton;
    /**
     * Replaced on each animateRefreshButton call; onAnimationEnd compares against it so only the
     * current refresh animation drives the restart loop.
     */
    private Animation autorefreshAnimation;
    /**
     * When true, onResume refreshes even if shouldRefreshOnResume returns false, then resets it so
     * the forced refresh happens once.
     */
    private boolean forceRefreshOnResume = false;
    /**
     * Held so onDestroy can unregister from the bus and stop reloads reaching a destroyed
     * activity.
     */
    private Subscription forceReloadSubscription;

    /**
     * Reference point used only by the DEBUG_4G toast to show distance from the venue centre.
     */
    public static double IN_VENUE_CENTER_LAT, IN_VENUE_CENTER_LONG;
    public static boolean DEBUG_4G = false;

    /**
     * SubClasses may fulfill their own contracts to override the group parameter name
     */
    protected String groupQueryParamName = GROUP_PARAM_KEY;

    /**
     * Initialisation order matters: URL snapshot, group id, cache maps and pageLoadMode must all
     * exist before dispatchLoad starts the background thread that reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded before any load so the URLs captured are those active when this screen opened.
        if (BaseConfig.MULTIPLE_URLS) {
            recordLoadingParams();
        }

        Intent intent = this.getIntent();
        if (intent.hasExtra(EXTRA_GROUP_PARAM_VALUE))
            groupId = intent.getStringExtra(EXTRA_GROUP_PARAM_VALUE);
        else
            groupId = null;

        // Both maps are empty here, so the dispatchLoad(true) below always misses the cache and
        // performs a real request.
        durationTimes = new HashMap<String, Long>();
        readTimes = new HashMap<String, Long>();
        loading = false;
        // Evaluated before dispatchLoad because that call passes pageLoadMode as the analytics
        // page-load flag.
        pageLoadMode = loadRequired();

        setGeoRefresh(true);

        dispatchLoad(true);

        // Any ForceRefreshDataEvent reloads with useCache false; dispatchLoad starts its own
        // thread, so the calling thread only needs to reach load.
        forceReloadSubscription = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ForceRefreshDataEvent.class, new Action1<ForceRefreshDataEvent>() {
            @Override
            public void call(ForceRefreshDataEvent forceRefreshDataEvent) {
                dispatchLoad(false);
            }
        });
    }

    protected void recordLoadingParams() {
        // overrideLeague is an inherited field; the base URL is resolved for it so
        // restoreLoadingParams puts back that exact URL.
        baseUrl = BaseConfig.getBaseUrl(overrideLeague);
        cardsServerUrl = BaseConfig.getCardsBaseUrl();
        adsServerUrl = BaseConfig.getAdsBaseUrl();
        urlId = BaseConfig.CURRENT_URL_ID;
    }

    protected void restoreLoadingParams() {
        BaseConfig.setBaseUrl(baseUrl);
        BaseConfig.setCardsBaseUrl(cardsServerUrl);
        BaseConfig.setAdsBaseUrl(adsServerUrl);
        BaseConfig.CURRENT_URL_ID = urlId;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restored before the refresh below, which builds its URL from BaseConfig.
        if (BaseConfig.MULTIPLE_URLS) {
            restoreLoadingParams();
        }

        // While autoupdating, AutoupdateManager calls autoupdate, which is refresh(false) with the
        // cache enabled; onPause always stops it.
        if (shouldAutoupdate()) {
            AutoupdateManager.startUpdating(this, mainHandler);
        } else {
            AutoupdateManager.stopUpdating();
        }

        // During a configuration change the analytics session and refresh are skipped, matching
        // onPause, which skips ending analytics while configChangePending is set.
        if (configHasChanged)
            return;

        if (pageLoadMode) {
            analyticsKeyPageLoad = AnalyticsManager.startPageLoad(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
        } else {
            analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
        }
        if (shouldRefreshOnResume() || forceRefreshOnResume) {
            /*If returning to prior point in app, refresh data as necessary*/
            setGeoRefresh(true);
            // delegateError is false, so failures show no popup; useCache is the opposite of
            // requestPositionFixWithLoad, so with the default false hook the cached response is
            // reused until it expires.
            refresh(false, !requestPositionFixWithLoad());

            if (forceRefreshOnResume)
                forceRefreshOnResume = false;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopped before the configChangePending check so no update timer runs while the activity
        // is paused.
        AutoupdateManager.stopUpdating();

        if (configChangePending)
            return;

        // Ends whichever analytics session onResume started, using the key stored there.
        if (pageLoadMode) {
            AnalyticsManager.endPageLoad(analyticsKeyPageLoad);
            pageLoadMode = false;
        } else {
            AnalyticsManager.endPageView(analyticsKeyPageView);
        }




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes only an active subscription, since onCreate may have failed before
        // registering.
        if ((forceReloadSubscription != null) && (!forceReloadSubscription.isUnsubscribed()))
            forceReloadSubscription.unsubscribe();
    }



    /**
     * Populates the Titlebar for this page, in this case we populate our refresh icon and its click listener
     *
     * @see YinzMenuActivity#populateTitlebar()
     */
    protected void populateTitlebar() {
        // The refresh icon is added only when the subclass opts in and no avatar icon occupies the
        // slot; otherwise refreshButton stays null and animateRefreshButton returns early.
        if (usesRefreshButton() && !showAvatarIconInTitleBar) {
            DLog.v("Setting right icon button");
            // With MULTIPLE_THEMES the icon follows the theme of the current URL id, dark or
            // light; otherwise the single refresh icon is used.
            refreshButton = this.titlebar.setRightIconButton(MULTIPLE_THEMES
                    ? (ThemeManager.darkThemed(BaseConfig.CURRENT_URL_ID) ? RESOURCE_ID_REFRESH_ICON_DARK : RESOURCE_ID_REFRESH_ICON_LIGHT)
                    : RESOURCE_ID_REFRESH_ICON, this, BaseConfig.RESOURCE_VERSION);
            refreshButton.findViewById(RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID).setContentDescription(getString(RESOURCE_ID_REFRESH_ICON_ACC_DESC));
        }
        super.populateTitlebar();
    }

    /**
     * Canned data is enabled only for subclasses returning a non-zero resource id from
     * getCannedLoadingId.
     */
    protected boolean cannedEnabled() {
        return getCannedLoadingId() != 0;
    }

    /**
     * Precedence is canned resource id (as a string) when BaseConfig.CANNED is set, then a full
     * URL from getLoadingUrl, then base URL plus path; for example a path resource "scores/" with
     * id "7" gives base URL + "scores/7".
     */
    protected String buildLoadingUrl() {
        String loadingUrl = getLoadingUrl();
        DLog.v("Loading", "getLoadingURL(): " + loadingUrl);
        if (BaseConfig.CANNED && cannedEnabled()) {
            return String.valueOf(getCannedLoadingId());
        } else if (loadingUrl != null) {
            DLog.v("Loading", "Passing url: " + loadingUrl);
            return loadingUrl;
        } else {
            DLog.v("Loading", "Found url null");
            return BaseConfig.getBaseUrl(getOverrideLeagueString()) + buildLoadingPath();
        }
    }

    /**
     * getLoadingPath returns 0 unless overridden, and looking up string resource 0 throws
     * Resources.NotFoundException, which getAnalyticsGanString catches.
     */
    private String buildLoadingPath() {
        String path = getResources().getString(getLoadingPath());
        String id = getLoadingId();
        if (id != null)
            path = path + id;
        return path;

    }

    /**
     * Returns null unless both the intent group id and the getLoadingGroup hook are non-null; the
     * key is groupQueryParamName so subclasses can rename the parameter.
     */
    private KeyValuePair<String> getLoadingGroupParameter() {
        if (groupId != null && getLoadingGroup() != null)
            return new KeyValuePair<String>(groupQueryParamName, getLoadingGroup());
        return null;
    }

    protected String getLoadingGroup() {
        // hook
        return groupId;
    }

    protected int getCannedLoadingId() {
        //hook
        return 0;
    }

    protected String getLoadingUrl() {
        //hook
        return null;
    }

    protected String getLoadingId() {
        //hook
        return null;
    }

    protected int getLoadingPath() {
        //hook
        return 0;
    }

    /**
     * When false, dispatchLoad skips the network and only posts populate to the UI thread; it also
     * sets the initial pageLoadMode.
     */
    protected boolean loadRequired() {
        //hook
        return true;
    }

    protected void dispatchLoad() {
        dispatchLoad(false);
    }

    /**
     * With a URL to load, the response is processed on the loading thread by updateYinzNode and
     * then loadWithNode, and populate runs afterwards on the UI thread; the spinner is shown and a
     * failure shows a popup.
     */
    protected void dispatchLoad(boolean useCache) {
        DLog.v("Loading", "Dispatching load");
        if (!loadRequired()) {
            DLog.v("Loading", "Found loading required is false");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    populate();
                }
            });

        } else {
            // Raised before the thread starts so a refresh arriving meanwhile is dropped by its
            // loading check.
            loading = true;
            if (usesRefreshButton()) {
                animateRefreshButton();
            }
            load(buildLoadingUrl(), new LoadFunctionWrapper() {
                @Override
                public void populateCallback() {
                    populate();
                }

                @Override
                public void loadCallback(Node root) {
                    updateYinzNode(root);
                    loadWithNode(root);
                }
            }, pageLoadMode, true, true, useCache);
        }
    }

    /**
     * Runs on the loading thread. An InVenue true report pushes the deadline to six hours after
     * now and starts tracking. A false report stops tracking only once the deadline passes. For
     * example, in venue at time T sets T + 21,600,000; a not-in-venue report at T + 1 hour leaves
     * tracking running. With no stored deadline the default 0 has already passed, so tracking
     * stops.
     */
    public void updateYinzNode(Node root) {
        if (root.hasChildWithName("YinzNode")) {
            SharedPreferences settings = getSharedPreferences(SOBEK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            long timeout = settings.getLong(SOBEK_TIMEOUT_KEY, 0);

            if (root.getChildWithName("YinzNode").getBooleanAttributeWithName("InVenue")) {
                DLog.v("SobekAgent1", "YinzNode reporting user in venue");

                long time = System.currentTimeMillis();

                time += 60 * 60 * 6 * 1000; // 6hrs in ms
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong(SOBEK_TIMEOUT_KEY, time);
                // commit writes synchronously, which is acceptable here because this method runs
                // on the loading thread.
                editor.commit();

                startSobekTracking();

            } else {
                DLog.v("SobekAgent1", "YinzNode reporting user NOT in venue");

                if (System.currentTimeMillis() >= timeout) {
                    stopSobekTracking();
                }
            }
            // Updates the shared in-venue flag on every response carrying a YinzNode, regardless
            // of the tracking deadline.
            GeoFencedVenueActivity.setInVenue(root.getChildWithName("YinzNode").getBooleanAttributeWithName("InVenue"));
        }

    }

    /**
     * Reporting is started on every call, but each tracker is started only if it has not begun, so
     * repeated in-venue reports do not restart them; all use a 15 second interval except the
     * telephony tracker. Exceptions are logged and swallowed.
     */
    private void startSobekTracking() {
        DLog.v("SobekAgent1", "In startSobekTracking");
        try {
            if (sobekAgent != null) {
                DLog.v("SobekAgent1", "Calling startReporting()");
                sobekAgent.startReporting(15, TimeUnit.SECONDS);

                if (!sobekAgent.getPowerTracker().hasStartedTracking())
                    sobekAgent.getPowerTracker().startTracking(15, TimeUnit.SECONDS);
                if (!sobekAgent.getSystemTracker().hasStartedTracking())
                    sobekAgent.getSystemTracker().startTracking(15, TimeUnit.SECONDS);
                if (!sobekAgent.getTelephonyTracker().hasStartedTracking())
                    sobekAgent.getTelephonyTracker().startTracking();
                if (!sobekAgent.getWifiTracker().hasStartedTracking())
                    sobekAgent.getWifiTracker().startTracking(15, TimeUnit.SECONDS);
            } else {
                DLog.v("SobekAgent1", "sobekAgent is null");
            }
        } catch (Exception e) {
            DLog.v("SobekAgent1", "Caught Exception starting tracking: msg: " + e.getMessage() + " cause: " + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Stops every tracker and reporting unconditionally; exceptions are printed and swallowed.
     */
    private void stopSobekTracking() {
        DLog.v("SobekAgent1", "In stopSobekTracking");
        try {
            if (sobekAgent != null) {
                sobekAgent.getPowerTracker().stopTracking();
                sobekAgent.getSystemTracker().stopTracking();
                sobekAgent.getTelephonyTracker().stopTracking();
                sobekAgent.getWifiTracker().stopTracking();
                sobekAgent.stopReporting();
            } else {
                DLog.v("SobekAgent1", "sobekAgent is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadRefreshWithNode(Node root) {
        //hook
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * In canned mode the resource id itself is passed as the URL string; otherwise the string
     * resource is appended to the base URL for overrideLeague.
     */
    protected void loadWithPath(int resId, LoadFunctionWrapper loadFunctionWrapper, boolean analyticalPageLoad, boolean delegateError, boolean showSpinner, boolean useCache) {
        if (BaseConfig.CANNED)
            load(String.valueOf(resId), loadFunctionWrapper, analyticalPageLoad, delegateError, showSpinner, useCache);
        else {
            load(BaseConfig.getBaseUrl(overrideLeague) + getResources().getString(resId), loadFunctionWrapper, analyticalPageLoad, delegateError, showSpinner, useCache);
        }
    }

    /**
     * Each call starts a new thread with no queue, so concurrent loads are limited only by callers
     * checking the loading flag.
     */
    protected void load(final String url, final LoadFunctionWrapper loadFunctionWrapper, final boolean analyticalPageLoad, final boolean delegateError, final boolean showSpinner, final boolean useCache) {
        Thread t = new Thread() {
            public void run() {
                loadSync(url, loadFunctionWrapper, analyticalPageLoad, delegateError, showSpinner, useCache);
            }

        };
        t.start();
    }

    /**
     * Runs off the UI thread; every UI change is posted with runOnUiThread. Every path that
     * performs a request ends with loading and geo_refresh cleared, and hides the spinner when
     * showSpinner is set.
     */
    protected void loadSync(String url, LoadFunctionWrapper loadFunctionWrapper, final boolean analyticalPageLoad, final boolean delegateError, final boolean showSpinner, boolean useCache) {
        if (showSpinner) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingSpinner();
                }
            });
        }

        // A still-fresh cached URL ends the load here with no request and no load or populate
        // callbacks.
        if (useCache && checkCacheStatus(url)) {
            loading = false;
            setGeoRefresh(false);
            return;
        }

        Map<String, String> optionalParameters = addOptionalParameters();
        // GET with no body and the optional group parameter; reportLocationParameters lets
        // subclasses add location data to the request.
        Connection cnxn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, optionalParameters, true, true, reportLocationParameters());
        // Only a 200 with a body counts as success; any other code, including other 2xx codes,
        // goes to serverError.
        if (cnxn.code == 200 && cnxn.data != null) {
            // Cache times are stored before parsing, so a 200 response later rejected for lacking
            // YinzNode still counts as cached for its URL.
            setCacheParams(url, cnxn.dateHeaderTime, cnxn.expireHeaderTime);

            if (loadFunctionWrapper instanceof LoadingActivity.JSONLoadFunctionWrapper) {
                ((JSONLoadFunctionWrapper) loadFunctionWrapper).loadJSONCallback(new String(cnxn.data));
                if (showSpinner) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSpinner();
                        }
                    });
                }
                loading = false;
                setGeoRefresh(false);
                runOnUiThread(loadFunctionWrapper.populateRunnable);
            } else {
                Node root = NodeFactory.nodeFromBytes(cnxn.data);
                // A parsed XML body without a YinzNode child is handled as a server error even
                // though the HTTP status was 200.
                if (!root.hasChildWithName("YinzNode")) {
                    serverError(cnxn, analyticalPageLoad, delegateError);
                    if (showSpinner) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideSpinner();
                            }
                        });
                    }
                    loading = false;
                    setGeoRefresh(false);
                } else {
                    // Order matters: YinzNodeHandler sees the node, then loadCallback runs on this
                    // thread, and only after loading is cleared is populate posted, so populate
                    // sees loading false.
                    YinzNodeHandler.updateNode(root.getChildWithName("YinzNode"), this);
                    loadFunctionWrapper.loadCallback(root);
                    if (showSpinner) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideSpinner();
                            }
                        });
                    }
                    loading = false;
                    setGeoRefresh(false);
                    // Reports the page load as completed along with whether the user is currently
                    // in the venue.
                    if (analyticalPageLoad)
                        AnalyticsManager.loadedPageLoad(analyticsKeyPageLoad, GeoFencedVenueActivity.userIsInVenue());
                    super.runOnUiThread(loadFunctionWrapper.populateRunnable);
                }
            }
        } else {
            // Failure path: serverError decides on popups and error analytics; nothing is cached
            // and no callbacks run.
            DLog.v("Loading", "Error connecting to (" + url + ") [" + cnxn.code + "]");
            if (ConnectionFactory.ENHANCED_DIAGNOSTICS) {
                serverError(cnxn, analyticalPageLoad, delegateError);
            } else {
                serverError(cnxn, analyticalPageLoad, delegateError);
            }
            loading = false;
            setGeoRefresh(false);
            if (showSpinner) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideSpinner();
                    }
                });
            }
        }
    }


    /**
     * Example: Date 1,000 and Expires 61,000 store a 60,000 ms duration; a request for the same
     * URL within 60 seconds of that read is skipped. A zero duration or a missing entry never
     * hits, and a negative duration always lies in the past. When useHttpCachePolicy returns
     * false, every load goes to the network.
     */
    private boolean checkCacheStatus(String url) {
        long duration = (durationTimes.containsKey(url) ? durationTimes.get(url) : 0);
        long lastRead = (readTimes.containsKey(url) ? readTimes.get(url) : 0);

        if (!useHttpCachePolicy())
            return false;

        if (duration != 0 && lastRead != 0 && (System.currentTimeMillis() < lastRead + duration)) {
            // the last response for this url has not expired yet, so the load can be skipped
            return true;
        }

        return false;
    }

    /**
     * Returns null rather than an empty map when there is no group parameter.
     */
    private Map<String, String> addOptionalParameters() {
        if (groupId != null) {
            KeyValuePair<String> groupParameter = getLoadingGroupParameter();
            if (groupParameter != null) {
                Map<String, String> map = new HashMap<String, String>();
                //additional parameters
                map.put(groupParameter.getKey(), groupParameter.getValue());
                return map;
            }
        }
        return null;
    }

    /**
     * The duration comes from the server's headers while the read time is the device clock, so
     * clock skew between them does not affect the cache length.
     */
    private void setCacheParams(String url, long dateHeader, long expireHeader) {
        long readtime = System.currentTimeMillis();
        readTimes.put(url, readtime);
        long durationTime = expireHeader - dateHeader;
        durationTimes.put(url, durationTime);
    }

    /**
     * Venue Status update from BaseConfig
     */
    @Override
    public void onVenueStatusUpdate() {
        // Runs only in 4G venue-check mode with VENUE_CHECK_VERSION at or below zero. It finishes
        // once the status is known, tries reach MAX_CHECK_COUNT, or the last request ended by
        // timeout. Otherwise it schedules another position request.
        if (BaseConfig.MODE_4G_VENUE_CHECK && BaseConfig.VENUE_CHECK_VERSION <= 0) {
            BaseConfig.VenueStatus status = BaseConfig.venueStatus();
            boolean maxTries = false, timedOut = false;
            int tries = 0;
            if (geoRequest != null) {
                timedOut = (geoRequest.reason == BetterGeoLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT);
                tries = geoRequest.tries;
            }
            // Without a stored geoRequest tries is 0; for example, after ten UNKNOWN retries tries
            // is 10 and the check ends.
            maxTries = tries >= MAX_CHECK_COUNT;

            if (BaseConfig.venueStatusKnown() || maxTries || timedOut) { //GEO: Max tries upperbound reached or timed out
                DLog.v("GeoCheck|LiveCheck", "Venue status determined: " + BaseConfig.venueStatus().name() + " OR max tries: " + maxTries + " OR timed out: " + timedOut);
                geoRequest = null;
                geo_refresh = false;
                postHideGeoFixingSpinner();
            } else {
                DLog.v("GeoCheck|LiveCheck", "Venue status still UNKNOWN, continuing");
                // Another request is made only if the subclass wants positions with loads, the
                // status is UNKNOWN or a user-triggered geo refresh is pending, and the location
                // provider settings pass checkLbsSettings.
                if (requestPositionFixWithLoad() && (status == BaseConfig.VenueStatus.UNKNOWN || geo_refresh)
                        && checkLbsSettings(YinzLocationManager.Provider.NETWORK_AND_GPS, true)) {

                    // Only show spinner if status is unknown, or user has just fixed status when out
                    if (status == BaseConfig.VenueStatus.UNKNOWN || (status == BaseConfig.VenueStatus.OUT_OF_VENUE && geo_refresh)) {
                        DLog.v("Showing geo spinner()");
                        postShowGeoFixingSpinner();
                    } else {
                        postHideGeoFixingSpinner();
                    }
                    if (geoRequest != null) {
                        DLog.v("GeoCheck|LiveCheck", "Recalling requestFix with SAME GEO REQUEST");
                        DLog.v("GeoCheck|LiveCheck", "Current Best Accuracy: " + BetterGeoLocationManager.getCurrentBestLocationAccuracy());
                        if (status == BaseConfig.VenueStatus.UNKNOWN) {
                            // Tries are counted only while the status is UNKNOWN, and the same
                            // request is reissued after a 2000 ms delay.
                            geoRequest.tries++;
                            DLog.v("GeoCheck|LiveCheck", "Geo check count: " + geoRequest.tries);
                        }
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GeoDispatcher.getInstance().requestFix(geoRequest);
                            }
                        }, 2000);
                    } else {
                        DLog.v("GeoCheck|LiveCheck", "Calling requestFix() from onVenueStatusUpdate() for FIRST time");
                        // The first request is posted with no delay, and this activity is the
                        // listener for the result.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GeoDispatcher.getInstance().requestFix(GeoDispatcher.UseType.LIVE_VIDEO, LoadingActivity.this, BetterGeoLocationManager.Provider.NETWORK_AND_GPS);
                            }
                        }, 0);
                    }
                }
            }

        }
    }

    /**
     * Market Status update from BaseConfig
     */
    @Override
    public void onMarketStatusUpdate() {

        // The branch is entered only when IN_MARKET_SPONSOR is true, so the expression below
        // reduces to inMarket() and the logo is shown only for in-market users.
        if (BaseConfig.IN_MARKET_SPONSOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /*Show the sponsor logo unless IN_MARKET_SPONSOR is set and the user is out of market*/
                    DLog.v("MarketCheck", "UPDATING SPONSOR LOGO");
                    updateNavSponsorLogo(!BaseConfig.IN_MARKET_SPONSOR || inMarket());
                }
            });
        }

    }

    @Override
    protected void onRadioMarketUpdateSuccess() {
        super.onRadioMarketUpdateSuccess();

        // Refreshes with useCache false so the response carrying radio stream URLs is fetched
        // again rather than reused.
        if (inRadioMarket()) {
            DLog.v("Found in Radio Market and refreshing page data to get radio stream urls");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh(false, false);
                }
            });
        }
    }


    @Override
    protected final AdSource defaultAdSource() {
        return null;
    }

    /**
     * Allows activitiies to set an ad source themselves as a property of their service call
     *
     * @param adSource The ad source for the team page
     */
    @Override
    public final void setAdSource(AdSource adSource) {
        // Only the first assignment triggers updateAd on the UI thread; later calls just replace
        // the stored source.
        if (super.adSource == null) {
            super.adSource = adSource;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAd();
                }
            });
        } else {
            super.adSource = adSource;
        }
    }

    @Override
    protected void onLocationFixUpdate() {
        // Each accepted location triggers a refresh without cache; it is dropped if a load is
        // already running.
        super.onLocationFixUpdate();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh(false, false);
            }
        });
    }

    protected void refresh(boolean delegateError) {
        // Helper method which passes in TRUE for useCache as default
        refresh(delegateError, true);
    }

    /**
     * Refreshes record no page-load analytics and show no spinner. usesSimpleRefresh picks
     * loadWithNode/populate or loadRefreshWithNode/populateRefresh. updateYinzNode is not called
     * here, so only dispatchLoad updates the tracking deadline and in-venue flag from this class.
     */
    protected void refresh(final boolean delegateError, boolean useCache) {
        // The loading flag is raised in this method before the load starts, so a second refresh
        // issued meanwhile is dropped.
        if (loading) {
            DLog.v("Attempted to refresh but is already loading");
            return;
        }

        DLog.v("Got past loading flag in refresh in LoadingActivity");
        loading = true;

        if (usesRefreshButton()) {
            animateRefreshButton();
        }

        load(buildLoadingUrl(), new LoadFunctionWrapper() {
            @Override
            public void populateCallback() {
                if (usesSimpleRefresh()) {
                    populate();
                } else {
                    populateRefresh();
                }
            }

            @Override
            public void loadCallback(Node root) {
                if (usesSimpleRefresh()) {
                    loadWithNode(root);
                } else {
                    loadRefreshWithNode(root);
                }
            }
        }, false, delegateError, false, useCache);
    }

    protected void loadWithNode(Node root) {
        //hook
    }

    protected void populate() {
        //hook
    }

    protected void populateRefresh() {
        //hook
    }

    @Override
    public void autoupdate() {
        // Autoupdates use the cache and show no error popups.
        refresh(false);
    }

    public boolean shouldAutoupdate() {
        //hook
        return false;
    }

    @Override
    public void onClick(View view) {
        // A button tap refreshes with delegateError true, so failures show a popup.
        if (view.equals(refreshButton)) {
            setGeoRefresh(true);
            refresh(true, !requestPositionFixWithLoad());
        }
        super.onClick(view);
    }

    protected boolean shouldRefreshOnResume() {
        //hook
        return true;
    }

    private void setGeoRefresh(boolean geo_refresh) {
        this.geo_refresh = geo_refresh;
    }


    /**
     * Only consulted when customErrorHandling is true; returning true leaves error reporting
     * entirely to customErrorHandlingCallback.
     */
    protected boolean suppressPopupsWithCustomErrorHandling() {
        return false;
    }

    /**
     * Default handling of a server error or exception
     *
     * @param cnxn                 The connection that threw the failure
     * @param analyticalPageLoad   Determines if the failed event should be reported to analytics
     * @param handledErrorCallBack Determines if an error popup should be shown
     */
    protected void serverError(final Connection cnxn, boolean analyticalPageLoad, boolean handledErrorCallBack) {
        // The custom callback is posted to the UI thread, while the popup is requested from the
        // calling thread, which for loads is the loading thread.
        if (customErrorHandling()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customErrorHandlingCallback(cnxn.code, handledErrorCallBack);
                }
            });

            if (handledErrorCallBack && !suppressPopupsWithCustomErrorHandling()) {
                Popup.popup(this, Connection.errorPopupTitle(cnxn), Connection.errorPopupMessage(cnxn));
            }
        } else {
            if (handledErrorCallBack)
                Popup.popup(this, Connection.errorPopupTitle(cnxn), Connection.errorPopupMessage(cnxn));
        }

        // Error analytics use the stored page-load key and the HTTP code as a string.
        if (analyticalPageLoad)
            AnalyticsManager.errorPageLoad(analyticsKeyPageLoad, String.valueOf(cnxn.code));
    }

    /**
     * A hook to allow sub classes to override the default server error handling
     */
    protected boolean customErrorHandling() {
        //hook
        return false;
    }

    /**
     * A hook callback that executes on the ui thread after a failed server call
     *
     * @param responseCode         The servers response code
     * @param handledErrorCallBack Whether an error popup was requested; it is shown unless suppressPopupsWithCustomErrorHandling returns true
     */
    protected void customErrorHandlingCallback(int responseCode, boolean handledErrorCallBack) {
        //hook
    }

    protected void animateRefreshButton() {
        // No button means no animation; otherwise the icon switches to the autorefresh image and a
        // newly loaded animation replaces autorefreshAnimation, with this activity as its
        // listener.
        if (refreshButton == null) return;
        int refreshIconId = MULTIPLE_THEMES
                ? (ThemeManager.darkThemed(BaseConfig.CURRENT_URL_ID) ? RESOURCE_ID_AUTOREFRESH_ICON_DARK : RESOURCE_ID_AUTOREFRESH_ICON_LIGHT)
                : RESOURCE_ID_AUTOREFRESH_ICON;

        refreshButton.setImageResource(refreshIconId);
        autorefreshAnimation = AnimationUtils.loadAnimation(this, RESOURCE_ID_AUTOREFRESH_ANIMATION);
        autorefreshAnimation.setAnimationListener(this);
        refreshButton.animateIcon(autorefreshAnimation);
    }

    /**
     * Lets a subclass keep the refresh icon spinning while its own extra loads run.
     */
    protected boolean childIsLoading() {
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each completed cycle restarts the animation while loading or childIsLoading is true, so
        // the spin always ends on a cycle boundary; then the idle icon and its content description
        // are restored.
        if (animation.equals(autorefreshAnimation)) {
            if (!loading && !childIsLoading()) {
                if (refreshButton != null) {
                    int refreshIconId = MULTIPLE_THEMES
                            ? (ThemeManager.darkThemed(BaseConfig.CURRENT_URL_ID) ? RESOURCE_ID_REFRESH_ICON_DARK : RESOURCE_ID_REFRESH_ICON_LIGHT)
                            : RESOURCE_ID_REFRESH_ICON;

                    refreshButton.setImageResource(refreshIconId);
                    refreshButton.findViewById(RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID).setContentDescription(getString(RESOURCE_ID_REFRESH_ICON_ACC_DESC));
                }
            } else {
                animateRefreshButton();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAcceptiblePositionFix(Location location, BetterGeoLocationManager.GeoFixRequest geoRequest) {
        DLog.v("GeoCheck|LiveCheck", "Calling onAcceptibleFix() in LoadingActivity and hiding geo spinner()");
        DLog.v("GeoCheck|LiveCheck", "onAcceptibleFix(): Updated fix accuracy: " + location.getAccuracy());
        DLog.v("LiveCheck", "onAcceptibleFix(): Fix Acceptance Reason: " + geoRequest.reason.name());
        this.geoRequest = geoRequest;
        BaseConfig.updateBestLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        this.onLocationFixUpdate();

        if (DEBUG_4G) {
            // distanceBetween puts the distance in metres in results[0]. The range is distance ±
            // accuracy, made absolute: distance 120 and accuracy 30 give [90 : 150], and distance
            // 20 with accuracy 50 gives a lower bound of 30.
            float results[] = new float[3];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), IN_VENUE_CENTER_LAT, IN_VENUE_CENTER_LONG, results);
            float distance = results[0];
            float accuracyOfFix = (float) location.getAccuracy();
            float upperRange = (float) Math.abs((distance + accuracyOfFix));
            float lowerRange = (float) Math.abs((distance - accuracyOfFix));
            final Toast toast = Toast.makeText(this, "Updated Location: \nDistance: " + distance + "\nLat: " + location.getLatitude() + "\nLong: " + location.getLongitude() + "\nFix Accuracy: " + accuracyOfFix + "\nRange: [ " + lowerRange + " : " + upperRange + " ]" + "\nProvider: " + location.getProvider()
                    , Toast.LENGTH_LONG);
            DLog.v("Queue Toast");
            // The toast is built on the calling thread but shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });


        }



    }

    protected boolean reportLocationParameters() {
        return false;
    }

    /**
     * Returning false makes checkCacheStatus always miss, so every load hits the network.
     */
    protected boolean useHttpCachePolicy() {
        return true;
    }

    /**
     * Defaults to false, which leaves refreshButton null and disables the spin loop.
     */
    protected boolean usesRefreshButton() {
        return false;
    }

    /**
     * A loadFunctionWrapper for which {@link LoadingActivity#loadSync} passes the raw response body as a String
     * to {@link #loadJSONCallback(String)} instead of parsing it as XML, then runs the populate callback.
     */
    protected abstract class JSONLoadFunctionWrapper extends LoadFunctionWrapper {
        public abstract void loadJSONCallback(String JSON);
    }

    /**
     * If the UI does not require specialized population or loading functionality, a call to refresh must result in the same
     * callbacks as {@link LoadingActivity#dispatchLoad()}
     *
     * @return Return true will cause the reload callbacks to execute {@link LoadingActivity#loadWithNode(com.belravel.common.android.xml.Node)} and {@link LoadingActivity#populate()}
     */
    protected boolean usesSimpleRefresh() {
        //hook
        return true;
    }

    protected boolean usesSimpleAnalytics() {
        //hook
        return false;
    }

    /**
     * Falls back to an empty string when the path resource cannot be found, for example when
     * getLoadingPath keeps its default of 0.
     */
    protected String getAnalyticsGanString() {
        try {
            return buildLoadingPath();
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * When true, resume and refresh-button refreshes bypass the cache, and onVenueStatusUpdate may
     * request positions.
     */
    @Deprecated
    protected boolean requestPositionFixWithLoad() {
        //hook
        return false;
    }

    /**
     * Each page load may supply multiple callbacks
     * After loading the typical view and model, we may wish to refresh ui element independently
     */
    public abstract class LoadFunctionWrapper {
        /**
         * One runnable per wrapper, posted by loadSync to the UI thread so populateCallback always
         * runs there.
         */
        public final Runnable populateRunnable = new Runnable() {
            @Override
            public void run() {
                populateCallback();
            }
        };

        protected LoadFunctionWrapper() {
        }

        /**
         * Runs on the UI thread after the response has been processed and loading has been
         * cleared.
         */
        public abstract void populateCallback();

        /**
         * Runs on the loading thread before populateCallback, so it should only parse data and not
         * touch views.
         */
        public abstract void loadCallback(Node root);
    }

}
