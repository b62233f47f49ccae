/*
 * Binds the one shared calendar sync adapter to the system's sync manager, creating it on the
 * first onCreate in the process.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the calendar sync adapter for the system's sync manager (the authority
 * {@code <package>.provider} that CalendarUpdateSyncReceiver requests).
 */
public class CalendarUpdateSyncService extends Service {

    private static final Object LOCK = new Object();
    /**
     * Static, so every instance of this service in the process hands out the same adapter.
     */
    private static CalendarUpdateSyncAdapter adapter;

    @Override
    public void onCreate() {
        // The lock and null check make sure only one adapter is ever created.
        synchronized (LOCK) {
            if (adapter == null) {
                // Uses the application context, so the adapter keeps no reference to a service
                // instance that may be destroyed.
                adapter = new CalendarUpdateSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}
