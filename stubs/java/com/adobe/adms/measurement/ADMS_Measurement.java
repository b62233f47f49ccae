/*
 * Stand-in for the old Adobe (Omniture) measurement library com.adobe.adms.measurement, which is on
 * no registry. Only the members the app calls. It keeps the variables set and records each track
 * call in TRACKED (nothing is sent anywhere).
 */
package com.adobe.adms.measurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ADMS_Measurement {

    public static final List<Map<String, Object>> TRACKED = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private static ADMS_Measurement instance;

    private final HashMap<String, Object> vars = new HashMap<String, Object>();
    private String reportSuiteIds;
    private String trackingServer;
    private boolean offlineTrackingEnabled;
    private boolean activityRunning;

    public static synchronized ADMS_Measurement sharedInstance(Context context) {
        return sharedInstance();
    }

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null)
            instance = new ADMS_Measurement();
        return instance;
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
        this.reportSuiteIds = reportSuiteIds;
        this.trackingServer = trackingServer;
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
        offlineTrackingEnabled = enabled;
    }

    /**
     * This only sets a flag, whereas the Adobe library's startActivity also drives lifecycle
     * measurement such as launch counts.
     */
    public void startActivity(Context context) {
        activityRunning = true;
    }

    public void stopActivity() {
        activityRunning = false;
    }

    public void setEvar(int index, String value) {
        vars.put("eVar" + index, value);
    }

    public String getEvar(int index) {
        return (String) vars.get("eVar" + index);
    }

    public void setProp(int index, String value) {
        vars.put("prop" + index, value);
    }

    public void setHier(int index, String value) {
        vars.put("hier" + index, value);
    }

    public void setEvents(String events) {
        vars.put("events", events);
    }

    public void setProducts(String products) {
        vars.put("products", products);
    }

    public void setChannel(String channel) {
        vars.put("channel", channel);
    }

    public void setAppState(String state) {
        vars.put("appState", state);
    }

    public void setAppSection(String section) {
        vars.put("appSection", section);
    }

    public void clearVars() {
        vars.clear();
    }

    public void track() {
        TRACKED.add(new HashMap<String, Object>(vars));
    }

    /**
     * Only the link type and name are added to the copied variables here; the URL, contextData and
     * variables arguments are dropped, whereas the Adobe library sends context data along with the
     * link hit.
     */
    public void trackLink(String linkURL, String linkType, String linkName, Hashtable<String, Object> contextData, Hashtable<String, Object> variables) {
        HashMap<String, Object> data = new HashMap<String, Object>(vars);
        data.put("linkType", linkType);
        data.put("linkName", linkName);
        TRACKED.add(data);
    }
}
