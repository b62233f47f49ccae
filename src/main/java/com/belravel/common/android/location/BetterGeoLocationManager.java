/*
 * Static helper that must be set up by init, then serves two kinds of fix request. registerRecord
 * reuses currentBestLocation when it is fresh and accurate enough; otherwise it starts continuous
 * provider updates through a GeoLocationListener and posts a main-thread timeout, and whichever
 * finishes first takes the record out of pendingRecords and notifies the record's dispatch
 * listener. registerSingleFixRecord scans last-known fixes and, if none is fresh and accurate
 * enough, asks for one update delivered by broadcast to a OneShotBroadcastRetriever.
 * cancelSingleFixRequest undoes that broadcast setup. Both paths share currentBestLocation and the
 * static maps, so init must run first.
 */
package com.belravel.common.android.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Location helper that tracks the best known fix and dispatches position fix requests
 */
@Deprecated
public class BetterGeoLocationManager {
    /**
     * Params the location request parameters
     */
    public static class Params {
        /**
         * How long (in ms) since the fix since we'll accept the location data
         */
        public long out_of_date = 1000 * 60;
        /**
         * Not read by any code in this class; fix quality here is judged by acceptible_accuracy
         * and out_of_date.
         */
        public float significant_accuracy = 100f;
        /**
         * At the latest, the fix will occur after this time
         */
        public long max_fix_duration = 1000 * 60;
        /**
         * The desired accuracy of the fix
         */
        public float acceptible_accuracy = 1500f;

        /**
         * How often we wish to check this location
         */
        public long check_interval = 0;

        /**
         * Keeps the field defaults: 60 s staleness and timeout, 1500 m acceptable accuracy, check
         * interval 0.
         */
        public Params() {

        }

        /**
         * Only accuracy and timeout are set; out_of_date and check_interval keep their defaults.
         */
        public Params(int acceptible_accuracy, long max_fix_duration) {
            this.acceptible_accuracy = acceptible_accuracy;
            this.max_fix_duration = max_fix_duration;
        }

    }

    /**
     * a request to match to potential callbacks
     */
    public static class GeoFixRequest {
        /**
         * Replaced by a random UUID in the constructor, so the empty default is never seen on a
         * constructed request.
         */
        public String id = "";                                                      //unique request id
        public GeoDispatcher.UseType useType;
        /**
         * The position fix request parameters
         */
        public Params params;
        /**
         * The position fix prefers, requests and fixes using this provider
         */
        public Provider provider;

        /**
         * Off by default. When set, registerRecord and GeoLocationListener wait for a GPS-provider
         * fix until 5 s before max_fix_duration.
         */
        public boolean prefersGpsFix = false;
        public int tries;
        /**
         * Filled in just before a listener is notified, measured from time_of_request.
         */
        public long timeToFix;                                       //how long in ms it's taken to obtain the location fix
        /**
         * An enum for determining what circumstances when the fix was accepted
         */
        public enum AcceptanceReason {
            TIMEOUT, ACCURATE, GOOD_ENOUGH
        }

        /**
         * Set by whichever path completes the record, just before its listener is called.
         */
        public AcceptanceReason reason;
        /**
         * The millisecond time the location fix was requested
         */
        public long time_of_request;
        /**
         * A listener for responding to position fix
         */
        public GeoPositionFixClientListener listener;


        public GeoDispatcher.FixRequestType type;

        public boolean force_update;

        public long monitorPeriod;

        public GeoFixRequest(GeoDispatcher.UseType useType, GeoPositionFixClientListener listener, Provider provider, Params params, GeoDispatcher.FixRequestType requestType) {
            id = UUID.randomUUID().toString();
            this.useType = useType;
            this.listener = listener;
            this.params = params;
            this.provider = provider;
            this.type = requestType;
            prefersGpsFix = false;
            // Timeouts count from construction, not from registration, so a request registered
            // late has less time left or may time out at once.
            time_of_request = System.currentTimeMillis();
        }

    }

    /**
     * A record that captures the request and breaks the hard link to the client
     */
    public static class GeoFixRecord {
        /**
         * The request this record tracks
         */
        public GeoFixRequest request;
        /**
         * An internal listener for indicating when to discard a fix listener
         */
        public GeoPositionFixDispatchListener listener;
        /**
         * Separate from the request id; this is the id the dispatch listener receives.
         */
        public String id="";

        public GeoFixRecord(GeoFixRequest request, GeoPositionFixDispatchListener listener) {
            id = UUID.randomUUID().toString();
            this.request = request;
            this.listener = listener;
        }
    }


    /**
     * Clients should implement this to be notified of a positional fix
     */
    public static interface GeoPositionFixClientListener {
        /**
         * Fired when the requested position has been acquired
         *
         * @param location The location containing lat,lng
         * @param request  The request object
         */
        public void onAcceptiblePositionFix(Location location, GeoFixRequest request);
    }


    /**
     * Created by init; registerRecord throws if init has not run. The list only holds records
     * still waiting for a fix, and being removed from it is what marks a record as finished.
     */
    private static  ArrayList<GeoFixRecord> pendingRecords;
    private static Context context;
    private static LocationManager locationManager;
    private static Location currentBestLocation = null;

    /**
     * Prefix of the per-request broadcast action built in registerSingleFixRecord.
     */
    protected static String SINGLE_LOCATION_UPDATE_ACTION = "com.belravel.SINGLE_LOCATION_UPDATE_ACTION";
    /**
     * Keyed by GeoFixRecord.id. An entry stays until the broadcast arrives or the request is
     * cancelled.
     */
    private static HashMap<String, OneShotBroadcastRetriever> pendingReceivers;
    private static HashMap<String, PendingIntent> pendingIntents;

    /**
     * Must be called before any other method, because registerSingleFixRecord and the one-shot
     * receiver use the static locationManager directly.
     */
    public static void init(Context ctx){
        context = ctx;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        pendingRecords = new ArrayList<GeoFixRecord>();
        pendingReceivers = new HashMap<String, OneShotBroadcastRetriever>();
        pendingIntents = new HashMap<String, PendingIntent>();
    }


    /**
     * Completes a record in one of three ways: at once on timeout, at once when the cached best
     * fix is good enough, or later through provider updates or the posted timeout task. Each way
     * removes the record from pendingRecords before or right after notifying.
     */
    public static void registerRecord(final GeoFixRecord record) {
        //If already registered, ignore
        if (pendingRecords.contains(record))
            return;

        // Only log output.
        DLog.v("------------BetterGeoLocationManager----------------------");
        //Add the record
        pendingRecords.add(record);

        //Check if we've hit the timeout
        final long now = System.currentTimeMillis();
        // Example: request made at 10000 ms, max_fix_duration 60000, now 75000; 65000 > 60000, so
        // the record times out at once and gets the possibly null currentBestLocation.
        final boolean timedOut = (now - record.request.time_of_request > record.request.params.max_fix_duration);
        DLog.v("GeoCheck", "Timeout Check: now: " + now + " rec start: " + record.request.time_of_request + " : rec diff: " + (now - record.request.time_of_request) + " max allowable: " + record.request.params.max_fix_duration + " TIMEOUT: " + timedOut);
        if (timedOut) {
            record.request.reason = GeoFixRequest.AcceptanceReason.TIMEOUT;
            record.request.timeToFix = now - record.request.time_of_request;
            if (record.listener != null)
                record.listener.onAcceptiblePositionFix(currentBestLocation, record.id);
            pendingRecords.remove(record);
            return;
        }

        // Checked after the timeout, so an expired record is reported as TIMEOUT even when the
        // cached fix would qualify.
        if (currentBestIsGoodEnough(record)) {
            DLog.v("GeoCheck", "Current Best Location was good enough for record id: " + record.id);
            record.request.timeToFix = System.currentTimeMillis() - record.request.time_of_request;;
            record.request.reason = GeoFixRequest.AcceptanceReason.GOOD_ENOUGH;
            //Notify
            if (record.listener != null)
                record.listener.onAcceptiblePositionFix(currentBestLocation, record.id);
            //Remove the pending record as we're obviously done
            pendingRecords.remove(record);
            // Both early returns skip requesting updates and posting the timeout, so nothing is
            // left registered for this record.
            return;
        }

        // This local copy is created on demand by getLocationManager if init did not set the
        // static one.
        final LocationManager locationManager = getLocationManager();

        // A single listener serves both providers in the NETWORK_AND_GPS case, so one
        // removeUpdates call stops both.
        final GeoLocationListener geoListener = new GeoLocationListener(record, locationManager);

        try {
            switch (record.request.provider) {
                case NETWORK: {
                    // check_interval is the minimum time between updates and the distance is 0, so
                    // with the default of 0 every fix the provider produces is delivered.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            record.request.params.check_interval, 0, geoListener);
                    break;
                }
                case GPS: {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            record.request.params.check_interval, 0, geoListener);
                    break;
                }
                case NETWORK_AND_GPS: {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            record.request.params.check_interval, 0, geoListener);
                    // hasGps checks every provider, enabled or not, so GPS updates are requested
                    // even when GPS is switched off. That case ends through the timeout below.
                    if (hasGps()) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                record.request.params.check_interval, 0, geoListener);
                    }
                    break;
                }
            }
        } catch (SecurityException e) {
            // Without location permission no update will finish the record; only the timeout
            // below does.
            DLog.v("Security exception trying to request location");
        }

        // A provider that is disabled or delivers no fixes never calls the listener, so the
        // timeout also fires on its own once max_fix_duration has passed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove returns false if the listener already completed the record. The record is
                // then not notified a second time.
                if (!pendingRecords.remove(record))
                    return;
                // Stops updates for a record that timed out with no qualifying fix, so no listener
                // is left registered after the notification.
                geoListener.removeUpdates();
                record.request.reason = GeoFixRequest.AcceptanceReason.TIMEOUT;
                record.request.timeToFix = System.currentTimeMillis() - record.request.time_of_request;
                // Reports the best fix known at timeout, which may be null or may have come from
                // another record's updates.
                if (record.listener != null)
                    record.listener.onAcceptiblePositionFix(currentBestLocation, record.id);
            }
        }, record.request.time_of_request + record.request.params.max_fix_duration - now);
    }

    /**
     * Chooses which Android provider(s) registerRecord subscribes to. registerSingleFixRecord maps
     * every value except NETWORK to GPS.
     */
    public enum Provider {
        NETWORK, GPS, NETWORK_AND_GPS
    }

    /**
     * Receives continuous updates for one record, updates the shared currentBestLocation, and
     * unregisters itself once the record completes.
     */
    public static class GeoLocationListener implements LocationListener {
        public GeoFixRecord record;
        public LocationManager locationManager;

        public GeoLocationListener(GeoFixRecord record, LocationManager locationManager) {
            this.record = record;
            this.locationManager = locationManager;
        }

        /**
         * Goes through getLocationManager rather than the stored field; both refer to the same
         * static manager after init.
         */
        public void removeUpdates() {
            try {
                getLocationManager().removeUpdates(this);
            } catch (SecurityException e) {
                DLog.v("SecurityException calling removeUpdates");
            }

        }

        @Override
        public void onLocationChanged(Location location) {
            DLog.v("GeoCheck", "BetterGeoLocationManager------- Location update: accuracy: " + location.getAccuracy() + " lat: " + location.getLatitude() + " long: " + location.getLongitude());
            // Each update is compared with the shared best fix, so updates requested by one record
            // can improve the fix that other records see.
            boolean isBetterLocation = isBetterLocation(location, currentBestLocation, record.request.params);
            long locationTime = location.getTime();
            // Timeout here compares the fix timestamp, not the current clock, to the request time.
            // A record whose provider stops delivering updates times out by the task that
            // registerRecord posts.
            boolean timedOut = ((locationTime - record.request.time_of_request) > record.request.params.max_fix_duration);
            // Only log output.
            DLog.v("GeoCheck", "Timeout: "+timedOut+"  loc time: "+locationTime+" req start: "+record.request.time_of_request+" : req diff: "+ (locationTime - record.request.time_of_request));
            if (isBetterLocation)
                currentBestLocation = location;
            // Never null here: isBetterLocation returns true when there is no previous best, so
            // the new fix is stored first. The check uses the best fix, not just this update.
            final boolean goodEnough = currentBestLocation.getAccuracy() < record.request.params.acceptible_accuracy;
            final boolean isGpsFix = isGpsFix(currentBestLocation);
            final long now = System.currentTimeMillis();
            // A timed-out record is reported even if currentBestLocation is not accurate enough.
            if (timedOut) {
                record.request.reason = GeoFixRequest.AcceptanceReason.TIMEOUT;
                record.request.timeToFix = now - record.request.time_of_request;
                if (record.listener != null)
                    record.listener.onAcceptiblePositionFix(currentBestLocation, record.id);
                try {
                    locationManager.removeUpdates(this);
                } catch (SecurityException e) {
                    DLog.v("SecurityException calling removeUpdates");
                }
                pendingRecords.remove(record);
                return;
            } else if (goodEnough) {

                // Set before the GPS-preference check; if that check makes the record wait, the
                // record stays pending with this reason already set.
                record.request.reason = GeoFixRequest.AcceptanceReason.ACCURATE;
                record.request.timeToFix = now - record.request.time_of_request;
                //If we prefer a GPS fix, we should wait, unless we're timed out
                if (record.request.prefersGpsFix) {
                    // Example: max_fix_duration 60000 and no GPS fix yet; an accurate network fix
                    // is accepted only once timeToFix is over 55000, otherwise the method returns
                    // and waits for the next update.
                    if (isGpsFix || (record.request.timeToFix > (record.request.params.max_fix_duration - 5000))) {
                        //Notify
                        if (record.listener != null) {
                            record.listener.onAcceptiblePositionFix(currentBestLocation, record.id);
                        }
                        try {
                            locationManager.removeUpdates(this);
                        } catch (SecurityException e) {
                            DLog.v("SecurityException calling removeUpdates");
                        }
                        //Remove the pending record as we're done
                        pendingRecords.remove(record);
                        return;
                    }
                } else {
                    //Notify
                    if (record.listener != null) {
                        record.listener.onAcceptiblePositionFix(currentBestLocation, record.id);
                    }
                    try {
                        locationManager.removeUpdates(this);
                    } catch (SecurityException e) {
                        DLog.v("SecurityException calling removeUpdates");
                    }
                    //Remove the pending record as we're done
                    pendingRecords.remove(record);
                    return;
                }
            }
        }

        /**
         * Provider state changes are ignored; a disabled provider simply ends through the posted
         * timeout.
         */
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * An internal listener for monitoring fix timeout
     */
    public static interface GeoPositionFixDispatchListener {
        /**
         * Fired when the requested position has been acquired or times out
         *
         * @param location The location containing lat,lng
         * @param id       The request ID
         */
        public void onAcceptiblePositionFix(Location location, String id);
    }

    /**
     * getProviders(true) lists enabled providers only.
     */
    public static boolean gpsEnabled() {
        List<String> enabledProviders = getLocationManager().getProviders(true);
        return enabledProviders.contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean networkEnabled() {
        List<String> enabledProviders = getLocationManager().getProviders(true);
        return enabledProviders.contains(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * getProviders(false) lists every provider whether enabled or not, so this reports whether the
     * device has GPS at all.
     */
    public static boolean hasGps() {
        List<String> providers = getLocationManager().getProviders(false);
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * The only enabled-check that guards against a null manager.
     */
    public static boolean lbsEnabled() {
        LocationManager manager = getLocationManager();

        if (manager == null)
            return false;

        List<String> enabledProviders = manager.getProviders(true);
        return (enabledProviders.contains(LocationManager.GPS_PROVIDER) ||
                enabledProviders.contains(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Compares the provider name that Android recorded on the fix.
     */
    public static boolean isGpsFix(Location location) {
        return location.getProvider().equals(LocationManager.GPS_PROVIDER);
    }


    /**
     * Takes the most accurate last-known fix that is newer than out_of_date ago. If that fix is
     * stale, missing or not accurate enough, or force_update is set, it asks for one new fix by
     * broadcast; otherwise it hands the existing fix to the client at once.
     */
    public static void registerSingleFixRecord(GeoFixRecord record){
        DLog.v("GeoCheck", "------------BetterGeoLocationManager (SingleFixRequest) ----------------------");
        long now = System.currentTimeMillis();
        long earliestGoodTime = now - record.request.params.out_of_date;

        float bestAccuracy = Float.MAX_VALUE;
        Location existingLocation = null;
        long bestTime = Long.MIN_VALUE;

        // Uses the static field directly, so init must have run.
        LocationManager manager = locationManager;
        List<String> providers = manager.getAllProviders();
        for(String p : providers){
            Location l = null;
            try {
                l = manager.getLastKnownLocation(p);
            } catch (SecurityException e) {
                DLog.v("Security exception trying to getLastKnownLocation");
            }
            if(l != null){
                DLog.v("GeoCheck", "Got location from "+p+" provider: "+l.getLatitude()+", "+l.getLongitude()+"("+l.getAccuracy()+")");

                float locAccuracy = l.getAccuracy();
                long locTime = l.getTime();

                DLog.v("GeoCheck", "Location time: "+locTime+", earliest time location is good: "+earliestGoodTime);
                // Example: now 1000000 and out_of_date 60000 give an earliest time of 940000. A
                // network fix at 950000 with 30 m beats a GPS fix at 900000 with 5 m, because the
                // GPS fix is too old.
                if ((locTime > earliestGoodTime) && (locAccuracy < bestAccuracy)) {
                    DLog.v("GeoCheck", "Setting new best location value");
                    bestAccuracy = locAccuracy;
                    existingLocation = l;
                    bestTime = locTime;
                }
            } else {
                DLog.v("GeoCheck", "Got null location for "+p+" provider");
            }
        }

        DLog.v("GeoCheck", "Accuracy is : "+bestAccuracy+" vs acceptible: " + record.request.params.acceptible_accuracy);
        DLog.v("GeoCheck", "Has existing location? "+(existingLocation != null) +", best time after min? "+(bestTime > earliestGoodTime)+", best acc better than acceptable? "+(bestAccuracy <= record.request.params.acceptible_accuracy));

        // If no provider had a fresh fix, bestTime stays Long.MIN_VALUE and a new request is made.
        // Accuracy equal to acceptible_accuracy counts as good enough here.
        if (record.request.force_update || (bestTime <= earliestGoodTime) || (bestAccuracy > record.request.params.acceptible_accuracy)) {
            DLog.v("GeoCheck", "Making new location request");
            String locationProviderToUse;

            // Only NETWORK selects the network provider; GPS and NETWORK_AND_GPS both request GPS.
            if(record.request.provider == Provider.NETWORK)
                locationProviderToUse = LocationManager.NETWORK_PROVIDER;
            else
                //presumably GPS or NETWORK_AND_GPS
                locationProviderToUse = LocationManager.GPS_PROVIDER; // defaulting to GPS

            // Including the record id makes the action unique per request. The intent filter and
            // the PendingIntent below therefore match only this record, even though every
            // PendingIntent uses request code 0.
            String intentResponseAction = SINGLE_LOCATION_UPDATE_ACTION+"|"+locationProviderToUse+"|"+record.id;
            IntentFilter intentFilter = new IntentFilter(intentResponseAction);

            OneShotLocationListener locationListener = new OneShotLocationListener(record);
            OneShotBroadcastRetriever receiver = new OneShotBroadcastRetriever(locationListener);

            // Stored before registering so that cancelSingleFixRequest can find the receiver by
            // record id.
            pendingReceivers.put(record.id, receiver);
            context.registerReceiver(receiver, intentFilter);

            Intent intent = new Intent(intentResponseAction);
            // Restricts the broadcast to this app's own package.
            intent.setPackage(context.getPackageName());
            // Must be mutable because the location manager adds the fix to the intent as the
            // KEY_LOCATION_CHANGED extra.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            pendingIntents.put(record.id, pIntent);
            try {
                manager.requestSingleUpdate(locationProviderToUse, pIntent);
            } catch (SecurityException e) {
                DLog.v("SecurityException calling requestSingleUpdate");
            }


        } else {
            // existingLocation is non-null here: reaching this branch needs bestTime above
            // earliestGoodTime, and bestTime only changes when a fix is stored.
            DLog.v("GeoCheck", "Existing location is sufficient "+existingLocation.getLatitude()+ ", "+existingLocation.getLongitude());
            // The single-fix path notifies the client listener directly with the request, not the
            // record's dispatch listener.
            record.request.listener.onAcceptiblePositionFix(existingLocation, record.request);

        }
    }


    /**
     * Tries GPS, then network, then passive. It only seeds currentBestLocation when nothing is
     * cached, so it never replaces a fix found by registerRecord.
     */
    public static Location getLastKnownLocation() {
        LocationManager lm = getLocationManager();
        Location location = null;
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (currentBestLocation == null) {
                currentBestLocation = location;
            }
        } catch (SecurityException e) {
            DLog.v("SecurityException calling getLastKnownLocation");
        }
        return location;
    }

    /**
     * Returns 10000 when no fix is known, so callers comparing against an accuracy threshold treat
     * that case as inaccurate.
     */
    public static float getCurrentBestLocationAccuracy() {
        Location location = currentBestLocation;
        if (location == null) {
            return 10000f; // return something really inaccurate
        }
        return location.getAccuracy();
    }

    /**
     * Returns true only if the broadcast had not yet arrived, since OneShotBroadcastRetriever
     * removes its own entry when it receives the fix.
     */
    public static synchronized boolean cancelSingleFixRequest(String recordId) {
        DLog.v("GeoCheck", "Got cancel request for recordId: " + recordId);
        OneShotBroadcastRetriever receiver = pendingReceivers.get(recordId);
        if (receiver != null) {
            DLog.v("GeoCheck", "Unregistering single location update receiver");
            pendingReceivers.remove(recordId);
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Logs a receiver that is no longer registered instead of throwing.
                DLog.e("Broadcast receiver not registered", e);
            }

            //Now remove the pending intent
            PendingIntent pIntent = pendingIntents.get(recordId);
            if (pIntent != null) {
                DLog.v("GeoCheck", "Unregistering single location update pending intent");
                // Cancels the pending single update so the location manager no longer fires the
                // broadcast.
                locationManager.removeUpdates(pIntent);
            }
            return true;
        } else {
            DLog.v("GeoCheck", "Ignoring cancel request since original request is no longer pending");
            return false;
        }
    }

    /**
     * Creates the manager lazily; context must already be set by init.
     */
    private static LocationManager getLocationManager() {
        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    // we decide whether we use the best location that we have or if we need to force a new one.
    private static boolean currentBestIsGoodEnough(GeoFixRecord record) {
        Location location = currentBestLocation;
        DLog.v("GeoCheck", "Checking Best is Good engouh");
        if (location == null) {
            DLog.v("GeoCheck", "Current Best is null");
            return false;
        } else
            DLog.v("GeoCheck", "Current Best estimate: " + currentBestLocation.getLatitude() + "  " + currentBestLocation.getLongitude() + " " + currentBestLocation.getAccuracy() + " ");
        //The fix must not be too stale
        DLog.v("GeoCheck", "Expiration check: request: " + record.request.time_of_request + " fix time: " + location.getTime() + " diff: " + (record.request.time_of_request - location.getTime()));
        // Staleness is measured against the request time, not the current clock. Example: request
        // at 100000, fix at 50000, out_of_date 60000 gives a difference of 50000, so the fix is
        // not expired.
        boolean notExpired = (record.request.time_of_request - location.getTime()) < record.request.params.out_of_date;
        //The fix accuracy must be acceptable
        boolean isAccurate = location.getAccuracy() < record.request.params.acceptible_accuracy;
        DLog.v("GeoCheck", "Not expired: " + notExpired + " accurate: " + isAccurate);
        // When prefersGpsFix is set, only a GPS-provider fix can satisfy the request from the
        // cache.
        return (notExpired) && (isAccurate) && (!record.request.prefersGpsFix || (record.request.prefersGpsFix && isGpsFix(location)));
    }

    /**
     * Check to see if the newLocation is a better location fix than currentBestLocation
     */
    private static boolean isBetterLocation(Location newLocation, Location currentBestLocation, Params params) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > params.out_of_date;
        boolean isSignificantlyOlder = timeDelta < -params.out_of_date;
        boolean isNewer = timeDelta > 0;

        // If the new location is significantly newer, use it
        if (isSignificantlyNewer) {
            return true;
            // If the new location is significantly older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;

        // Determine location quality using a combination of timeliness and accuracy)
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        }
        return false;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public static final int ACCURACY_MAX_VALUE = 100000000;

    /**
     * Receives the broadcast for one single-fix request, unregisters itself, and forwards the fix.
     */
    protected static class OneShotBroadcastRetriever extends BroadcastReceiver {

        private OneShotLocationListener listener;
        public OneShotBroadcastRetriever(OneShotLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself on first delivery and drops its pendingReceivers
            // entry, so a later cancelSingleFixRequest finds nothing pending.
            context.unregisterReceiver(this);
            // Removing the entry here makes a later cancelSingleFixRequest return false.
            pendingReceivers.remove(listener.record.id);
            // The location manager places the fix in the KEY_LOCATION_CHANGED extra. If that extra
            // is missing, the client is not notified.
            Location loc = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
            if (listener != null && loc != null)
                this.listener.onLocationChanged(loc);
            // Clears the single update from the location manager and drops it from pendingIntents
            // once the broadcast has been handled.
            final PendingIntent pi = pendingIntents.get(listener.record.id);
            if (pi != null) {
                pendingIntents.remove(listener.record.id);
                locationManager.removeUpdates(pi);
            }
        }
    }

    /**
     * Forwards the one-shot fix to the client listener together with its request.
     */
    protected static class OneShotLocationListener implements LocationListener{
        private GeoFixRecord record;

        public OneShotLocationListener(GeoFixRecord record) {
            this.record = record;
        }

        @Override
        public void onLocationChanged(Location loc) {
            record.request.listener.onAcceptiblePositionFix(loc, record.request);
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }

    }
}
