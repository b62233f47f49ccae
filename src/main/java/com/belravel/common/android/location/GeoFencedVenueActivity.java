/*
 * Decides whether the user is inside a venue by sending a device location, or a placeholder
 * location for Wi-Fi-only checks, to a server endpoint, then storing the returned YinzNode's
 * InVenue and VenueStatus attributes in static state. venueCheck picks one of two paths. The
 * location path runs updateLocation, which either uses a cached fix or calls getNewLocation; the
 * dispatcher's fix arrives in onAcceptiblePositionFix and is checked by checkExistingLocation. The
 * Wi-Fi path may hand over to the location path for hybrid venues. Each check ends in
 * onLocationSuccess or onLocationFailure, which clear the request flags, hide the spinner, set the
 * ad flags, notify the one-shot listener and cancel the pending fix request. venueCheck stores
 * listener, showSpinner and enableLBSPopups on the instance, and later callbacks read them, so a
 * new venueCheck replaces the previous listener.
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
import com.belravel.common.android.loading.LoadingActivity;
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
 * This class provides facilities for location based service for venue checks using GPS and Wifi.
 */
public abstract class GeoFencedVenueActivity extends LoadingActivity implements YinzLocationManager.GeoPositionFixClientListener
{
	//
	// STATIC CONFIG
	//
	
	/**
	 * 5 min
	 */
	public static int CACHE_EXPIRATION_MILLIS = 300000; 
	
	/**
	 * 15 min
	 */
	public static long MAX_AGE_OF_FIX_MILLIS = 900000;
	
	/**
	 * Must be at least within this accuracy to acquire a location fix (in meters) 
	 */
	public static float MIN_ACCURACY = 150; 
	
	/**
	 * 50 meters
	 */
	public static float DESIRABLE_VENUE_CHECK_ACCURACY = 50;
	
	/**
	 * Fix timeouts chosen per provider in getNewLocation: a GPS request is cancelled after 60000
	 * ms (one minute), any other provider after 30000 ms.
	 */
	private static final long GPS_FIX_TIMEOUT_MILLIS = 60000;
	private static final long NETWORK_FIX_TIMEOUT_MILLIS = 30000;
	
    /**
     * Static, so the result is shared by every instance; only updateNode writes it, from a server
     * YinzNode.
     */
    private static BaseConfig.VenueStatus VENUE_STATUS = BaseConfig.VenueStatus.UNKNOWN;
	private static boolean IN_VENUE = false;
	
	/**
	 * The location path converts this URL with urlToHttps, while the Wi-Fi path passes it
	 * unchanged.
	 */
	public static String LOC_CHECK_URL;
	/**
	 * These four texts are optional; when one is null the prompt falls back to the built-in
	 * English text.
	 */
	public static String LBS_SETTINGS_DESCRIPTION;
	public static String LBS_SETTINGS_TITLE;
    public static String WIFI_SETTINGS_DESCRIPTION;
    public static String WIFI_SETTINGS_TITLE;

    private Toast debugToast;

	/**
	 * Set false on success and true on failure, or by locationIsUnknown when the cache has
	 * expired.
	 */
	private boolean locationUnknown = true;
	/**
	 * Guards the spinner so one location request posts it only once; both result handlers reset
	 * it.
	 */
	private boolean geoDialogShowing = false;
	
    private boolean activeLocationRequest = false;
    /**
     * Id of the latest dispatcher fix request; replaced on each retry and cancelled and nulled
     * when the check finishes.
     */
    private String requestId;
	
	/**
	 * Runs the fix-timeout Runnables posted in getNewLocation.
	 */
	private Handler handler = new Handler();

    protected boolean enableLBSPopups = false;
    protected boolean showSpinner = false;

    public abstract static class LocationUpdateListener
    {
    	/**
    	 * 
    	 * @param timedOut whether or not we timed out in the process of attempting to fix a location
    	 * @param acceptable whether or not the location is ACCEPTABLE, whether the fix succeeded or not
    	 */
    	public abstract void onLocationUpdated(boolean timedOut, boolean acceptable);
    }
    
    /**
     * One-shot: both result handlers call it once and then null it, so later results reach no
     * listener.
     */
    private LocationUpdateListener listener = null;

    protected final int REQUEST_CODE_SETTINGS_NETWORK = 0;
    protected final int REQUEST_CODE_SETTINGS_GPS = 1;
	
	// 
	// OBJECT state
	//

	/**
	 * CALL THIS METHOD TO START THE VENUE CHECK PROCEDURE
	 * @param enableLocationPopups whether or not to enable location permissions lookup
	 * @param forceLocationExpiration whether or not to skip the check for location expiration (force a new request)
	 */
	public void venueCheck(boolean enableLocationPopups, boolean showSpinner, final LocationUpdateListener listener, boolean forceLocationExpiration)
	{
        // These fields outlive the call, because the asynchronous callbacks and retries read them
        // later.
        this.showSpinner = showSpinner;
        this.enableLBSPopups = enableLocationPopups;
        this.listener = listener;

        // Example for a hybrid venue with 4G: the first call finds hybrid_venue_trying_wifi false,
        // sets it true and checks by Wi-Fi. If the status stays unknown, that callback clears the
        // flag and calls updateLocation directly. A venue without 4G always takes the Wi-Fi path.
        if (BaseConfig.VENUE_HAS_4G && (!BaseConfig.VENUE_IS_HYBRID || hybrid_venue_trying_wifi)) {
            updateLocation(forceLocationExpiration);
        }
        else
        {
            if (BaseConfig.VENUE_IS_HYBRID)
            {
                hybrid_venue_trying_wifi = true;
            }

            venueCheckForWifiOnlyVenue(forceLocationExpiration);
        }
	}

    /**
     * Same as the full venue check, without showing the spinner.
     */
    public void venueCheck(boolean enableLocationPopups, final LocationUpdateListener listener, boolean forceLocationExpiration)
    {
        venueCheck(enableLocationPopups, false, listener, forceLocationExpiration);
    }

	/**
	 * A fresh cached fix ends the check at once through onLocationSuccess without asking the
	 * server, so the venue status from the last server answer still applies.
	 */
	protected void updateLocation(boolean bypassCache)
	{
        // A fix is reused only if LocationCache reports it younger than CACHE_EXPIRATION_MILLIS
        // (300000 ms) and bypassCache is false.
        if (LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) || bypassCache)
        {
            // Expired
        	if (bypassCache)
        	{
        		DLog.v("GeoCheck", "CACHE BYPASSED: Starting new request");
        	}
        	else
        	{
        		DLog.v("GeoCheck", "CACHE EXPIRED: Starting new request");
        	}
        }
        else
        {
            // Use the cached location while it is still valid
            Location recentLoc = LocationCache.retrieve(this);
            if (recentLoc != null)
            {
	            Calendar cachedLocTime = Calendar.getInstance();
	            cachedLocTime.setTimeInMillis(recentLoc.getTime());

	            // Copies the cached fix into BaseConfig with its stored time, as if it were a new
	            // fix.
	            BaseConfig.updateBestLocation(recentLoc.getLatitude(), recentLoc.getLongitude(), recentLoc.getAccuracy(), cachedLocTime);
	            DLog.v("GeoCheck", "CACHE VALID: Using Cached Location from : " + cachedLocTime.toString());
	            
	            onLocationSuccess();
	            return;
            }
            else
            {
            	DLog.v("GeoCheck", "CACHE IS EMPTY: Starting new request");
            }
        }
        
        activeLocationRequest = true;
        // The cache is cleared before the new request, so a failed request leaves no old fix to
        // reuse.
        LocationCache.clear(this);

        if (showSpinner && !geoDialogShowing)
        {
            geoDialogShowing = true;
            postShowGeoFixingSpinner();
        }

        getNewLocation();
	}

    protected void getNewLocation()
    {
		
    	// The default request starts with the NETWORK provider; GPS is tried only through the
    	// retries in checkExistingLocation.
    	YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
		getNewLocation(YinzLocationManager.Provider.NETWORK, params, enableLBSPopups);
    }

	protected void getNewLocation(final YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean enableLBSPopups)
	{
		getNewLocation(provider, params, enableLBSPopups, false);
	}

	protected void getNewLocation(final YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean enableLBSPopups, boolean forceUpdate)
	{
		getNewLocation(provider, params, enableLBSPopups, forceUpdate, null);
	}
	
	protected void getNewLocation(final YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean enableLBSPopups, boolean forceUpdate, YinzLocationManager.GeoFixRequest original_request)
    {
		DLog.v("GeoCheck", "GEOFENCED: Requesting new location fix for GeoFencedActivity for provider: " + provider.toString());

		// A disabled provider fails at once as a non-timeout, and may show the settings prompt
		// first.
		if (!checkLbsSettings(provider, enableLBSPopups))
		{
			onLocationFailure(false);
			activeLocationRequest = false;
			return;
		}
        DLog.v("GeoCheck", "GEOFENCED: Dispatching new request from getNewLocation");

		long delayMillis = provider == YinzLocationManager.Provider.GPS ? GPS_FIX_TIMEOUT_MILLIS : NETWORK_FIX_TIMEOUT_MILLIS;
		
		// Retries pass the earlier request object back to the dispatcher with its provider and
		// params already changed, instead of building a new one.
		if (original_request != null)
		{
			requestId = YinzGeoDispatcher.getInstance().requestSingleFix(original_request, forceUpdate);
		}
		else
		{
			requestId = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.LIVE_VIDEO, params, this, provider, forceUpdate);
		}

		// The timeout Runnable uses the id captured when it is posted, so a later retry that
		// replaces requestId is not cancelled by this timer.
		final String timedRequestId = requestId;
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
            {
				DLog.v("GeoCheck", "Cancelling ["+ provider.name() +"] listener after fix request timed out");
				boolean succeeded = YinzGeoDispatcher.getInstance().cancelSingleFixRequest(timedRequestId);
				if (succeeded)
				{
					// Don't stop listening to a request that completed on time (already un-registered)
					onLocationFailure(true);
				}
			}
		}, delayMillis);
	}
	
	public void onAcceptiblePositionFix(final Location loc, final YinzLocationManager.GeoFixRequest request)
	{	
		// The location may be null here; checkExistingLocation passes it on to the check thread,
		// which reports RESPONSE_CODE_NULL_LOCATION for it.
		if (loc != null)
		{
			DLog.v("GeoCheck", "GEOFENCED: Acceptible position returned [provider: "+ loc.getProvider() +"]");
		}
		else
		{
			DLog.v("GeoCheck", "GEOFENCED: Acceptible position returned, location is null");
		}

		checkExistingLocation(request, loc);
	}

	/**
	 * Runs the server check on a new thread, and the callback runs on that thread. When the status
	 * stays unknown, the callback walks a retry ladder keyed on the request's provider and
	 * force_update.
	 */
	private void checkExistingLocation(final YinzLocationManager.GeoFixRequest original_request, final Location loc)
	{
		DLog.v("GeoCheck", "GEOFENCED: Checking existing location at /YinzNode for GeoFencedActivity");
		
		final String url = ConnectionFactory.urlToHttps(LOC_CHECK_URL);

        new VenueCheckLocationThread(url, loc, new CheckLocationCallback()
        {
            @Override
            public void onCheckLocationComplete(int response_code, Node response_node, double lat, double lng, double accuracy, Calendar loc_timestamp)
            {
				// A null node reports failure, since the fix request is already unregistered and
				// the timeout Runnable would not report it.
				if (response_node == null)
				{
					DLog.v("GeoCheck", "RESPONSE FROM CHECK WAS NULL");
					onLocationFailure(false);
					return;
				}
				
				if (response_code == 200 && response_node.hasChildWithName("YinzNode"))
				{
					Node yinz_node = response_node.getChildWithName("YinzNode");
					
					DLog.v("Geo", "Yinz node: " + yinz_node.toNetworkString());
					GeoFencedVenueActivity.updateNode(yinz_node);
				}
				else if (response_code == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION)
				{
					DLog.v("GeoCheck", "LOCATION WAS NULL");
				}
				
				DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code "+ response_code +" status = " + GeoFencedVenueActivity.venueStatus().name());
				// Only IN_VENUE or OUT_OF_VENUE from this response's YinzNode count as known. The
				// cache stores the current time, not the fix time, so the expiry runs from the
				// server confirmation.
				if (response_code == 200 && response_node.hasChildWithName("YinzNode") && GeoFencedVenueActivity.venueStatusKnown())
				{
					BaseConfig.updateBestLocation(lat, lng, (float)accuracy, loc_timestamp);

					DLog.v("GeoCheck", "Persisting location in cache for known venue status");
					Date time_now = new Date();
					LocationCache.persist(GeoFencedVenueActivity.this, lat, lng, accuracy, time_now);
					
					onLocationSuccess();
					return;
				}
				else // venue status unknown
				{
					DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");
					// Ladder, traced: a first fix is a non-forced NETWORK request. Non-forced
					// NETWORK is retried as non-forced GPS, non-forced GPS as forced NETWORK, and
					// forced NETWORK as a new forced GPS request. Forced GPS reports a timeout
					// failure. Each retry posts its own timeout.
					if (original_request != null)
					{
						if (original_request.provider == YinzLocationManager.Provider.NETWORK && !original_request.force_update)
						{
							DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
							
							YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
							original_request.params = params;
							original_request.provider = YinzLocationManager.Provider.GPS;
							getNewLocation(YinzLocationManager.Provider.GPS, params, enableLBSPopups, false, original_request);
						}
						else if (original_request.provider == YinzLocationManager.Provider.GPS && !original_request.force_update)
						{
							DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
							YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
							original_request.params = params;
							original_request.provider = YinzLocationManager.Provider.NETWORK;
							getNewLocation(YinzLocationManager.Provider.NETWORK, params, enableLBSPopups, true, original_request);
						}
						else if (original_request.provider == YinzLocationManager.Provider.NETWORK)
						{
							DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
							YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
							original_request.params = params;
							original_request.provider = YinzLocationManager.Provider.GPS;
							// Unlike the other retries, this passes no earlier request, so the
							// dispatcher gets a new request for the forced GPS fix.
							getNewLocation(YinzLocationManager.Provider.GPS, params, enableLBSPopups, true);
						}
						else // GPS forced update, don't try again
						{
							onLocationFailure(true);
						}
					}
					else
					{
						// First time (no origin location request)
						DLog.v("GeoCheck", "GEOFENCED: getting first fix");
						// No request object came back with the fix, so the ladder restarts from a
						// non-forced NETWORK request.
						YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
						getNewLocation(YinzLocationManager.Provider.NETWORK, params, enableLBSPopups, false);
					}
				}
            }
        }).start();
    }

	
	/**
	 * True while a hybrid venue's Wi-Fi check is pending; venueCheck reads it to send the next
	 * call to the location path, and both result handlers clear it.
	 */
	boolean hybrid_venue_trying_wifi = false;
	
	/**
	 * The check sends a placeholder location. The server's answer alone decides the result, and
	 * hybrid venues fall back to a location fix.
	 */
	private void venueCheckForWifiOnlyVenue(boolean bypassCache) {
		DLog.v("GeoCheck", "WIFI-ONLY OR HYBRID: Checking yinz node without a location");
		
        // Placeholder fix at 0,0 with accuracy 100000000 m. On a non-4G venue the thread sends no
        // coordinates. On a hybrid venue with 4G it sends a=0, b=0 and error=100000000.
        Location loc = new Location("Wi-Fi");
        loc.setLatitude(0.0);
        loc.setLongitude(0);
        loc.setTime(System.currentTimeMillis());
        loc.setAccuracy(100000000);

        new VenueCheckLocationThread(LOC_CHECK_URL, loc, new CheckLocationCallback()
        {
            @Override
            public void onCheckLocationComplete(int response_code, Node response_node, double lat, double lng, double accuracy, Calendar loc_timestamp)
            {

				// Unlike the location path, a missing response counts as a timeout here.
				if (response_node == null)
				{
					DLog.v("GeoCheck", "RESPONSE FROM WIFI CHECK WAS NULL");
					onLocationFailure(true);
					return;
				}
				
				// Status is updated only from a 200 response with a YinzNode; otherwise the static
				// status from an earlier check is what the next test reads.
				if (response_code == 200 && response_node.hasChildWithName("YinzNode"))
				{
					Node yinz_node = response_node.getChildWithName("YinzNode");
					GeoFencedVenueActivity.updateNode(yinz_node);
				}
				
				DLog.v("GeoCheck", "WIFI-ONLY OR HYBRID: BelraVel server returned code "+ response_code +" status = " + GeoFencedVenueActivity.venueStatus().name());
				if (venueStatusKnown())
				{
					onLocationSuccess();
				}
				else
				{
					// Only the first unknown result of a hybrid check falls back to a location
					// fix; the flag is cleared before the call so the fallback runs once.
					if (GeoFencedVenueActivity.this.hybrid_venue_trying_wifi)
					{
                        GeoFencedVenueActivity.this.hybrid_venue_trying_wifi = false;
						updateLocation(bypassCache);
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
	 * Makes one GET to the check URL and passes the parsed reply, the response code and the fix's
	 * coordinates, accuracy and time to the callback on this thread.
	 */
	public static class VenueCheckLocationThread extends CheckLocationThread
	{
        public VenueCheckLocationThread(String request_url, Location location, CheckLocationCallback callback)
        {
            super(request_url, location, callback);
        }

        @Override public void run()
        {
            // A null location gives RESPONSE_CODE_NULL_LOCATION with an empty, non-null Node, so
            // callers go past their null-response branch; the accuracy passed is 0x7fffffff.
            if (location == null) {
            	DLog.v("Geo", "FOund null location in check thread");
                callback.onCheckLocationComplete(RESPONSE_CODE_NULL_LOCATION, new Node(), 0, 0, 0x7fffffff, Calendar.getInstance());
            }
    		else
    		{
                // Stays empty when the venue has no 4G, so the request then carries no location
                // parameters.
                HashMap<String, String> params = new HashMap<String, String>(3);
                
                if (BaseConfig.VENUE_HAS_4G)
                {
	                // The server gets the difference and sum of latitude and longitude, not the
	                // raw values. Example: lat 40.44 and lng -79.99 give a=120.43 and b=-39.55.
	                double a = location.getLatitude() - location.getLongitude();
	                double b = location.getLatitude() + location.getLongitude();

	                DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
	                // Pinning the US symbols keeps '.' as the decimal point whatever the device
	                // locale is; "#.#####" keeps at most five decimals and drops trailing zeros.
	                dfs.setDecimalSeparator('.');

	                DecimalFormat df = new DecimalFormat("#.#####", dfs);
	                String qa = df.format(a);
	                String qb = df.format(b);
	                // Accuracy is sent as a whole number of metres with the "#" pattern, for
	                // example 23.6 becomes "24".
	                String error = new DecimalFormat("#", dfs).format(location.getAccuracy());
	                DLog.v("GeoCheck", "Checking a/b/error: a="+qa+" b="+qb+" error="+error);
	                
	                params.put("a", qa);
	                params.put("b", qb);
	                params.put("error", error);
                }
                else
                {
                	DLog.v("GeoCheck", "Skipping loc params on a wifi-only (or hybrid wifi-first) venue check");
                }
                
                Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, true, true, false);
            	
                // The timestamp is the fix's own time, not the time of the request.
                Calendar loc_timestamp = Calendar.getInstance(); 
                loc_timestamp.setTimeInMillis(location.getTime());
                
            	DLog.v("GeoCheck", "Check connection data valid: " + c.successfulResponse());

            	// A failed connection yields a null node. Both the location callback and the Wi-Fi
            	// callback report failure in that case.
            	Node response = c.successfulResponse() ? NodeFactory.nodeFromBytes(c.data) : null;
                if (response != null)
                {
	            	DLog.v("GeoCheck", "Check connection responnse network string: " + response.toNetworkString());
                }
	            // The response code is passed even when the node is null, so callers test the node
	            // before the code.
	            callback.onCheckLocationComplete(c.code, response, location.getLatitude(), location.getLongitude(), location.getAccuracy(), loc_timestamp);
    		}
        }
	}
	
    /**
     * Marks location as resolved and sendable for ads, then notifies and drops the listener before
     * cancelling the request, so a late timeout finds nothing to cancel and reports nothing.
     */
    private void onLocationSuccess()
    {
        DLog.v("GeoCheck", "GEOFENCED: Location is acceptable");
        
        activeLocationRequest = false;
        hybrid_venue_trying_wifi = false;
        locationUnknown = false;

        postHideGeoFixingSpinner();

        geoDialogShowing = false;
        
        // Success sets both ad flags; failure also marks location resolved but turns off sending
        // location params.
        AdService.SEND_LOCATION_PARAMS = true;
		AdService.LOCATION_RESOLVED = true;
		
		if (listener != null)
		{
			listener.onLocationUpdated(false, true);
			listener = null;
		}
        
        // Also drops a request still registered with the dispatcher, such as one whose fix came
        // from the cache path.
        if (requestId != null)
        {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
            requestId = null;
        }
    }

    /**
     * Clears the cache and sets a placeholder best location (0,0 with accuracy 100000000 m and no
     * time), so no stale fix is used after a failed check.
     */
    private void onLocationFailure(boolean isTimeout)
    {
        DLog.v("GeoCheck", "GEOFENCED: Location not acceptable, leaving in unknown state");
        activeLocationRequest = false;
        hybrid_venue_trying_wifi = false;
        locationUnknown = true;

        LocationCache.clear(this);
        BaseConfig.updateBestLocation(0, 0, 100000000, null);
        
        AdService.LOCATION_RESOLVED = true;
        AdService.SEND_LOCATION_PARAMS = false;

        postHideGeoFixingSpinner();

        geoDialogShowing = false;
        
        if (listener != null)
		{
			listener.onLocationUpdated(isTimeout, false);
			listener = null;
		}
        
        if (requestId != null)
        {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
            requestId = null;
        }

        // After a failure the user may be offered Wi-Fi settings, subject to the popup flag and
        // earlier cancels.
        checkWifiSettings(enableLBSPopups);
    }

    /**
     * Active state was determined elsewhere, call this method to determine
     * if the location is old enough to mark it as such.
     */
    public boolean locationIsUnknown()
    {
        if (LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS))
        {
            locationUnknown = true;
            return true;
        }

        return false;
    }
    
    public void updateWithoutCache(boolean activityIsVisible)
    {
        // Passes the caller's visibility flag through, with false as the second refresh argument,
        // like refresh() below but without assuming visibility.
        refresh(activityIsVisible, false);
    }
    
    /**
     * Once the user cancels a prompt, that prompt is not shown again by this activity instance;
     * nothing shown resets these flags.
     */
    private boolean userCancelledLBSDialog = false;
    private boolean userCancelledWifiDialog = false;
    
    /**
     * Offers the Wi-Fi settings screen when Wi-Fi is off; a missing WifiManager counts as off.
     */
    protected void checkWifiSettings(final boolean enableLBSPopups)
    {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        boolean wifi_enabled = wifiManager == null ? false : wifiManager.isWifiEnabled();

        DLog.v("Wifi enabled? " + wifi_enabled);

        if (!wifi_enabled)
        {
            if (enableLBSPopups && !userCancelledWifiDialog && !lbs_prompt_showing)
            {
                String title = WIFI_SETTINGS_TITLE == null ? "Enable Wi-Fi for Location Services"
                        : WIFI_SETTINGS_TITLE;

                String message = WIFI_SETTINGS_DESCRIPTION == null ? "Your location is required in order to determine whether you are inside " +
                        "the venue due to rights restrictions.  For best results, enable Wi-Fi on your device in addition to " +
                        "location services to obtain sufficient accuracy.  Would you like to enable " +
                        "Wi-Fi in your device Settings?" : WIFI_SETTINGS_DESCRIPTION;
                
                // lbs_prompt_showing is shared with the location-settings prompt, so at most one
                // of the two dialogs is raised at a time; both buttons clear it.
                lbs_prompt_showing = true;
                Popup.actionPopup(GeoFencedVenueActivity.this, title, message, new Runnable() {
                    public void run() {
                    	lbs_prompt_showing = false;
                        Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        try {
                            startActivityForResult(settingsIntent, REQUEST_CODE_SETTINGS_NETWORK);
                        } catch (ActivityNotFoundException e) {
                            DLog.e("Error trying to show settings", e);
                        }
                    }
                }, "Settings", new Runnable() {
                    public void run() {
                    	lbs_prompt_showing = false;
                    	userCancelledWifiDialog = true;
                    }
                }, "Cancel");
            }
        }
    }
    
    /** CALL THIS METHOD TO PROMPT A USER FOR LBS SETTINGS FOR THE GIVEN PROVIDER
     * @param provider
     * @param enableLBSPopups
     * @return true if the given provider is enabled, false otherwise
     */
	public boolean checkLbsSettings(final YinzLocationManager.Provider provider, boolean enableLBSPopups)
    {
		boolean network = YinzLocationManager.networkEnabled();
		boolean gps = YinzLocationManager.gpsEnabled();

        DLog.v("Network enabled: "+network+", gps? " + gps);
        
        if(!(provider == YinzLocationManager.Provider.NETWORK && network)
            && !(provider == YinzLocationManager.Provider.GPS && gps))
        {
	        if (enableLBSPopups && !userCancelledLBSDialog && !lbs_prompt_showing)
	        {
            	String title = LBS_SETTINGS_TITLE == null ? "Enable Location Services"
	            											: LBS_SETTINGS_TITLE;

	            String message = LBS_SETTINGS_DESCRIPTION == null ? "Your location is required in order to determine whether you are inside " +
                        "the venue due to rights restrictions.  For best results, please enable Wi-Fi " +
                        "and GPS in addition to network-only location based services." +
                        "  You may also need to toggle the location settings on and off." +
	                    "  Would you like to go to LBS Settings now?" : LBS_SETTINGS_DESCRIPTION;
	            
	            lbs_prompt_showing = true;
	            Popup.actionPopup(GeoFencedVenueActivity.this, title, message, new Runnable() {
	                public void run() {
	                	lbs_prompt_showing = false;
	                	Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                    try {
	                    	// The request code tells onActivityResult which provider's settings
	                    	// were opened; both open the same location-settings screen.
	                    	if (provider == YinzLocationManager.Provider.NETWORK)
	                    	{
	                    		startActivityForResult(settingsIntent, REQUEST_CODE_SETTINGS_NETWORK);
	                    	}
	                    	else
	                    	{
	                    		startActivityForResult(settingsIntent, REQUEST_CODE_SETTINGS_GPS);
	                    	}
	                    } catch (ActivityNotFoundException e) {
	                        DLog.e("Error trying to show settings", e);
	                    }
	                }
	            }, "Settings", new Runnable() {
	                public void run() {
	                	lbs_prompt_showing = false;
	                	userCancelledLBSDialog = true;
	                }
	            }, "Cancel");
	        }
            // Returns false whether or not a prompt was shown, so the caller fails the check right
            // away and does not wait for the settings screen.
            return false;
        }
		return true;
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Coming back from any settings screen clears the prompt flag; the venue check is not
		// restarted here.
		DLog.v("GeoCheck", "onActivityResult returned with code: " + requestCode);
		
		lbs_prompt_showing = false;
		
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Refresh that treats the activity as visible, with false as the second argument.
     */
    public void refresh()
    {
        super.refresh(true, false);
    }
    
    // STATIC

    public static void updateNode(Node yinz_node)
    {
    	setInVenue(yinz_node.getBooleanAttributeWithName("InVenue"));
    	setVenueStatus(yinz_node.getAttributeWithName("VenueStatus"));
    }

    public static boolean userIsInVenue()
    {
    	return inVenue() || inVenueStatus();
    }
    
    public static boolean inVenue()
    {
    	return IN_VENUE;
    }

    public static BaseConfig.VenueStatus venueStatus()
    {
        return VENUE_STATUS;
    }
    
    public static boolean inVenueStatus()
    {
        return VENUE_STATUS == BaseConfig.VenueStatus.IN_VENUE;
    }
    
    /**
     * Only IN_VENUE or OUT_OF_VENUE count as known; UNKNOWN and any other value returned by
     * fromString make the check retry or fail.
     */
    public static boolean venueStatusKnown()
    {
    	return venueStatus() == BaseConfig.VenueStatus.IN_VENUE || venueStatus() == BaseConfig.VenueStatus.OUT_OF_VENUE;
    }
    
    public static void setInVenue(boolean in_venue)
    {
    	DLog.v("GeoCheck", "Setting inVenue vallue in setter: "+in_venue);
        IN_VENUE = in_venue;
	}
	
	public static void setVenueStatus(String s)
	{
		DLog.v("Geo", "Venue status string: "+s);
		VENUE_STATUS = BaseConfig.VenueStatus.fromString(s);
		DLog.v("Loading|GeoCheck", "Venue status set to: " + VENUE_STATUS.name());
	}

    /**
     * Implemented by both check paths to receive the server reply from VenueCheckLocationThread.
     */
    public abstract static class CheckLocationCallback
    {
        public abstract void onCheckLocationComplete(int response_code, Node response_node, double lat, double lng, double accuracy, Calendar loc_timestamp);
    }
}
