/*
 * Stand-in for the retired Google Analytics v1 Android library
 * (com.google.android.apps.analytics.GoogleAnalyticsTracker), which is on no registry. Only the
 * members the app calls. Page views are queued while started and moved to DISPATCHED by dispatch();
 * nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {

    public static final List<String> DISPATCHED = Collections.synchronizedList(new ArrayList<String>());

    private static GoogleAnalyticsTracker instance;

    private final List<String> pending = new ArrayList<String>();
    private String accountId;
    private boolean started;

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null)
            instance = new GoogleAnalyticsTracker();
        return instance;
    }

    /**
     * The dispatchPeriod and context are ignored, so page views leave the queue only through an
     * explicit dispatch() and never on a timer, unlike the real tracker, which dispatches on its
     * own every dispatchPeriod seconds.
     */
    public void start(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
        started = true;
    }

    public synchronized void trackPageView(String page) {
        if (started)
            pending.add(page);
    }

    public synchronized boolean dispatch() {
        DISPATCHED.addAll(pending);
        pending.clear();
        return true;
    }

    public void stop() {
        started = false;
    }
}
