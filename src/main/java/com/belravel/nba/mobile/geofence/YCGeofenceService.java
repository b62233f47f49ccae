/*
 * Runs as a foreground service that requests fused location updates, sends each delivered location
 * to the geolocation reporting URL and turns the JSON reply into geofence registrations. onCreate
 * sets up preferences, the notification channel and the saved reply before making the first
 * location request. onStartCommand pulls a LocationResult from the start intent and hands it to
 * processLocation, which sends the request off the main thread and handles the reply back on it.
 * The last reply is kept in a static field, diffed against each new reply to decide which fences
 * to add or drop, and saved to preferences in onDestroy. A reply that disallows the persistent
 * notification hands control to native geofencing and stops the service.
 */
package com.belravel.nba.mobile.geofence;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Foreground service that reports the device location to the server and registers the geofences
 * returned for it. Falls back to the native geofence solution when the server response does not
 * allow the persistent notification.
 */
public class YCGeofenceService extends Service {
    public static final String TAG = "YCGeoPushService";
    public static final String PREF_LOGS = "PREF_YC_GEO_LOGS";
    /**
     * Preference key under which persistState stores the last server reply as JSON and
     * restoreState reads it back.
     */
    private static final String KEY_LAST_RESPONSE= "prefkey4";
    // Minimum time between location updates
    private static final long MAX_UPDATE_FREQ_SECS = 5;
    // Default time between location reporting to server
    private static final long INITIAL_UPDATE_FREQ_SECS = 7;
    /**
     * Must match the id given to the channel in createNotificationChannel, otherwise the
     * foreground notification on API 26+ targets a channel that was never created.
     */
    public static final String NOTIF_CHANNEL_ID = "1";
    private static final int NOTIFICATION_ID = 2;

    private FusedLocationProviderClient mFusedLocationClient;

    private Subscription mSubscription;
    /**
     * Static, so the previous reply outlives any single call and can be reached by the static
     * restoreState; it is null until a reply is restored or received, and onDestroy clears it
     * after saving.
     */
    private static ConfigUpdateResponse lastResponse;
    private static Gson gson=new Gson();
    /**
     * Assigned in onCreate before restoreState runs; restoreState and persistState both read it,
     * so neither may run before onCreate or after onDestroy clears it.
     */
    private static SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Store last saved geofences for comparison with newly registered ones
        prefs= getSharedPreferences(PREF_LOGS, MODE_PRIVATE);
        createNotificationChannel();
        // Must follow the prefs assignment above because restoreState reads from prefs; the
        // restored reply becomes the baseline for the first fence diff.
        restoreState();
        // Starts with a fixed 7 s interval and 5 s fastest interval, which stay in effect until a
        // server reply supplies its own settings.
        startLocationUpdates(buildInitialLocationRequest());
        Log.d(TAG, "Location tracking service started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, including starts that carry location results, so the service
        // keeps its foreground state under the same notification id.
        startForeground(NOTIFICATION_ID, buildForegroundNotification());

        // Starts without location extras yield no result and only refresh the foreground state.
        LocationResult result=LocationResult.extractResult(intent);
        if (result!=null&&result.getLastLocation()!=null) {
            // Process a new location update, ie. send to server
            processLocation(result.getLastLocation());
        }
        // If the system kills the service it is not recreated on its own; another start intent is
        // needed to run it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach the service only through start intents.
        return null;
    }

    private Notification buildForegroundNotification() {
        return new NotificationCompat.Builder(this, NOTIF_CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle("Location-Based Alerts")
                .setContentText("This service delivers alerts based on your location.")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    private void startLocationUpdates(LocationRequest request) {
        // Runtime permissions are checked only on API 23+; updates go ahead when either fine or
        // coarse location is granted, and the service stops only when both are denied.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M
                &&PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                &&PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.w(TAG, "Location permissions not given. Quitting");
            stopSelf();
        } else {
            Log.d(TAG, "New location request:" + request.toString());
            // Updates are delivered to the PendingIntent from LocationReceiver rather than to an
            // in-process callback; onDestroy removes them through the same call.
            mFusedLocationClient.requestLocationUpdates(request,LocationReceiver.getPendingIntent(this));
        }
    }

    private void processLocation(Location location) {
        Log.d(TAG, "Processing location:" + location.toString());
        // Done before sendLocationToServer, so the request, which is built from
        // ConnectionFactory's geo parameters, is made after this location has been handed over.
        ConnectionFactory.setLocationParameters(location.getLatitude(),location.getLongitude(),location.getAccuracy());
        // Network work runs on the io scheduler and the reply is handled on the main thread; each
        // call overwrites this field, so onDestroy can cancel only the latest subscription.
        mSubscription = sendLocationToServer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    // A null reply means the request failed or the body could not be read; the
                    // previous reply and the current location settings stay in effect.
                    if (response==null) {
                        return;
                    }
                    // if our response is new (or changed)
                    if (lastResponse==null||!lastResponse.equals(response)) {
                        // process new location requests
                        processGeoFences(response.geofences);
                        // Must be assigned after processGeoFences, which diffs the new fences
                        // against the previous lastResponse; e.g. old fences {A, B} and new fences
                        // {B, C} register C and deregister A.
                        lastResponse =response;
                        // switch to native geofences if unsupported response configs.
                        if (!response.allowForeground) {
                            // The whole current config is registered natively and the service
                            // stops, so no further location updates or replies are processed here.
                            switchToNativeGeofencing();
                        } else {
                            // Replaces the location cadence with the values from the reply; an
                            // identical reply is skipped by the equals check above and changes
                            // nothing.
                            startLocationUpdates(buildLocationRequestFromResponse(response));
                        }
                    }
                });
    }

    private Observable<ConfigUpdateResponse> sendLocationToServer() {
        Log.d(TAG,"Sending location to server");
        // fromCallable defers the request until subscription, so it runs on the io scheduler
        // chosen in processLocation.
        return Observable.fromCallable(() -> {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(buildLocationReportingUrl())
                    .headers(buildHeaders())
                    .build();
            // try-with-resources closes the response; a non-2xx status or a missing body falls
            // through to return null, as does any exception, including Gson parse errors.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()&&response.body()!=null) {
                    String json = response.body().string();
                    return gson.fromJson(json, ConfigUpdateResponse.class);
                }
            }catch(Exception e) {
                Log.w(TAG, "Bad or empty gt-server response");
            }
            // RxJava 1 emits this null as a value, which the subscriber in processLocation checks
            // for.
            return null;
        });
    }

    private Headers buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // Only Accept is set here; ConnectionFactory turns the map into the Headers object used by
        // the request.
        return ConnectionFactory.validHeadersFrom(headers);
    }

    private String buildLocationReportingUrl() {
        // Copies the defaults into a new map so the shared DEFAULT_PARAMETERS map is not changed;
        // geo parameters are added afterwards, so on a key clash the geo value wins.
        Map<String, String> geoParams= new HashMap<>(ConnectionFactory.DEFAULT_PARAMETERS);
        geoParams.putAll(ConnectionFactory.getGeoParameters());
        return ConnectionFactory.addQueryParameters(getString(R.string.geoloc_reporting_url),geoParams);
    }

    private LocationRequest buildInitialLocationRequest() {
        // 7 s converts to 7000 ms and 5 s to 5000 ms, so updates are requested about every 7 s but
        // no faster than every 5 s.
        LocationRequest request = LocationRequest.create()
                .setInterval(TimeUnit.MILLISECONDS.convert(INITIAL_UPDATE_FREQ_SECS, TimeUnit.SECONDS))
                .setFastestInterval(TimeUnit.MILLISECONDS.convert(MAX_UPDATE_FREQ_SECS, TimeUnit.SECONDS))
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    private LocationRequest buildLocationRequestFromResponse(ConfigUpdateResponse response) {
        LocationRequest request = LocationRequest.create();
        // The reply delay is floored at MAX_UPDATE_FREQ_SECS: a delay of 2 gives 5 s (5000 ms),
        // and a delay of 30 gives 30 s (30000 ms).
        long updateFreq = Math.max(MAX_UPDATE_FREQ_SECS, response.delayBeforeNextUpdate);
        long fastestUpdateFreq = Math.max(MAX_UPDATE_FREQ_SECS, response.delayBeforeNextUpdate);
        if (response.enableHighResolutionUpdates) {
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(TimeUnit.MILLISECONDS.convert(updateFreq, TimeUnit.SECONDS))
                    .setFastestInterval(TimeUnit.MILLISECONDS.convert(fastestUpdateFreq, TimeUnit.SECONDS));
        } else {
            // Balanced mode sets no regular interval, only the fastest interval and a minimum
            // movement of distanceFilter metres between updates.
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            request.setSmallestDisplacement(response.distanceFilter)
                    .setFastestInterval(TimeUnit.MILLISECONDS.convert(fastestUpdateFreq, TimeUnit.SECONDS));
        }
        return request;
    }

    private void processGeoFences(Set<ResponseGeofence> newServerFences) {
        Log.d(TAG, "Processing newly received geofences");
        // Calculate fences to register
        Set<ResponseGeofence> fencesToRegister = new HashSet<>();
        // The register set is the new fences minus the previous ones, and the deregister set is
        // the previous fences minus the new ones; both compare fences by id through
        // ResponseGeofence.equals.
        fencesToRegister.addAll(newServerFences);
        if (lastResponse!=null) {
            fencesToRegister.removeAll(lastResponse.geofences);
        }
        // Calculate fences to de-register
        Set<ResponseGeofence> fencesToDeregister = new HashSet<>();
        // With no previous reply, nothing is deregistered and every new fence is registered.
        if (lastResponse!=null) {
            fencesToDeregister.addAll(lastResponse.geofences);
        }
        fencesToDeregister.removeAll(newServerFences);
        // Server fence ids are resolved against the current local config; each resolved fence
        // expands to one or more Android geofences with a 1000 ms duration, flattened into one
        // list per direction.
        GeofenceConfig geofenceConfig = GeofenceManager.getCurrentConfig(this);
        GeofenceManager.processGeofences(this, CollectionsKt.flatten(CollectionsKt.map(fencesToRegister,
                (ResponseGeofence geofence) -> geofenceConfig.getGeofenceForId(geofence.id).toAndroidGeofences(1000L))),
                CollectionsKt.flatten(CollectionsKt.map(fencesToDeregister,
                (ResponseGeofence geofence) -> geofenceConfig.getGeofenceForId(geofence.id).toAndroidGeofences(1000L))));
    }

    /**
     * Collects the ids of the given fences into a new set, so repeated ids collapse into one
     * entry.
     */
    private Set<String> toFenceIds(Set<ResponseGeofence> geofences) {
        Set<String> geofenceIds=new HashSet<>();
        for (ResponseGeofence geofenceResponse:geofences) {
            geofenceIds.add(geofenceResponse.getId());
        }
        return geofenceIds;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying service");
        if (mSubscription != null) {
            // Cancels an in-flight request so that its reply is not handled after the service is
            // gone.
            mSubscription.unsubscribe();
        }
        // Must run before lastResponse and prefs are cleared below, since it writes lastResponse
        // through prefs.
        persistState();
        lastResponse = null;
        prefs = null;
        mFusedLocationClient.removeLocationUpdates(LocationReceiver.getPendingIntent(this));
        super.onDestroy();
    }

    private void switchToNativeGeofencing() {
        GeofenceManager.registerNativeFences(this, GeofenceManager.getCurrentConfig(this));
        // Stopping leads to onDestroy, which saves the reply that caused the switch and removes
        // the location updates.
        stopSelf();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "GeoPush notification";
            String description = "To support background location tracking service";
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Uses NOTIF_CHANNEL_ID so that buildForegroundNotification posts to this channel;
            // creating a channel that already exists on a later onCreate does not fail.
            NotificationChannel channel = new NotificationChannel(NOTIF_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Restore the last server response from preferences. If the stored value cannot be read,
     * the service is run with a fresh (empty) state.
     */
    private static void restoreState() {
        try {
            // Static, and reads the static prefs, so it works only after onCreate has assigned
            // prefs; any stored JSON that Gson rejects leaves the service with no previous reply.
            lastResponse=gson.fromJson(prefs.getString(KEY_LAST_RESPONSE,""), ConfigUpdateResponse.class);
        } catch (JsonSyntaxException | JsonIOException e) {
            Log.w(TAG, "Error reading stored geofences:" + e.getMessage());
            lastResponse=null;
        }
    }

    private void persistState() {
        // apply writes asynchronously; lastResponse may be null here, which Gson writes as JSON
        // null.
        prefs.edit()
                .putString(KEY_LAST_RESPONSE,gson.toJson(lastResponse))
                .apply();
    }

    /**
     * Gson builds this through its implicit no-arg constructor, so fields absent from the JSON
     * keep their defaults, e.g. an empty geofences set.
     */
    static class ConfigUpdateResponse {
        boolean enableHighResolutionUpdates;
        long delayBeforeNextUpdate;
        long distanceFilter;
        Set<ResponseGeofence> geofences= Collections.emptySet();
        /**
         * The JSON key is allowPersistentNotification; a false value makes processLocation switch
         * to native geofencing.
         */
        @SerializedName("allowPersistentNotification")
        boolean allowForeground;

        @Override
        public boolean equals(Object o) {
            // Compares all five reply fields, with geofences compared as sets of ids;
            // processLocation uses this to ignore repeated replies.
            return ((o) instanceof ConfigUpdateResponse)
                    &&this.enableHighResolutionUpdates==((ConfigUpdateResponse) o).enableHighResolutionUpdates
                    &&this.delayBeforeNextUpdate==((ConfigUpdateResponse) o).delayBeforeNextUpdate
                    &&this.distanceFilter==(((ConfigUpdateResponse) o).distanceFilter)
                    &&this.geofences.equals(((ConfigUpdateResponse) o).geofences)
                    &&this.allowForeground==((ConfigUpdateResponse) o).allowForeground;
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, which keeps the two consistent.
            return Objects.hash(enableHighResolutionUpdates,
                    delayBeforeNextUpdate,
                    distanceFilter,
                    geofences,
                    allowForeground);
        }

        @Override
        public String toString() {
            // Leaves out delayBeforeNextUpdate and distanceFilter, so two replies that print the
            // same may still differ.
            return "enableHighResolutionUpdates:"+enableHighResolutionUpdates+
                    ",allowForeground:"+allowForeground+
                    ",geofences:"+geofences.toString();
        }
    }

    /**
     * Equality and hash use only id, so the set operations in processGeoFences treat fences with
     * the same id as one fence.
     */
    public static class ResponseGeofence {
        String id;

        public String getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ResponseGeofence) {
                return id.equals(((ResponseGeofence) o).id);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }

        @Override
        public String toString() {
            return id;
        }

    }
}
