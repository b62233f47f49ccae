/*
 * Keeps one self-rescheduling task in static state. startUpdating cancels any earlier task, then
 * posts a new one that calls autoupdate when shouldAutoupdate agrees and reposts itself after
 * AUTOUPDATE_PERIOD. stopUpdating removes that task and clears both the handler and the task.
 */
package com.belravel.common.android.loading.autoupdate;

import android.os.Handler;

import com.belravel.common.android.util.DLog;

/**
 * Calls autoupdate() on the one screen that asked for it every AUTOUPDATE_PERIOD ms, on the
 * handler it gave. A period of 0 (or less) means auto refresh is off.
 */
public class AutoupdateManager {

    public static final long DEFAULT_PERIOD = 60000;
    /**
     * It is mutable and read on every tick, so a change applies at the next reschedule; setting it
     * to 0 ends the loop after the run in progress.
     */
    public static long AUTOUPDATE_PERIOD = DEFAULT_PERIOD;

    /**
     * A screen that refreshes itself when told to.
     */
    public interface AutoupdatingActivity {
        void autoupdate();
        boolean shouldAutoupdate();
    }

    private static Handler handler;
    private static Runnable task;

    public static synchronized void startUpdating(final AutoupdatingActivity activity, Handler h) {
        stopUpdating();
        if (activity == null || h == null || AUTOUPDATE_PERIOD <= 0)
            return;
        handler = h;
        task = new Runnable() {
            @Override
            public void run() {
                if (activity.shouldAutoupdate()) {
                    DLog.v("Autoupdate", "Autoupdating " + activity.getClass().getSimpleName());
                    activity.autoupdate();
                }
                // The task == this check stops a runnable that was replaced, or cleared by
                // stopUpdating, from reposting itself, so only the latest activity keeps ticking.
                if (AUTOUPDATE_PERIOD > 0 && task == this)
                    handler.postDelayed(this, AUTOUPDATE_PERIOD);
            }
        };
        handler.postDelayed(task, AUTOUPDATE_PERIOD);
    }

    public static synchronized void stopUpdating() {
        if (handler != null && task != null)
            handler.removeCallbacks(task);
        handler = null;
        task = null;
    }
}
