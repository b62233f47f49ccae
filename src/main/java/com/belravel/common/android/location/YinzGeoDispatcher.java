/*
 * Hands out single location fix requests and routes their results back to the caller's listener.
 * Each request gets a fix record, and the two are cross-indexed: request_map is keyed by record id
 * and record_map by request id. This lets a callback carrying a record find its request, and lets
 * a cancel carrying a request id find its record. With force_update the record goes to
 * YinzLocationManager, which later calls onAcceptiblePositionFix here; without it the cached fix
 * is read and the listener is called before the method returns. Each map is guarded by its own
 * lock inside the private helpers.
 */
package com.belravel.common.android.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Dispatches single position fix requests to YinzLocationManager and routes the
 * resulting fixes back to the listener of the request that asked for them.
 */
public class YinzGeoDispatcher implements YinzLocationManager.GeoPositionFixDispatchListener
{
    public enum FixRequestType {SINGLE_FIX, MONITOR}

    public enum UseType {RADIO, LIVE_VIDEO, MARKET_CHECK, @Deprecated CHECKIN, GEOFENCE_LOW, GEOFENCE_MED, GEOFENCE_HIGH}

    /**
     * getInstance sees the default null here and builds the single instance when the class loads.
     */
    private static YinzGeoDispatcher instance = getInstance();
    private static Handler mainThreadHandler;

    private Map<String /* record id */, YinzLocationManager.GeoFixRequest> request_map = new HashMap<String, YinzLocationManager.GeoFixRequest>();
    private Map<YinzLocationManager.GeoFixRequest, Timer> active_monitors = new HashMap<YinzLocationManager.GeoFixRequest, Timer>();
    private Map<String, YinzLocationManager.GeoFixRecord> record_map = new HashMap<String, YinzLocationManager.GeoFixRecord>();

    protected YinzGeoDispatcher()
    {

    }


    public static void init(Context context)
    {
        mainThreadHandler = new Handler(context.getMainLooper());
    }

    /**
     * Builds a fresh request and record on every call and returns the request id, which is the key
     * cancelSingleFixRequest expects. Without force_update the listener may receive null when the
     * chosen provider has no cached fix that is recent and accurate enough under params.
     */
    public String requestSingleFix(UseType idiom, YinzLocationManager.Params params, YinzLocationManager.GeoPositionFixClientListener listener, YinzLocationManager.Provider provider, boolean force_update)
    {
        YinzLocationManager.GeoFixRequest request = new YinzLocationManager.GeoFixRequest(idiom, listener, provider, params, FixRequestType.SINGLE_FIX);
        YinzLocationManager.GeoFixRecord record = new YinzLocationManager.GeoFixRecord(request, YinzGeoDispatcher.instance);

        putRequest(record.id, request);
        putRecord(request.id, record);
        request.force_update = force_update;

        if (force_update)
        {
            YinzLocationManager.updateSingleFix(record);
        }
        else
        {
            Location loc = YinzLocationManager.getLastKnownLocationForProvider(record);
            // The map entries stay registered after this synchronous callback, which lets the
            // request-taking overload find and reuse the record later.
            request.listener.onAcceptiblePositionFix(loc, request);
        }
        return request.id;

    }

    /**
     * Reuses the record stored for this request if there is one; otherwise a new record is made
     * and registered under both ids, so its callback can find the request.
     */
    public String requestSingleFix(YinzLocationManager.GeoFixRequest request, boolean force_update)
    {
        // record_map is keyed by request id, so this finds a record made for this same request by
        // an earlier call.
        YinzLocationManager.GeoFixRecord record = getRecord(request.id);
        if (record == null)
        {
            record = new YinzLocationManager.GeoFixRecord(request, YinzGeoDispatcher.instance);
            putRequest(record.id, request);
            putRecord(request.id, record);
        }
        request.force_update = force_update;

        if (force_update)
        {
            YinzLocationManager.updateSingleFix(record);
        }
        else
        {
            Location loc = YinzLocationManager.getLastKnownLocationForProvider(record);
            request.listener.onAcceptiblePositionFix(loc, request);
        }
        return request.id;

    }

    private void putRecord(String id, YinzLocationManager.GeoFixRecord record)
    {
        synchronized(record_map)
        {
            record_map.put(id, record);
        }
    }

    private YinzLocationManager.GeoFixRecord getRecord(String id)
    {
        synchronized(record_map)
        {
            return record_map.get(id);
        }

    }

    private void removeRecord(String id)
    {
        synchronized(record_map)
        {
            record_map.remove(id);
        }
    }

    private void putRequest(String id, YinzLocationManager.GeoFixRequest request)
    {
        synchronized(request_map)
        {
            request_map.put(id, request);
        }
    }

    private YinzLocationManager.GeoFixRequest getRequest(String id)
    {
        synchronized(request_map)
        {
            return request_map.get(id);
        }

    }

    private void removeRequest(String id)
    {
        synchronized(request_map)
        {
            request_map.remove(id);
        }
    }




    /**
     * Takes a request id. The record found under it supplies the record id, which keys both the
     * request entry and the manager's pending receiver and intent. Returns true only if the
     * manager still had that fix pending.
     */
    public boolean cancelSingleFixRequest(String id)
    {
        YinzLocationManager.GeoFixRecord record = getRecord(id);
        if (record != null)
        {
        	String rec_id = record.id;
            DLog.v("Cancelling and removing record " + rec_id + " for request id: " + id);
            removeRecord(id);
            removeRequest(rec_id);

            return YinzLocationManager.cancelSingleFixRequest(rec_id);
        }

        return false;

    }

    /**
     * Works like cancelSingleFixRequest but starts from a record id, looking up the request to
     * remove the record entry keyed by the request's id.
     */
    private boolean cancelSingleFixRecord(String id)
    {
        YinzLocationManager.GeoFixRequest request = getRequest(id);
        if (request != null) {
            removeRecord(request.id);
            removeRequest(id);

            return YinzLocationManager.cancelSingleFixRequest(id);
        }
        return false;
    }

    /**
     * Looks up the request stored under the given key and stops and discards its monitor timer.
     * Returns quietly when either the request or its timer is missing.
     */
    public void cancelMonitor(String request_id)
    {

        YinzLocationManager.GeoFixRequest r = request_map.get(request_id);
        if (r == null) return;

        Timer t = active_monitors.get(r);
        if (t == null) return;
        t.purge();
        t.cancel();

        active_monitors.remove(r);

    }


    public static YinzGeoDispatcher getInstance()
    {
        if (instance == null)
            instance = new YinzGeoDispatcher();

        return instance;
    }


    @Deprecated
    public static YinzLocationManager.Params getDefaultParams(UseType idiom)
    {
        // every use type currently gets the same parameters
        switch (idiom)
        {
            default:
                // 900000 ms is a 15 minute fix age and 500 is the accuracy bound; the two-argument
                // constructor leaves acceptible_accuracy at 0.
                return new YinzLocationManager.Params(900000L, 500);
        }
    }

    @Override
    public void onAcceptiblePositionFix(Location loc, final YinzLocationManager.GeoFixRecord record)
    {
        // Called by the location manager's one-shot listener with the record it was registered
        // for; the record id is the key into request_map.
        String id = record.id;
        final YinzLocationManager.GeoFixRequest req = getRequest(id);
        if (req == null)
        {
            // No request under this record id means it was already cancelled; the record id is
            // passed on for cleanup.
            cancelSingleFixRecord(id);
            return;
        }
        else
        {
            DLog.v("GeoCheck", "Dispatcher: Calling back for record id: " + id);
            if (req.listener != null)
            {
                // The client listener receives the request, not the record, so it can match the
                // fix against the id that requestSingleFix returned.
                req.listener.onAcceptiblePositionFix(loc, req);
            }
            else
                DLog.v("GeoCheck", "Found null listener");
        }
    }

}
