/*
 * Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which is not
 * served on Maven Central here. Only the members the app calls; nothing is sent anywhere: what the
 * app tracks is kept in memory (MobileCore.TRACKED) so a run or test can read it.
 */
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileCore {

    /** Each tracked state or action: "state:NAME" / "action:NAME" with its data. */
    public static final List<Map.Entry<String, Map<String, String>>> TRACKED = Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    private static Application application;
    private static String appId;
    private static String advertisingIdentifier;
    private static boolean lifecycleRunning;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void start(AdobeCallback callback) throws InvalidInitException {
        if (callback != null)
            callback.call(null);
    }

    public static void configureWithAppID(String id) {
        appId = id;
    }

    public static void setAdvertisingIdentifier(String id) {
        advertisingIdentifier = id;
    }

    /**
     * Only a flag is set here and the context data is dropped, unlike the real SDK, whose
     * lifecycleStart starts a lifecycle session that carries that data.
     */
    public static void lifecycleStart(Map<String, String> additionalContextData) {
        lifecycleRunning = true;
    }

    public static void lifecyclePause() {
        lifecycleRunning = false;
    }

    public static void trackState(String state, Map<String, String> contextData) {
        record("state:" + state, contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        record("action:" + action, contextData);
    }

    private static void record(String name, Map<String, String> data) {
        TRACKED.add(new java.util.AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(name,
                data == null ? new HashMap<String, String>() : new HashMap<String, String>(data)));
    }
}
