/*
 * Drives geofenced push from a remote XML config. init either reuses the config serialized on disk
 * or fetches a fresh one, which is merged with the current config, saved and applied. Applying the
 * config either starts YCGeofenceService in the foreground or registers native geofences whose
 * transitions come back through GeofenceReceiver into processGeofenceRegions. Each transition
 * updates the config's entered set, posts state events on RxBus, and fires eligible actions as
 * notifications or as push-tag sync work. The static currentConfig is shared by all these paths,
 * loaded lazily from disk, changed in place and saved after each round of transitions.
 */
package com.belravel.nba.mobile.geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.geofence.model.YCGeofence;
import com.belravel.nba.mobile.geofence.model.YCGeofenceAction;
import com.belravel.nba.mobile.geofence.model.YCGeofenceState;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GeofenceManager {

    public static final String HOME_GEO_DRAWER_PATH_KEY = "HOME_GEO_DRAWER_PATH";
    public static final String HOME_GEO_DRAWER_BACKGROUND_URL_KEY = "HOME_GEO_DRAWER_BACKGROUND_IMAGE_URL";
    public static final String HOME_GEO_DRAWER_CLICK_URL_KEY = "HOME_GEO_DRAWER_CLICKTHROUGH_URL";

    public static final String TAG = "GEOFENCEMANAGER";

    /**
     * Serialized GeofenceConfig in app-private storage; saveConfig overwrites it whole and
     * getSavedConfig reads it back.
     */
    private static final String SAVE_FILE_NAME = "geofence_manager_config.ser";

    /**
     * Holds the single fetch in flight; a new fetch unsubscribes the previous one so an older
     * result cannot later overwrite currentConfig.
     */
    private static Subscription fetchSub;
    /**
     * In-memory config shared by init, the fetch callback and transition handling; transition
     * handling changes it in place before saving.
     */
    private static GeofenceConfig currentConfig;

    /**
     * Initialize the GeofenceManager
     * @param foregrounded -- if true a fresh config is fetched even when a saved config exists
     */
    public static void init(final Application app, final boolean foregrounded) {
        if(BetterC2DMManager.geofencedPushEnabled(app)) {
            GeofenceConfig savedConfig = getSavedConfig(app);
            // Set before any fetch so mergeConfigs can carry entered geofences and trigger counts
            // from the saved config into the fetched one.
            currentConfig = savedConfig;

            // For example, a background start with a saved file registers fences at once with no
            // network call, while a foreground start or a missing file always fetches first.
            if(savedConfig != null && !foregrounded) {
                // register all fences from saved config in native service
                initWithConfig(app, savedConfig);
            } else {
                // no config or app is in foreground: get a fresh config
                fetchConfigAndContinueInit(app);
            }
        } else {
            // geofenced push disabled. Make sure that everything is stopped
            stopGeofencing(app);
        }
    }

    private static void stopGeofencing(Application app) {
        addEvent(app, "Geofence push disabled. Not initializinggeofences");
        // Both delivery paths are shut down, the foreground service and the native fences tied to
        // GeofenceReceiver's pending intent, so no transitions arrive while disabled.
        app.stopService(new Intent(app, YCGeofenceService.class));
        removeAllFencesFromNativeService(app);
    }

    private static void fetchConfigAndContinueInit(final Context context) {
        if(fetchSub != null) {
            fetchSub.unsubscribe();
        }

        // The config URL is the base URL resource with the geofence config path resource appended.
        String url = context.getResources().getString(R.string.config_base_url) + context.getResources().getString(R.string.GEOFENCE_CONFIG);
        // The download runs on the io scheduler; merging, saving and registering run on the main
        // thread.
        fetchSub = fetchConfig(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GeofenceConfig>() {
            @Override
            public void call(GeofenceConfig geofenceConfig) {
                // When the fetch yields null, mergeConfigs returns the current config, so the
                // saved config is re-saved and re-applied; when both are null nothing is applied.
                currentConfig = mergeConfigs(currentConfig, geofenceConfig);
                if( currentConfig != null ) {
                    saveConfig(context);
                    initWithConfig(context, currentConfig);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Returns newConfig changed in place, or whichever argument is non-null when one is null. It
     * keeps the old event list, the entered status of geofences whose ids still exist, and trigger
     * history for matching actions.
     */
    private static GeofenceConfig mergeConfigs(GeofenceConfig currentConfig, GeofenceConfig newConfig) {
        if( currentConfig == null )
            return newConfig;
        else if( newConfig == null)
            return currentConfig;

        DLog.v(TAG, "handling geofence config setData");

        // Carrying the event list over keeps getEventsString's history across config refreshes.
        newConfig.geofenceEvents = currentConfig.geofenceEvents;
        newConfig.addEvent("Updating geofence config");

        // now we need to pick up on ongoing events that may have been in operation in current config
        Set<YCGeofence> actedGeofences = new HashSet<>();
        Set<YCGeofence> oldActiveGeofences = currentConfig.getEnteredGeofences();

        // Only geofences whose id is in both configs carry state over; a geofence dropped from the
        // new config loses its entered status.
        for( YCGeofence oldGeofence : currentConfig.getAllGeofences()) {
            if( newConfig.hasGeofenceWithId(oldGeofence.id) ) {
                // if this geofence has been active in current config, we will transfer the active status to the new config
                if( oldActiveGeofences.contains(oldGeofence)) {
                    actedGeofences.add(oldGeofence);
                }

                // update all actions for this geofence based on current config
                List<YCGeofenceAction> newActions = newConfig.getActionsForGeofenceId(oldGeofence.id);
                List<YCGeofenceAction> oldActions = currentConfig.getActionsForGeofenceId(oldGeofence.id);

                for(int i = 0; i < newActions.size(); i++ ) {
                    YCGeofenceAction newAction = newActions.get(i);
                    // see if we have an old action that is equivalent
                    if( oldActions.contains(newAction) ) {
                        YCGeofenceAction oldAction = oldActions.get(oldActions.indexOf(newAction));

                        // Copying timesTriggered and lastTriggerTime keeps the cooldown and
                        // max-count limits from resetting on refresh; an action already fired 3
                        // times with a max of 3 stays blocked under the new config.
                        newActions.get(i).timesTriggered = oldAction.timesTriggered;
                        newActions.get(i).lastTriggerTime = oldAction.lastTriggerTime;
                    }
                }

                newConfig.putActionsForGeofenceId(oldGeofence.id, newActions);
            }

        }

        // set the entered geofences we found in common from current and new config
        newConfig.setEnteredGeofences(actedGeofences);

        return newConfig;
    }

    /**
     * Setup native region geofences and/or foreground geofence service
     */
    private static void initWithConfig(final Context context, final GeofenceConfig config) {

        // On API 23 and up, either fine or coarse location permission is enough to continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // error out if location permission was not granted
            if (ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) !=  PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) !=  PackageManager.PERMISSION_GRANTED) {
                addEvent(context, "Location permissions not given. Not initializing geofences");
                return;
            }
        }

        if (context == null || config == null) {
            return;
        }

        // Existing native fences are cleared first, so fences from an earlier config do not
        // remain; in foreground mode the service handles geofencing and no native fences are
        // added.
        removeAllFencesFromNativeService(context);
        if( config.allowedInForeground() ) {
            ContextCompat.startForegroundService(context, new Intent(context, YCGeofenceService.class));
        } else {
            registerNativeFences(context, config);
        }
    }


    /**
     * Adds the config's geofence regions to the native geofencing client, delivering transitions to GeofenceReceiver
     */
    @SuppressLint("MissingPermission")
    static void registerNativeFences(Context context, GeofenceConfig config) {
        if(config != null) {
            // A config that yields no geofences gives a null request, which stops registration
            // with a log entry.
            GeofencingRequest request = buildGeofencingRequest(config.toAndroidGeofences());
            if(request == null) {
                addEvent(context, "No geofences in config. Not registering native geofences");
                return;
            }
            // Transitions are delivered to GeofenceReceiver's pending intent, the same one
            // removeAllFencesFromNativeService removes by; only success is logged.
            LocationServices.getGeofencingClient(context)
                    .addGeofences(request, GeofenceReceiver.getPendingIntent(context))
                    .addOnSuccessListener(v -> addEvent(context, "Registered for native geofences"));
        } else {
            addEvent(context, "Not adding geofences because geofenced push is disabled.");
        }

    }

    private static GeofencingRequest buildGeofencingRequest(List<Geofence> fences) {
        if(fences == null || fences.isEmpty()) {
            return null;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With both initial triggers, a device already inside a fence at registration gets an
        // enter event, and one already outside gets an exit event.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofences(fences);
        return builder.build();
    }

    /**
     * Removes all geofences from registered native geofences
     */
    private static void removeAllFencesFromNativeService(Context context) {
        // Removal goes by pending intent, so every fence registered with GeofenceReceiver's intent
        // is dropped, whatever config added it.
        LocationServices.getGeofencingClient(context).removeGeofences(GeofenceReceiver.getPendingIntent(context));
    }

    private static Observable<GeofenceConfig> fetchConfig(final String urlString) {
        return Observable.fromCallable(new Callable<GeofenceConfig>() {
            @Override
            public GeofenceConfig call() throws Exception {
                try {
                    Connection conn = ConnectionFactory.getConnection(urlString, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

                    // A non-success response falls through to return null, as does any exception;
                    // callers treat null as no new config.
                    if (conn.successfulResponse()) {
                        Node xml = NodeFactory.nodeFromBytes(conn.data);

                        GeofenceConfig config = new GeofenceConfig(xml);
                        DLog.v(TAG, "loaded geofences config from " + urlString);

                        return config;
                    }
                } catch (Exception e) {
                    DLog.v(TAG, "unable to connect to " + urlString);
                }

                return null;
            }
        });
    }


    private static void saveConfig(Context context) {
        if (currentConfig != null) {
            saveConfig(context, currentConfig);
        }
    }

    /**
     * Reads the file only while currentConfig is null, so after a failed read each later call
     * tries the disk again.
     */
    public static synchronized GeofenceConfig getCurrentConfig(Context context) {
        if( currentConfig == null ) {
            currentConfig = getSavedConfig(context);

            if ( currentConfig == null ) {
                Log.w(TAG, "getCurrentConfig() failed! no saved config available!");
            }
        }

        return currentConfig;
    }


    /**
     * Return all current state pairs
     */
    public static synchronized HashMap<String, String> getCurrentStatePairs(Context context) {
        // putAll replaces earlier values, so when two entered states share a key the value from
        // the state iterated later wins.
        HashMap pairs = new HashMap();

        GeofenceConfig config = getCurrentConfig(context);

        if( config != null ) {
            Set<YCGeofence> enteredGeofences = config.getEnteredGeofences();

            for (YCGeofence geofence : enteredGeofences) {
                // Only states of geofences in the entered set contribute, and unlike
                // sendStateChangeRxEvents there is no begun or expired check here.
                List<YCGeofenceState> states = config.getStatesForGeofenceId(geofence.id);
                if ( states != null ) {
                    for(YCGeofenceState state : states) {
                        pairs.putAll(state.entries);
                    }
                }
            }
        } else {
            DLog.v(TAG, "unable to get state pairs because geofence config is null");
        }

        return pairs;
    }


    /**
     * Any read failure, including a missing or corrupt file, is logged and returns null, which
     * callers treat as no saved config.
     */
    private static synchronized GeofenceConfig getSavedConfig(Context context) {
        try {
            FileInputStream fis = context.openFileInput(SAVE_FILE_NAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();

            GeofenceConfig config = (GeofenceConfig) obj;

            ois.close();
            fis.close();

            DLog.v(TAG, "returning config file from disk");
            return config;
        } catch (FileNotFoundException fnf) {
            DLog.v(TAG, SAVE_FILE_NAME + " not found!");
        } catch (StreamCorruptedException sce) {
            DLog.v(TAG, "StreamCorruptedException: " + sce.getMessage());
        } catch (IOException i) {
            DLog.v(TAG, "IOException: " + i.getMessage());
        } catch (ClassNotFoundException c) {
            DLog.v(TAG, "GeofenceConfig class not found!");
        }

        return null;

    }

    private static synchronized void saveConfig(Context context, GeofenceConfig config) {
        if (config != null) {
            try {
                // MODE_PRIVATE replaces the previous file contents on each save.
                FileOutputStream fos = context.openFileOutput(SAVE_FILE_NAME, Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);

                oos.writeObject(config);

                oos.close();
                fos.close();

                DLog.v(TAG, "Serialized geofence config and wrote to file");
            } catch (FileNotFoundException fnf) {
                DLog.v(TAG, "FileNotFoundException when trying to serialize config: " + fnf.getMessage());
            } catch (IOException i) {
                DLog.v(TAG, "IOException when trying to serialize config: " + i.getMessage());
            }
        }
    }

    /**
     * Events only go to logcat; they are not added to the config's event list that getEventsString
     * reads.
     */
    public synchronized static void addEvent(Context context, String s) {
        Log.d(TAG, "addEvent:" + s);
    }

    public synchronized static String getEventsString(Context context) {
        GeofenceConfig config = getCurrentConfig(context);
        if (config != null) return TextUtils.join("\n", config.getGeofenceEventsList());
        else return "Geofence config not initialized";
    }

    /**
     * Dispatches the triggering geofences of an event as entering or exiting regions.
     */
    static void processGeofenceRegions(Context context, GeofencingEvent geofencingEvent) {
        GeofenceConfig config = getCurrentConfig(context);
        if(config == null) {
            DLog.v(TAG, "Unable to process geofences: geofence configuration is null");
            return;
        }

        // Only enter and exit transitions are handled; any other transition type, or a null list
        // of triggering fences, does nothing.
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        if(triggeringGeofences != null) {
            if( geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER ) {
                // The empty list on the other side makes each event process a single direction.
                processGeofences(context, triggeringGeofences, new ArrayList<Geofence>());
            } else if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                processGeofences(context, new ArrayList<Geofence>(), triggeringGeofences);
            }
        }
    }

    /**
     * Maps region request ids to geofence ids, skipping regions with no matching geofence; a Set
     * keeps each geofence id once.
     */
    private static Set<String> geofenceIdsFromRegionIds(GeofenceConfig config, List<Geofence> regions) {
        Set<String> ids = new HashSet<>();
        for(Geofence region : regions) {
            YCGeofence geofence = config.getGeofenceForRegionId(region.getRequestId());
            if(geofence != null) {
                ids.add(geofence.id);
            }
        }
        return ids;
    }

    /**
     * This method needs to be executed every time we enter or exit geofences
     * @param context
     * @param entering - the regions that are newly entering
     * @param exiting - the regions that are exiting
     */
    static void processGeofences(Context context, List<Geofence> entering, List<Geofence> exiting) {
        GeofenceConfig config = getCurrentConfig(context);
        if(config == null) {
            DLog.v(TAG, "Unable to process geofences: geofence configuration is null");
            return;
        }
        // process active set
        for (Geofence enteringGeofence : entering) {
            YCGeofence geofence = config.getGeofenceForRegionId(enteringGeofence.getRequestId());
            if (geofence != null) {
                String id = geofence.id;
                // States are marked first so the entered-set check below reflects this transition.
                processStates(context, geofence, enteringGeofence.getRequestId(), true);
                // Entry actions fire only when the geofence is in the entered set after marking.
                if (config.getEnteredGeofences().contains(geofence) && config.getEnteredGeofences().contains(geofence)) {
                    processActions(context, id, true);
                }
            } else {
                DLog.v(TAG, "couldn't find YC geofence for region id " + enteringGeofence.getRequestId());
            }
        }

        for (Geofence exitingGeofence : exiting) {
            YCGeofence geofence = config.getGeofenceForRegionId(exitingGeofence.getRequestId());

            if (geofence != null) {
                String id = geofence.id;
                processStates(context, geofence, exitingGeofence.getRequestId(), false);
                // Exit actions fire only when the geofence is no longer in the entered set after
                // marking.
                if (!config.getEnteredGeofences().contains(geofence) && !config.getEnteredGeofences().contains(geofence)) {
                    processActions(context, id, false);
                }
            } else {
                DLog.v(TAG, "couldn't find YC geofence for region id " + exitingGeofence.getRequestId());
            }
        }

        // A single save after all transitions persists the entered set and any trigger history the
        // actions recorded.
        saveConfig(context);
    }

    /**
     * This method is responsible for adding and removing geofences from active state sets (and applying K/V pairs)
     * @param context
     * @param geofence
     * @param entering
     */
    private static void processStates(Context context, YCGeofence geofence, String regionId, boolean entering) {
        GeofenceConfig config = getCurrentConfig(context);
        // Throws if no config exists; processGeofences checks for that before calling here.
        Objects.requireNonNull(config);

        boolean setChanged = false;

        if( entering ) {
            // The mark methods return true only when the entered set changed; otherwise no
            // analytics or Rx event is sent and a failure is logged below.
            if (config.markEnterGeofence(geofence, regionId)) {
                addEvent(context, "Entered fence " + geofence.name);
                AnalyticsManager.registerGeofencePlaceEnterEvent(context, geofence.id);
                setChanged = true;
            }
        } else {
            if (config.markExitGeofence(geofence, regionId)) {
                addEvent(context, "Exit fence " + geofence.name);
                AnalyticsManager.registerGeofencePlaceExitEvent(context, geofence.id);
                setChanged = true;
            }
        }

        if(setChanged) {
            sendStateChangeRxEvents(context, geofence, entering);
        } else {
            if( entering ) {
                addEvent(context, "Entered fence " + geofence.name + " but failed to add to active set");
            } else {
                addEvent(context, "Exited fence " + geofence.name + " but failed to remove from active set");
            }
        }
    }

    private static void sendStateChangeRxEvents(Context context, YCGeofence geofence, boolean entering) {
        GeofenceConfig config = getCurrentConfig(context);
        // A geofence with no states list returns without posting anything.
        List<YCGeofenceState> states = config.getStatesForGeofenceId(geofence.id);

        if (states == null) {
            return;
        }

        for (YCGeofenceState state : states) {
            // Only states inside their active time window post an event; RxBus subscribers receive
            // the direction and the state.
            if (state.hasBegun() && !state.hasExpired())
                RxBus.getInstance().post(new GeofenceStateChangeEvent(entering, state));
        }
    }


    /**
     * This method will determine if we need to schedule any actions
     * @param context
     * @param geofenceId
     */
    private static void processActions(Context context, String geofenceId, boolean entering) {
        GeofenceConfig config = getCurrentConfig(context);
        List<YCGeofenceAction> actionsToPopulate = new ArrayList<>();

        Objects.requireNonNull(config);

        // Candidates are every action of this geofence that passes the direction, time window,
        // cooldown and max-count checks.
        for(YCGeofenceAction action : config.getActionsForGeofenceId(geofenceId)) {
            DLog.v(TAG, "checking action with id: " + action.id);
            if(isActionEligibleForProcessing(action, entering)) {
                DLog.v(TAG, "scheduling action " + action);
                actionsToPopulate.add(action);
            }
        }

        // Process actions with push tag logic
        processPushActions(extractPushActions(actionsToPopulate));

        // submit all actions for execution
        Collections.sort(actionsToPopulate);

        for(YCGeofenceAction action : actionsToPopulate) {
            // Actions without a trigger are skipped and not marked triggered.
            if( action.trigger != null ) {
                DLog.v(TAG, "firing action " + action);
                addEvent(context, "firing action " + action);

                // A notification needs a message or a title and geofenced push still enabled.
                if( (!TextUtils.isEmpty(action.trigger.message) || !TextUtils.isEmpty(action.trigger.title)) && BetterC2DMManager.geofencedPushEnabled(context)) {
                    BetterC2DMManager.displayMessage(context, true, action.trigger.message, action.trigger.title, "", "", "", action.trigger.target, action.geofenceId);
                }
                // The firing is recorded even when no notification was shown, and processGeofences
                // saves it afterwards.
                config.markActionTriggered(action);
            }
        }
    }

    private static List<YCUrl> extractPushActions(List<YCGeofenceAction> actionsToPopulate) {
        List<YCUrl> returnList = new ArrayList<>();
        List<YCGeofenceAction> pushActions = new ArrayList<>();
        for(YCGeofenceAction action : actionsToPopulate) {
            if(action.trigger == null || TextUtils.isEmpty(action.trigger.target)) {
                continue;
            }

            YCUrl url = new YCUrl(action.trigger.target);
            // Only targets whose action is PUSH_ADD_TAG or PUSH_REMOVE_TAG count as push actions;
            // other targets stay for normal firing.
            if(url.isBelraVelAction("PUSH_ADD_TAG") || url.isBelraVelAction("PUSH_REMOVE_TAG")) {
                returnList.add(url);
                pushActions.add(action);
            }
        }

        // Remove found actions so we don't process them normally
        actionsToPopulate.removeAll(pushActions);

        return returnList;
    }

    /**
     * Schedule push action tags to be executed on the server
     * @param pushActions
     */
    private static void processPushActions(List<YCUrl> pushActions) {
        List<String> addTags = new ArrayList<>();
        List<String> removeTags = new ArrayList<>();

        for(YCUrl url : pushActions) {
            if(url.isBelraVelAction("PUSH_ADD_TAG")) {
                addTags.add(url.getQueryParameter("tag"));
            } else if (url.isBelraVelAction("PUSH_REMOVE_TAG")) {
                removeTags.add(url.getQueryParameter("tag"));
            }
        }

        // syncTags runs even when both lists are empty, so each processActions call enqueues one
        // work request.
        syncTags(addTags, removeTags);
    }

    /**
     * Schedule tags to add or remove once a network connection is available
     */
    public static void syncTags(List<String> addTags, List<String> removeTags) {
        // The work waits until a network connection is available; WorkManager keeps the request
        // until it can run.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PushTagSyncWorker.class)
                .setConstraints(constraints)
                .setInputData(PushTagSyncWorker.dataFromPushTags(addTags, removeTags)).build();
        WorkManager.getInstance().enqueue(request);
    }

    private static boolean isActionEligibleForProcessing(@NonNull YCGeofenceAction action, boolean entering) {
        // skip actions whose type doesn't match the current transition
        if( (action.type == YCGeofenceAction.Type.ENTER && !entering)
                || ( action.type == YCGeofenceAction.Type.EXIT && entering )) {
            return false;
        }

        Date now = new Date();

        if (!action.hasBegun()) {
            DLog.v(TAG, "Skipping action because we are before action start time range");
            return false;
        } else if (action.hasExpired()) {
            DLog.v(TAG, "Skipping action because we are after action end time range");
            return false;
        }

        DLog.v(TAG, "Comparing trigger cooldown: " + action.triggerCooldown + " to time elapsed " + (action.lastTriggerTime == null ? "last trigger time is null" : (now.getTime() - action.lastTriggerTime.getTime())));

        // The cooldown is compared with elapsed milliseconds, and zero or less turns it off; with
        // a 60000 cooldown and a trigger 30000 ms ago the action is skipped, and exactly 60000 ms
        // elapsed is also skipped.
        if( action.lastTriggerTime != null &&
                action.triggerCooldown > 0 && ( now.getTime() - action.lastTriggerTime.getTime() <= action.triggerCooldown)) {
            DLog.v(TAG, "Skipping action because action trigger cooldown time has not elapsed");
            return false;
        }

        // A max count of zero or less means no limit; with a max of 3 and 3 triggers already
        // recorded the action is skipped.
        if( action.maxTriggerCount > 0 && ( action.timesTriggered >= action.maxTriggerCount) ) {
            DLog.v(TAG, "Skipping action because we have exceeded max trigger count " + action.timesTriggered + " >= " + action.maxTriggerCount);
            return false;
        }

        return true;
    }
}
