/*
 * Decides whether the user is inside a geofenced venue by sending a location, or a placeholder
 * location, to the server endpoint in LOC_CHECK_URL and reading the YinzNode it returns.
 * venueCheck picks a path from BaseConfig flags. The location path reuses a cached fix while it is
 * fresh; otherwise it requests single fixes through YinzGeoDispatcher, each cancelled by a
 * timeout, and retries between network and GPS providers while the server leaves the status
 * unresolved. The Wi-Fi path checks without a fix, and hybrid venues try it first. The venue flags
 * are static, so every instance shares them; each check ends in onLocationSuccess or
 * onLocationFailure, which report to the listener once and reset the request state.
 */
package com.belravel.common.android.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * GeoFenced Venue Activity checks if the user is within the fence for the venue.
 */
@SuppressWarnings("unused")
public abstract class GeoFencedVenueRxActivity<T> extends RxLoadingActivity<T> implements
        YinzLocationManager.GeoPositionFixClientListener {
    /**
     * Id the dispatcher returned for the pending single-fix request; success and failure cancel it
     * and set it back to null.
     */
    private String requestId; //internal request id
    /**
     * Static, so a status written by any instance through updateNode is seen by all of them; it
     * starts UNKNOWN, so venueStatusKnown stays false until a response sets IN_VENUE or
     * OUT_OF_VENUE.
     */
    private static BaseConfig.VenueStatus VENUE_STATUS = BaseConfig.VenueStatus.UNKNOWN;
    /**
     * Cleared by onLocationSuccess, set again by onLocationFailure or when locationIsUnknown finds
     * the cache expired.
     */
    private boolean locationUnknown = true; // always start in location unknown mode until resolved
    /**
     * Stops updateLocation posting a second spinner while one is up; both outcome handlers reset
     * it after hiding the spinner.
     */
    private boolean geoDialogShowing = false;
    private Toast debugToast; // toast that comes up for debug
    /**
     * Set when updateLocation starts a fresh fix, and cleared by either outcome or when the
     * provider check fails.
     */
    private boolean activeLocationRequest  = false;
    public static String LOC_CHECK_URL;
    /**
     * 90 * 60000 = 5,400,000 ms; passed to LocationCache.isExpired. It is public and static, so a
     * change applies to every instance.
     */
    public static int CACHE_EXPIRATION_MILLIS = 90 * 60000; // 90 minutes
    /**
     * Delay before the cancel timer fires for a GPS request; every other provider uses
     * NETWORK_FIX_TIMEOUT_MILLIS.
     */
    private static final long GPS_FIX_TIMEOUT_MILLIS = 60000; // 60 secs
    private static final long NETWORK_FIX_TIMEOUT_MILLIS =  30000; //30 secs

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the timeout runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Set by venueCheck and read again by every retry and by the Wi-Fi prompt after a failure.
     */
    protected boolean enableLBSPopups = false;
    protected boolean showSpinner = false; // only show spinner if instructed to with venueCheck

    /**
     * Held only until the first outcome and then nulled, so one check notifies once; a new
     * venueCheck replaces it.
     */
    private LocationUpdateListener listener = null;

    /**
     * True while a hybrid venue is on its Wi-Fi-first attempt. If that check leaves the status
     * unknown, the flag is cleared and the location path runs. Both outcome handlers reset it.
     */
    boolean hybrid_venue_trying_wifi;

    /**
     * Callback for one venue check: resolved is false only when the fix could not be started
     * because the provider was disabled; acceptable is true only from onLocationSuccess.
     */
    public static abstract class LocationUpdateListener {
        // resolved = true if the check ran, false if it could not be started
        // acceptable = true if location is acceptable, false otherwise
        public abstract void onLocationUpdated(boolean resolved, boolean acceptable);
    }

    /**
     * Checks whether the user is in the venue, reporting the result to the given listener.
     * @param enableLBSPopups whether prompts to enable location services or Wi-Fi may be shown
     * @param listener receives the result once
     * @param bypass whether to skip the cached location
     */
    public void venueCheck(boolean enableLBSPopups, LocationUpdateListener listener, boolean bypass)
    {
        // Same check with the spinner turned off.
        venueCheck(enableLBSPopups, false, listener, bypass);
    }
    /**
     * Overwrites the popup, spinner and listener fields left by any earlier call, then picks a
     * path. With VENUE_HAS_4G true and VENUE_IS_HYBRID false it goes straight to a position fix.
     * With both flags true, the first call sets hybrid_venue_trying_wifi and checks over Wi-Fi.
     * With VENUE_HAS_4G false it always takes the Wi-Fi path.
     */
    public void venueCheck(boolean enableLBSPopups, boolean showSpinner, LocationUpdateListener listener, boolean bypass)
    {
        this.showSpinner = showSpinner;
        this.enableLBSPopups = enableLBSPopups;
        this.listener = listener;

        if( BaseConfig.VENUE_HAS_4G && (!BaseConfig.VENUE_IS_HYBRID || hybrid_venue_trying_wifi) )
        {
            updateLocation(bypass);
        }
        else
        {
            if(BaseConfig.VENUE_IS_HYBRID)
                hybrid_venue_trying_wifi = true;

            venueCheckForWifiOnlyVenue(bypass);
        }
    }

    /**
     * Returns at once with a success when the cache has not expired, bypass is false and a cached
     * Location exists. Otherwise it clears the cache and asks for a fresh fix.
     */
    protected void updateLocation(boolean bypass)
    {
        // don't retrieve a new location if with valid cache
        if(!LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) && !bypass)
        {
            final Location lastLocation = LocationCache.retrieve(this);
            if(lastLocation != null)
            {
                // The cached fix time in milliseconds becomes a Calendar because
                // updateBestLocation takes its timestamp that way.
                final Calendar locationTimestamp = Calendar.getInstance();
                locationTimestamp.setTimeInMillis(lastLocation.getTime());

                BaseConfig.updateBestLocation(lastLocation.getLatitude(),
                        lastLocation.getLongitude(), lastLocation.getAccuracy(), locationTimestamp);

                DLog.v("GeoCheck", "CACHE VALID: Using Cached Location from : " + locationTimestamp.toString());
                // No server request is made here; the static venue status left by the check that
                // filled the cache is reused.
                onLocationSuccess();
                return;
            }else
            {
                DLog.v("GeoCheck", "CACHE IS EMPTY: Starting new request");
            }
        }
        else if(bypass)
        {
            DLog.v("GeoCheck", "CACHE BYPASSED: Starting new request");
        }else
        {
            DLog.v("GeoCheck", "CACHE EXPIRED: Starting new request");
        }

        activeLocationRequest = true;
        // Cleared before the new request, so the cache stays empty until a result with a known
        // venue status is persisted.
        LocationCache.clear(this);

        // show geo fix spinner if venueCheck asked for it
        if (this.showSpinner)
        {
            if (!this.geoDialogShowing)
            {
                this.geoDialogShowing = true;
                postShowGeoFixingSpinner();
            }
        }
        getNewLocation();
    }

    /**
     * The default fix starts with the NETWORK provider and the static MAX_AGE_OF_FIX_MILLIS,
     * MIN_ACCURACY and DESIRABLE_VENUE_CHECK_ACCURACY values.
     */
    protected void getNewLocation()
    {
        YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
        getNewLocation(YinzLocationManager.Provider.NETWORK, params, enableLBSPopups);

    }
    /**
     * Defaults forceRefresh to false.
     */
    protected void getNewLocation(YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean showPopups)
    {
        getNewLocation(provider, params,showPopups,false);
    }
    /**
     * Defaults lastFailedRequest to null, so a brand-new request is dispatched.
     */
    protected void getNewLocation(YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean showPopups, boolean forceRefresh)
    {
        getNewLocation(provider, params,showPopups,forceRefresh, null);
    }
    /**
     * Fails at once when the provider is off. Otherwise it dispatches a single-fix request and
     * posts a timer that cancels the request and reports failure if it is still pending.
     */
    protected void getNewLocation(final YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean showPopups, boolean forceRefresh,
                                  YinzLocationManager.GeoFixRequest lastFailedRequest)
    {
        DLog.v("GeoCheck", "GEOFENCED: Requesting new location fix for GeoFencedActivity for provider: " + provider.toString());

        // the provider has to be enabled before a fix can be requested
        if(!checkLbsSettings(provider, showPopups))
        {
            // fail without starting a new request
            onLocationFailure(false);
            // onLocationFailure(false) gives the listener resolved = false, because no request was
            // started.
            activeLocationRequest = false;
            return;
        }

        DLog.v("GeoCheck", "GEOFENCED: Dispatching new request from getNewLocation");
        // For example, a GPS request is cancelled after 60000 ms and a NETWORK request after 30000
        // ms.
        final long timeout = provider == YinzLocationManager.Provider.GPS ? GPS_FIX_TIMEOUT_MILLIS : NETWORK_FIX_TIMEOUT_MILLIS;
        if(lastFailedRequest != null)
        {
            // A retry hands back the failed request object. The caller has already set its
            // provider and params, so the provider and params arguments are not used on this
            // branch.
            requestId = YinzGeoDispatcher.getInstance().requestSingleFix(lastFailedRequest, forceRefresh);
        }
        else
        {
            // A fresh request registers this activity as the client that receives
            // onAcceptiblePositionFix.
            requestId = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.LIVE_VIDEO, params, this, provider, forceRefresh);
        }

        //cancel the request if we don't get any results in some time.
        final String postedRequestId = requestId;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DLog.v("GeoCheck","Cancelling ["+provider.name()+"] listener after fix request timed out");
                // The request id is captured when the timer is posted, so only the request it
                // was set for is cancelled.
                if(YinzGeoDispatcher.getInstance().cancelSingleFixRequest(postedRequestId))
                {
                    // Failure is reported only when the dispatcher confirms it cancelled that id.
                    onLocationFailure(true);
                }
            }
        }, timeout);
    }

    @Override
    public void onAcceptiblePositionFix(Location loc, YinzLocationManager.GeoFixRequest lastFailedRequest)
    {
        if(loc != null)
        {
            DLog.v("GeoCheck", "GEOFENCED: Acceptible position returned [provider: "+loc.getProvider()+"]");
        }
        else
        {
            DLog.v("GeoCheck", "GEOFENCED: Acceptible position returned, location is null");
        }

        checkExistingLocation(lastFailedRequest,loc);
    }


    /**
     * Sends the fix to the server on a VenueCheckLocationThread. Because the thread invokes the
     * callback from its own run method, the code below and the outcome handlers run on that
     * background thread.
     */
    private void checkExistingLocation(final YinzLocationManager.GeoFixRequest lastFailedRequest, final Location location)
    {
        DLog.v("GeoCheck", "GEOFENCED: Checking existing location at /YinzNode for GeoFencedActivity");
        final String url = ConnectionFactory.urlToHttps(LOC_CHECK_URL);
        new VenueCheckLocationThread(url, location, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int code, Node response, double lat, double longi, double speed, Calendar timeStamp) {
                // A null response reports a failed check to the listener.
                if (response == null) {
                    DLog.v("GeoCheck","RESPONSE FROM CHECK WAS NULL");
                    onLocationFailure(true);
                    return;
                } else if (code == 200 && response.hasChildWithName("YinzNode")) {
                    Node yinzNode = response.getChildWithName("YinzNode");
                    DLog.v("Geo", "Yinz node: " + yinzNode.toNetworkString());
                    // Writes the static IN_VENUE and VENUE_STATUS before the status test below
                    // reads them.
                    GeoFencedVenueRxActivity.updateNode(yinzNode);
                } else if(code == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION)
                {
                    // Only logged; the code is not 200, so control falls through to the retry
                    // ladder below.
                    DLog.v("GeoCheck", "LOCATION WAS NULL");
                }

                DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code " + code + " status = " + venueStatus().name());
                // Only an IN_VENUE or OUT_OF_VENUE status from this response's YinzNode counts as
                // resolved; a resolved position is cached for CACHE_EXPIRATION_MILLIS (90 minutes)
                // so later checks can skip a fix.
                if (code == 200 && response.hasChildWithName("YinzNode") && venueStatusKnown()) {
                    // update the local bestLocation
                    BaseConfig.updateBestLocation(lat, longi, (float)speed, timeStamp);

                    // persist the successful location to the cache
                    DLog.v("GeoCheck", "Persisting location in cache for known venue status");
                    // The cache entry gets the current time, not the fix's timeStamp.
                    Date captureTimeStamp = new Date();
                    LocationCache.persist(GeoFencedVenueRxActivity.this, lat, longi, speed, captureTimeStamp);

                    //update activity with that we got a good fix.
                    onLocationSuccess();
                } else {
                    // handle accuracy if not accurate enough

                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");

                    // Retry ladder, chosen by the failed request's provider and force_update.
                    // Unforced NETWORK moves to GPS without forcing. Unforced GPS moves to NETWORK
                    // with forceRefresh true. Forced NETWORK starts a new GPS request without the
                    // old object. Any other case ends in failure.
                    if(lastFailedRequest != null)
                    {
                        if(lastFailedRequest.provider == YinzLocationManager.Provider.NETWORK && ! lastFailedRequest.force_update )
                        {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS,MIN_ACCURACY,DESIRABLE_VENUE_CHECK_ACCURACY);
                            // The object is changed before it is passed on, because the
                            // lastFailedRequest overload dispatches this object and not the
                            // arguments.
                            lastFailedRequest.params = params;
                            lastFailedRequest.provider = YinzLocationManager.Provider.GPS;
                            getNewLocation(YinzLocationManager.Provider.GPS, params, GeoFencedVenueRxActivity.this.enableLBSPopups, false, lastFailedRequest);
                        }else if(lastFailedRequest.provider == YinzLocationManager.Provider.GPS  && ! lastFailedRequest.force_update)
                        {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS,MIN_ACCURACY,DESIRABLE_VENUE_CHECK_ACCURACY);
                            lastFailedRequest.params = params;
                            lastFailedRequest.provider = YinzLocationManager.Provider.NETWORK;
                            getNewLocation(YinzLocationManager.Provider.NETWORK, params, GeoFencedVenueRxActivity.this.enableLBSPopups, true, lastFailedRequest);
                        }
                        else if(lastFailedRequest.provider == YinzLocationManager.Provider.NETWORK)
                        {
                            //network provider failed twice lets see if we can get a GPS fix
                            DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                            YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS,MIN_ACCURACY,DESIRABLE_VENUE_CHECK_ACCURACY);
                            lastFailedRequest.params = params;
                            lastFailedRequest.provider = YinzLocationManager.Provider.GPS;
                            // This call passes no lastFailedRequest, so the dispatcher receives a
                            // brand-new request.
                            getNewLocation(YinzLocationManager.Provider.GPS, params, GeoFencedVenueRxActivity.this.enableLBSPopups, true);
                        }
                        else
                        {
                            // all attempts exhausted
                            GeoFencedVenueRxActivity.this.onLocationFailure(true);
                        }
                    }
                    else
                    {
                        // first fix is not accurate enough, request a network fix
                        DLog.v("GeoCheck", "GEOFENCED: getting first fix");
                        YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS,MIN_ACCURACY,DESIRABLE_VENUE_CHECK_ACCURACY);
                        // With no previous request, an unresolved first check starts a new
                        // unforced NETWORK request.
                        getNewLocation(YinzLocationManager.Provider.NETWORK, params, GeoFencedVenueRxActivity.this.enableLBSPopups,false);
                    }

                }
            }
        }).start();
    }

    /**
     * Checks the venue without a real fix. The placeholder has latitude and longitude 0, the
     * current time and accuracy 100000000, and it is non-null, so the thread sends a request
     * instead of taking its null-location branch.
     */
    private void venueCheckForWifiOnlyVenue(boolean bypass)
    {
        DLog.v("GeoCheck", "WIFI-ONLY OR HYBRID: Checking yinz node without a location");
        Location location = new Location("Wi-Fi");
        location.setLatitude(0);
        location.setLongitude(0);
        location.setTime(System.currentTimeMillis());
        location.setAccuracy(100000000);

        // As on the location path, this URL is converted to HTTPS.
        new VenueCheckLocationThread(ConnectionFactory.urlToHttps(LOC_CHECK_URL), location, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int code, Node response, double lat, double longi, double speed, Calendar timeStamp) {
                if (response == null) {
                    DLog.v("GeoCheck","RESPONSE FROM WIFI CHECK WAS NULL");
                    onLocationFailure(true);
                    return;
                } else if (code == 200 && response.hasChildWithName("YinzNode")) {
                    Node yinzNode = response.getChildWithName("YinzNode");
                    updateNode(yinzNode);
                }

                DLog.v("GeoCheck", "WIFI-ONLY OR HYBRID: BelraVel server returned code " + code + " status = " + venueStatus().name());
                // A known status counts as success here without updating the best location or the
                // cache.
                if (venueStatusKnown())
                {
                    onLocationSuccess();
                } else
                {
                    // A hybrid venue's Wi-Fi miss falls back to the position path, keeping the
                    // caller's bypass choice. A Wi-Fi-only venue fails.
                    if( hybrid_venue_trying_wifi )
                    {
                        hybrid_venue_trying_wifi = false;
                        updateLocation(bypass);
                    }
                    else
                    {
                        onLocationFailure(true);
                    }
                }
            }
        }).start();
    }

    /**
     * Ends a check as resolved and acceptable: it resets the request flags, hides the spinner,
     * tells AdService to send location parameters, notifies the listener and cancels any pending
     * fix.
     */
    private void onLocationSuccess()
    {
        DLog.v("GeoCheck", "GEOFENCED: Location is acceptable");
        activeLocationRequest = false; // request is complete
        hybrid_venue_trying_wifi = false;
        locationUnknown = false;
        postHideGeoFixingSpinner();
        geoDialogShowing = false;
        // AdService reads these static flags; on success location parameters may be sent.
        AdService.SEND_LOCATION_PARAMS = true;
        AdService.LOCATION_RESOLVED = true;

        //notify the listener once
        if (listener != null) {
            listener.onLocationUpdated(true, true);
            listener = null;
        }
        //unsubscribe
        if(requestId!=null)
        {
            // Cancelling here stops later fixes from reaching onAcceptiblePositionFix once a check
            // has settled.
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
            requestId = null;
        }

    }

    /**
     * Ends a check as not acceptable. stoppedRequest becomes the listener's resolved flag: false
     * only when a provider was disabled, true after timeouts and server misses.
     */
    private void onLocationFailure(boolean stoppedRequest)
    {
        DLog.v("GeoCheck","GEOFENCED: Location not acceptable, leaving in unknown state");
        activeLocationRequest = false; // request is complete
        hybrid_venue_trying_wifi = false;
        locationUnknown = true;

        // Clearing the cache makes the next venueCheck request a fresh fix, even without bypass.
        LocationCache.clear(this);

        // update local best location
        BaseConfig.updateBestLocation(0.0, 0.0, 100000000, null);
        AdService.LOCATION_RESOLVED = true;
        // Location is resolved for AdService, but its parameters are not sent.
        AdService.SEND_LOCATION_PARAMS = false;
        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        //notify the listener once
        if (listener != null)
        {
            listener.onLocationUpdated(stoppedRequest, false);
            listener = null;
        }

        //unsubscribe
        if(requestId!=null)
        {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
            requestId = null;
        }

        // After each failure, the Wi-Fi prompt may be offered when popups were enabled for this
        // check.
        checkWifiSettings(enableLBSPopups);
    }

    /**
     * @return true iff location is currently unknown. Can request new location
     * before using this value.
     */
    public boolean locationIsUnknown() {
        // The answer rests only on cache age: an expired cache sets locationUnknown and returns
        // true, and a cache younger than CACHE_EXPIRATION_MILLIS returns false.
        boolean locationIsExpired = LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS);
        if(locationIsExpired)
        {
            locationUnknown = true;
            return true;
        }
        return false;
    }

    /**
     * Once the user cancels a location prompt, this instance never shows it again; the Wi-Fi flag
     * below works the same way.
     */
    private boolean userCancelledLBSDialog = false;
    private boolean userCancelledWifiDialog = false;
    /**
     * Prompts to open Wi-Fi settings when Wi-Fi is off and popups are allowed. It only shows the
     * prompt; it does not restart the check.
     */
    protected void checkWifiSettings(boolean showPopups)
    {
        // Check for WiFi
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi-Fi off.
        boolean wifiEnabled = (wifiManager == null) ? false : wifiManager.isWifiEnabled();
        DLog.v("Wifi enabled? "+wifiEnabled);
        // see if need to show a prompt
        if(!wifiEnabled && showPopups)
        {
            // lbs_prompt_showing is shared with the location prompt, so at most one of the two
            // dialogs is up at a time.
            if(!userCancelledWifiDialog && !lbs_prompt_showing)
            {
                // Static text, when set, replaces the built-in title and description.
                String wifi_settings_title = WIFI_SETTINGS_TITLE != null ? WIFI_SETTINGS_TITLE : "Enable Wi-Fi for Location Services";
                String wifi_settings_desc = WIFI_SETTINGS_DESCRIPTION != null ? WIFI_SETTINGS_DESCRIPTION : "Your location is required in order to determine whether you are inside the venue due to rights restrictions.  For best results, enable Wi-Fi on your device in addition to location services to obtain sufficient accuracy.  Would you like to enable Wi-Fi in your device Settings?";

                lbs_prompt_showing = true;
                Popup.actionPopup(this, wifi_settings_title, wifi_settings_desc,
                        new Runnable() {
                            @Override
                            public void run() {
                                lbs_prompt_showing = false;

                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                try {
                                    // Wi-Fi settings reuse the NETWORK request code;
                                    // onActivityResult does not tell the codes apart.
                                    startActivityForResult(intent, REQUEST_CODE_SETTINGS_NETWORK);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    DLog.e("Error trying to show settings",e);
                                }
                            }
                        }, "Settings", new Runnable() {
                            @Override
                            public void run() {
                                lbs_prompt_showing = false;
                                // Each button clears lbs_prompt_showing, so the other prompt can
                                // appear later.
                                userCancelledWifiDialog =true;
                            }
                        }, "Cancel");
            }
        }
    }

    @Override
    public boolean checkLbsSettings(final YinzLocationManager.Provider provider, boolean showPopups) {
        boolean networkEnabled = YinzLocationManager.networkEnabled();
        boolean gpsEnabled = YinzLocationManager.gpsEnabled();
        DLog.v("Network enabled: "+networkEnabled+", gps? "+gpsEnabled);
        if(provider == YinzLocationManager.Provider.NETWORK && networkEnabled)
        {
            return true;
        }else if(provider == YinzLocationManager.Provider.GPS && gpsEnabled)
        {
            return true;
        }
        else if(showPopups)
        {
            // see if need to show a prompt
            if(!userCancelledLBSDialog && !lbs_prompt_showing)
            {
                String lbs_settings_title = LBS_SETTINGS_TITLE != null ? LBS_SETTINGS_TITLE : "Enable Location Services";
                String lbs_settings_desc = LBS_SETTINGS_DESCRIPTION != null ? LBS_SETTINGS_DESCRIPTION : "Your location is required in order to determine whether you are inside the venue due to rights restrictions.  For best results, please enable Wi-Fi and GPS in addition to network-only location based services.  You may also need to toggle the location settings on and off.  Would you like to go to LBS Settings now?";


                lbs_prompt_showing = true;
                Popup.actionPopup(this, lbs_settings_title, lbs_settings_desc,
                        new Runnable() {
                            @Override
                            public void run() {
                                lbs_prompt_showing = false;

                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                try {
                                    // The request code records which provider the user was sent to
                                    // enable.
                                    if(provider== YinzLocationManager.Provider.NETWORK)
                                        startActivityForResult(intent, REQUEST_CODE_SETTINGS_NETWORK);
                                    else
                                        startActivityForResult(intent, REQUEST_CODE_SETTINGS_GPS);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    DLog.e("Error trying to show settings",e);
                                }
                            }
                        }, "Settings", new Runnable() {
                            @Override
                            public void run() {
                                lbs_prompt_showing = false;
                                userCancelledLBSDialog =true;
                            }
                        }, "Cancel");
            }
        }


        return false;
    }

    /**
     * Optional text for the prompts; null keeps the built-in strings.
     */
    public static String LBS_SETTINGS_TITLE;
    public static String WIFI_SETTINGS_TITLE;
    public static String LBS_SETTINGS_DESCRIPTION;
    public static String WIFI_SETTINGS_DESCRIPTION;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DLog.v("GeoCheck","onActivityResult returned with code: "+requestCode);
        // Cleared on any return from settings, so a later check can prompt again.
        lbs_prompt_showing = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Updates the in-venue flag and venue status from a YinzNode response.
     * @param node The node to update with.
     */
    public static void updateNode(Node node) {
        // Sets both static flags from one YinzNode; userIsInVenue is true if either says so.
        setInVenue(node.getBooleanAttributeWithName("InVenue"));
        setVenueStatus(node.getAttributeWithName("VenueStatus"));
    }

    private static boolean IN_VENUE = false;

    public static boolean userIsInVenue() {
        // For example, IN_VENUE false with status IN_VENUE still returns true.
        return inVenue() || inVenueStatus();
    }
    public static boolean inVenue() {
        return IN_VENUE;
    }
    public static BaseConfig.VenueStatus venueStatus() { return VENUE_STATUS; }
    public static boolean inVenueStatus() { return venueStatus() == BaseConfig.VenueStatus.IN_VENUE; }
    public static boolean venueStatusKnown() {
        // Only these two values count as known; UNKNOWN and any other status send the location
        // path into its retries.
        return venueStatus() == BaseConfig.VenueStatus.IN_VENUE || venueStatus() == BaseConfig.VenueStatus.OUT_OF_VENUE;
    }
    public static void setInVenue(boolean inVenue) {
        DLog.v("GeoCheck","Setting inVenue vallue in setter: "+inVenue);
        IN_VENUE = inVenue;
    }
    public static void setVenueStatus(String venueStatus) {
        DLog.v("Geo", "Venue status string: " + venueStatus);
        // The server string is mapped through BaseConfig.VenueStatus.fromString.
        VENUE_STATUS = BaseConfig.VenueStatus.fromString(venueStatus);

        DLog.v("Loading|GeoCheck", "Venue status set to: " + VENUE_STATUS.name());
    }

    /**
     * 1000 * 60 * 15 = 900,000 ms, passed as the first Params argument for every fix request here.
     */
    public static long MAX_AGE_OF_FIX_MILLIS = 1000*60*15; //15 mins
    public static float MIN_ACCURACY = 150f;
    public static float DESIRABLE_VENUE_CHECK_ACCURACY = 50;
    /**
     * Request codes for the settings screens: 0 for network or Wi-Fi, 1 for GPS.
     */
    protected final int REQUEST_CODE_SETTINGS_NETWORK =0;
    protected final int REQUEST_CODE_SETTINGS_GPS =1;


    /**
     * Overriding thread due to proprietary endpoint formatting.
     */
    public static class VenueCheckLocationThread extends CheckLocationThread {

        /**
         * Stores the URL, the Location and the callback for run to use.
         */
        public VenueCheckLocationThread(String url, Location location, GeoFencedVenueActivity.CheckLocationCallback callback) {
            super(url, location, callback);
        }

        @Override
        public void run() {
            // A null fix still triggers the callback: code RESPONSE_CODE_NULL_LOCATION, a non-null
            // empty Node, 0/0 coordinates and Integer.MAX_VALUE accuracy. The non-null Node keeps
            // callers out of their null-response branch.
            if(location == null)
            {
                DLog.v("Geo", "FOund null location in check thread");
                // the call has to have a location to check against
                callback.onCheckLocationComplete(RESPONSE_CODE_NULL_LOCATION, new Node(), 0,0,Integer.MAX_VALUE, Calendar.getInstance());
            }
            else
            {
                HashMap<String, String> params =new HashMap<String, String>(3);
                double aParam, bParam;

                // Without 4G the params map stays empty, and the GET carries no location values.
                if( BaseConfig.VENUE_HAS_4G )
                {
                    // For example, latitude 40.44612 and longitude -80.00981 give a = 120.45593
                    // and b = -39.56369.
                    aParam = location.getLatitude() - location.getLongitude();
                    bParam = location.getLatitude() + location.getLongitude();

                    // US symbols with a '.' separator keep the decimal point the same in every
                    // device locale, for example no comma in a German locale.
                    DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US);
                    formatSymbols.setDecimalSeparator('.');
                    // "#.#####" keeps at most five decimals and drops trailing zeros, so
                    // 120.455930000001 prints as "120.45593".
                    DecimalFormat decimalFormat = new DecimalFormat("#.#####", formatSymbols);

                    String aParamStr = decimalFormat.format(aParam);
                    String bParamStr = decimalFormat.format(bParam);
                    // Accuracy is sent as a whole number of meters, with the same symbols.
                    DecimalFormat integerFormat = new DecimalFormat("#", formatSymbols);
                    // For example, accuracy 37.6 prints as "38".
                    String accuracyParam = integerFormat.format(location.getAccuracy());

                    DLog.v("GeoCheck","Checking a/b/error: a="+aParamStr + " b="+bParamStr+" error="+accuracyParam);
                    params.put("a", aParamStr);
                    params.put("b", bParamStr);
                    params.put("error", accuracyParam);
                }
                else
                {
                    DLog.v("GeoCheck","Skipping loc params on a wifi-only (or hybrid wifi-first) venue check");
                }

                Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, true, true, false);

                Calendar timestamp = Calendar.getInstance();
                // The timestamp is the fix's own time, not the time of the request.
                timestamp.setTimeInMillis(location.getTime());
                DLog.v("GeoCheck","Check connection data valid: "+c.successfulResponse());
                // An unsuccessful response yields a null Node, which the callbacks report as
                // failure.
                Node n = c.successfulResponse() ? NodeFactory.nodeFromBytes(c.data) : null;
                if(n!=null)
                {
                    DLog.v("GeoCheck","Check connection responnse network string: "+n.toNetworkString());
                }
                // Accuracy goes in the slot the callback names speed, and checkExistingLocation
                // uses it as the accuracy for updateBestLocation and the cache.
                callback.onCheckLocationComplete(c.code, n, location.getLatitude(), location.getLongitude(), location.getAccuracy(), timestamp);
            }
        }
    }


}
