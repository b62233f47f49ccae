package com.belravel.common.android.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The default way to request location fixes using the BetterGeoLocationManager framework
 * It provides callbacks to the invoking application
 */
@Deprecated
public class GeoDispatcher implements BetterGeoLocationManager.GeoPositionFixDispatchListener
{
    /**
     * Accuracy values are in metres and are used as the first Params argument for the geofence
     * defaults.
     */
    public static final int DEFAULT_HIGH_ACC_VALUE      =       100;  // 100 m
    public static final int DEFAULT_MED_ACC_VALUE       =      1000; //     1 km
    public static final int DEFAULT_LOW_ACC_VALUE       =      10000; //    10 km

    /**
     * An enum to indicate the parameters/urgency to be used
     * for various Geolocation use cases
     * RADIO is the max power saver, LIVE_VIDEO is a mid level and more latency matters here
     * CHECKIN it just like radio but just for showing the UI/weather
     * GEOFENCE_LOW is very min power, very low accuracy in the background (once a day)
     * GEOFENCE_MED is medium power usage, medium accuracy (once a day)
     * GEOFENCE_HIGH is high power, very high accuracy (once a day)
     */
    public enum UseType
    {
        RADIO,
        LIVE_VIDEO,
        CHECKIN,
        GEOFENCE_LOW,
        GEOFENCE_MED,
        GEOFENCE_HIGH
    }

    /**
     * These are public and mutable, and requests share them by reference. Changing a field here
     * affects every later default request of that type.
     */
    public static BetterGeoLocationManager.Params DEFAULT_RADIO_PARAMS;
    public static BetterGeoLocationManager.Params DEFAULT_LIVE_VIDEO_PARAMS;
    public static BetterGeoLocationManager.Params DEFAULT_CHECKIN_PARAMS;
    public static BetterGeoLocationManager.Params DEFAULT_GEOFENCE_LOW_ACC_PARAMS;
    public static BetterGeoLocationManager.Params DEFAULT_GEOFENCE_MED_ACC_PARAMS;
    public static BetterGeoLocationManager.Params DEFAULT_GEOFENCE_HIGH_ACC_PARAMS;

    private static GeoDispatcher    instance;
    static {
        // The shared instance is created when the class loads, so getInstance always returns this
        // object and records built before init already point at it.
        instance = getInstance();
    }

    private static Handler mainThreadHandler;
    /**
     * Call this one time at the App startup level
     * @param _context      An app context
     */
    public static void init(Context _context)
    {
        // Every DEFAULT_* field and the main thread handler stay null until init runs.
        // Default-param requests need init first, and so does requestMonitor, whose timer task
        // posts to the handler.
        DEFAULT_RADIO_PARAMS = new BetterGeoLocationManager.Params(1000, 15000);
        // 900000 ms is 15 minutes.
        DEFAULT_RADIO_PARAMS.out_of_date = 900000;
        DEFAULT_LIVE_VIDEO_PARAMS = new BetterGeoLocationManager.Params(150, 30000);
        DEFAULT_LIVE_VIDEO_PARAMS.out_of_date = 1000;
        // CHECKIN uses the same Params object as RADIO, not a copy, so changing a field on either
        // one changes both.
        DEFAULT_CHECKIN_PARAMS = DEFAULT_RADIO_PARAMS;

        DEFAULT_GEOFENCE_LOW_ACC_PARAMS = new BetterGeoLocationManager.Params(DEFAULT_LOW_ACC_VALUE, 24*60*60*1000);
        // 24*60*60*1000 = 86,400,000 ms, which is one day. It still fits in an int.
        DEFAULT_GEOFENCE_LOW_ACC_PARAMS.out_of_date = 24*60*60*1000;

        DEFAULT_GEOFENCE_MED_ACC_PARAMS = new BetterGeoLocationManager.Params(DEFAULT_MED_ACC_VALUE, 24*60*60*1000);
        DEFAULT_GEOFENCE_MED_ACC_PARAMS.out_of_date = 24*60*60*1000;

        DEFAULT_GEOFENCE_HIGH_ACC_PARAMS = new BetterGeoLocationManager.Params(DEFAULT_HIGH_ACC_VALUE, 24*60*60*1000);
        DEFAULT_GEOFENCE_HIGH_ACC_PARAMS.out_of_date = 24*60*60*1000;

        mainThreadHandler = new Handler(_context.getMainLooper());
    }

    /**
     * Enum for expected use cases
     */
    public enum FixRequestType { SINGLE_FIX, MONITOR }

    private Map<String, BetterGeoLocationManager.GeoFixRequest>     request_map;  // maps geolocation record id -> request
    private Map<BetterGeoLocationManager.GeoFixRequest, Timer>      active_monitors;
    private Map<String, BetterGeoLocationManager.GeoFixRequest>     request_lookup;

    /**
     * 3,600,000 ms, which is one hour.
     */
    private static final long       DEFAULT_MONITOR_PERIOD = 60*60*1000;

    // direct access should not be used
    protected GeoDispatcher()
    {
        this.request_map = new HashMap<String, BetterGeoLocationManager.GeoFixRequest>();
        this.active_monitors = new HashMap<BetterGeoLocationManager.GeoFixRequest, Timer>();
        this.request_lookup = new HashMap<String, BetterGeoLocationManager.GeoFixRequest>();
    }

    /**
     * request an explicit, single one shot geo location fix - use of this is discouraged
     * please take a look at the requestSingleFix method which takes a UseType as a parameter and uses defaults
     * @param type                  The request type
     * @param params                The request Params
     * @param listener              The listener to report fix
     * @param provider              The provider to use
     */
    public void requestFix(UseType type, BetterGeoLocationManager.Params params, BetterGeoLocationManager.GeoPositionFixClientListener listener, BetterGeoLocationManager.Provider provider)
    {
        BetterGeoLocationManager.GeoFixRequest fix_request = new BetterGeoLocationManager.GeoFixRequest(type, listener, provider, params, FixRequestType.SINGLE_FIX);
        BetterGeoLocationManager.GeoFixRecord rec = new BetterGeoLocationManager.GeoFixRecord(fix_request, instance);
        // The request is stored under the record id before registering, because the dispatch
        // callback looks it up by that id.
        request_map.put(rec.id, fix_request);
        DLog.v("GeoCheck", "Registering Fix request with BetterGeo for record id: " + rec.id + " request id: " + fix_request.id);
        BetterGeoLocationManager.registerRecord(rec);
    }

    /**
     * Uses the type's defaults, so init must already have run.
     */
    public void requestFix(UseType type, BetterGeoLocationManager.GeoPositionFixClientListener listener, BetterGeoLocationManager.Provider provider)
    {
        this.requestFix(type, getDefaultParams(type), listener, provider);
    }

    /**
     * request a single fix, registered as a single fix record with the manager
     * @param type
     * @param params
     * @param listener
     * @param provider
     * @param force_request     set as the request's force_update flag
     * @return the record id, it can be used to cancel the request
     */
    public String requestSingleFix(UseType type, BetterGeoLocationManager.Params params,
                                   BetterGeoLocationManager.GeoPositionFixClientListener listener,
                                   BetterGeoLocationManager.Provider provider,
                                   boolean force_request)
    {
        BetterGeoLocationManager.GeoFixRequest fix_request = new BetterGeoLocationManager.GeoFixRequest(type, listener, provider, params, FixRequestType.SINGLE_FIX);
        fix_request.force_update = force_request;        
        BetterGeoLocationManager.GeoFixRecord rec = new BetterGeoLocationManager.GeoFixRecord(fix_request, instance);
        request_map.put(rec.id, fix_request);
        DLog.v("GeoCheck", "Registering SINGLE Fix request with BetterGeo for record id: " + rec.id + " request id: " + fix_request.id);
        BetterGeoLocationManager.registerSingleFixRecord(rec);
        // Pass this id to cancelSingleFixRequest. That call goes to the manager and also removes
        // the entry from request_map.
        return rec.id;
    }

    // clients can use this easy API - where defaults are chosen
    public String requestSingleFix(UseType type, BetterGeoLocationManager.GeoPositionFixClientListener listener, BetterGeoLocationManager.Provider provider)
    {
        return this.requestSingleFix(type, getDefaultParams(type), listener, provider, false);
    }

    /**
     * create a simple single fix request with the default params for the type
     * @param type
     * @param listener
     * @param provider
     * @param force_request
     * @return the record id
     */
    public String requestSingleFix(UseType type, BetterGeoLocationManager.GeoPositionFixClientListener listener, BetterGeoLocationManager.Provider provider, boolean force_request)
    {
        return this.requestSingleFix(type, getDefaultParams(type), listener, provider, force_request);
    }

    /**
     * cancel a single fix request
     * @param id        the record id returned when the request was made
     */
    public boolean cancelSingleFixRequest(String id)
    {
        request_map.remove(id);
        return BetterGeoLocationManager.cancelSingleFixRequest(id);
    }

    /**
     * register an already built request
     * @param fix_request
     */
    public void requestFix(BetterGeoLocationManager.GeoFixRequest fix_request)
    {
        // A null request is ignored and nothing is registered.
        if (fix_request == null) return;
        BetterGeoLocationManager.GeoFixRecord rec = new BetterGeoLocationManager.GeoFixRecord(fix_request, instance);
        request_map.put(rec.id, fix_request);
        DLog.v("GeoCheck", "Registering FIx request with BEtterGEo for record id: " + rec.id + " request id: " + fix_request.id);
        BetterGeoLocationManager.registerRecord(rec);
    }

    /**
     * register an already built request as a single fix
     * @param fix_request
     */
    public void requestSingleFix(BetterGeoLocationManager.GeoFixRequest fix_request)
    {
        if (fix_request == null) return;
        BetterGeoLocationManager.GeoFixRecord rec = new BetterGeoLocationManager.GeoFixRecord(fix_request, instance);
        request_map.put(rec.id, fix_request);
        DLog.v("GeoCheck", "Registering FIx request with BEtterGEo for record id: " + rec.id + " request id: " + fix_request.id);
        BetterGeoLocationManager.registerSingleFixRecord(rec);
    }

    /**
     * same as the fix requests except we add a monitor period that specifies
     * how often (in milliseconds) the request is to be invoked
     * @param type
     * @param params
     * @param listener
     * @param provider
     * @return the record id, it can be used to cancel a monitor - once it is triggered
     * @param monitor_period        Monitor every X milliseconds
     */
    public String requestMonitor(UseType type, BetterGeoLocationManager.Params params, BetterGeoLocationManager.GeoPositionFixClientListener listener, BetterGeoLocationManager.Provider provider, long monitor_period)
    {
        BetterGeoLocationManager.GeoFixRequest fix_request = new BetterGeoLocationManager.GeoFixRequest(type, listener, provider, params, FixRequestType.MONITOR);
        fix_request.monitorPeriod = monitor_period;
        BetterGeoLocationManager.GeoFixRecord rec = new BetterGeoLocationManager.GeoFixRecord(fix_request, instance);
        request_map.put(rec.id, fix_request);
        // create a monitor object and add to list of active monitors
        Timer monitor = new Timer(true);
        active_monitors.put(fix_request, monitor);
        // The first run comes one full period after scheduling, not right away. With the one hour
        // default, the first fix is asked for about an hour later.
        monitor.schedule(new MonitorTimerTask(rec, mainThreadHandler), fix_request.monitorPeriod, fix_request.monitorPeriod);
        return rec.id;
    }

    /**
     * Uses the type's defaults and the one hour monitor period.
     */
    public String requestMonitor(UseType type, BetterGeoLocationManager.GeoPositionFixClientListener listener, BetterGeoLocationManager.Provider provider)
    {
        return this.requestMonitor(type, getDefaultParams(type), listener, provider, DEFAULT_MONITOR_PERIOD);
    }

    /**
     * cancel a monitor request
     */
    public void cancelMonitor(String monitor_id)
    {
        // find the timer and kill it
        BetterGeoLocationManager.GeoFixRequest request = request_map.get(monitor_id);
        // An unknown id, or one that is not a monitor, is a no-op.
        if (request == null) return;
        Timer monitor = active_monitors.get(request);
        // A monitor that was already cancelled has no timer entry, so calling this again does
        // nothing.
        if (monitor == null) return;
        // Purge clears the queued tasks, then cancel stops the thread. The request_map entry
        // is removed too, so late fixes for this id are dropped.
        monitor.purge();
        monitor.cancel();
        active_monitors.remove(request);
        request_map.remove(monitor_id);
    }

    /**
     * Default point to get an instance of the GeoDispatcher
     * @return the shared instance
     */
    public static GeoDispatcher getInstance()
    {
        // No locking is used. In practice the static block has already set the instance, so this
        // branch does not run after class load.
        if (instance == null)
            instance = new GeoDispatcher();
        return instance;
    }

    /*
     *  uses a simple switch to see which params to return
     */
    private static BetterGeoLocationManager.Params getDefaultParams(UseType type)
    {
        switch (type)
        {
            case RADIO: return DEFAULT_RADIO_PARAMS;
            case LIVE_VIDEO: return DEFAULT_LIVE_VIDEO_PARAMS;
            case CHECKIN: return DEFAULT_CHECKIN_PARAMS;
            case GEOFENCE_LOW: return DEFAULT_GEOFENCE_LOW_ACC_PARAMS;
            case GEOFENCE_MED: return DEFAULT_GEOFENCE_MED_ACC_PARAMS;
            case GEOFENCE_HIGH: return DEFAULT_GEOFENCE_HIGH_ACC_PARAMS;
            // Not reached with the current enum values. A new UseType without its own case falls
            // back to the live video defaults.
            default: return DEFAULT_LIVE_VIDEO_PARAMS;
        }
    }

    @Override
    public void onAcceptiblePositionFix(Location location, String record_id)
    {
        BetterGeoLocationManager.GeoFixRequest fix_rqst = request_map.get(record_id);
        // Unknown ids are dropped. A single fix id is removed after its first dispatch, so later
        // fixes for it are dropped too.
        if (fix_rqst == null) return;
        DLog.v("GeoCheck", "Trying calling back for record id: " + record_id);
        // dispatch, and delete if not a monitor
        if (fix_rqst.listener != null)
            fix_rqst.listener.onAcceptiblePositionFix(location, fix_rqst);
        else
            DLog.v("GeoCheck", "Found null listener");
        // delete the record if single fix
        if (fix_rqst.type == FixRequestType.SINGLE_FIX)
            request_map.remove(record_id);
        else
        {
            // a monitor, check if listener is still there and remove
            // if it is not
            if (fix_rqst.listener == null)
            {
                DLog.v("GeoCheck", "Listener found null in Dispatcher callback, cnacelling monitor for: " + record_id);
                // A monitor with no listener has nothing to report to, so its timer is stopped.
                // Its request_map entry is removed as well.
                this.cancelMonitor(record_id);
            }
            else
            {
                // Nothing is rescheduled here. The repeating timer keeps its own fixed period,
                // counted from when it was scheduled.
                DLog.v("GeoCheck", "Resetting timer for geo monitor");
            }
        }
    }

    /**
     * This is an inner class tied to the dispatcher. run() executes on the timer's own thread, not
     * the main thread.
     */
    class MonitorTimerTask extends TimerTask
    {
        private BetterGeoLocationManager.GeoFixRecord record;
        private Handler handler;
        public MonitorTimerTask(BetterGeoLocationManager.GeoFixRecord _record, Handler _handler) { this.record=_record; this.handler = _handler; }
        public void run()
        {
            // Without a record or request there is nothing to register, so this task cancels
            // itself. Its timer and any other tasks on it keep running.
            if (this.record == null || this.record.request == null)
            {
                this.cancel();
                return;
            }

            // The request time is set on the timer thread, before the post. So it marks the tick,
            // not the moment registration happens on the main thread.
            this.record.request.time_of_request = System.currentTimeMillis();
            DLog.v("Registering monitor check for: " + record.id);
            // registration happens on the main thread
            this.handler.post(new Runnable()
            {
                public void run()
                {
                    // The same record object is registered again on every tick. Its id stays the
                    // same, so callbacks keep mapping to the same request_map entry.
                    BetterGeoLocationManager.registerRecord(MonitorTimerTask.this.record);
                }
            });
        }
    }
}
