/*
 * Drives the two-slot widget's refresh loop. A Runnable on the main-thread Handler broadcasts
 * ACTION_APPWIDGET_UPDATE to AppWidgetV2.getWidgetClass() and reposts itself after period
 * milliseconds. Each start command may replace period from EXTRA_PERIOD and then restarts the
 * loop, and onDestroy removes the pending post.
 */
package com.belravel.nba.mobile.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Runs while the two-slot widget shows a schedule or scoreboard: every period (the start intent's
 * "WidgetV2UpdateService setData period" in milliseconds, else a default) it sends the widget its
 * update broadcast.
 */
public class WidgetV2UpdateService extends Service {

    public static final String EXTRA_PERIOD = "WidgetV2UpdateService setData period";
    public static final long DEFAULT_PERIOD = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept across start commands, so a later start without the extra reuses the last period rather
     * than DEFAULT_PERIOD.
     */
    private long period = DEFAULT_PERIOD;
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(WidgetV2UpdateService.this, AppWidgetV2.getWidgetClass());
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(intent);
            // Reads period on every pass, so a new value from onStartCommand applies from the next
            // scheduled broadcast.
            handler.postDelayed(this, period);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PERIOD)) {
            // For example, an extra of 120000 makes broadcasts every two minutes. A null intent,
            // as delivered after a START_STICKY restart, keeps the current period.
            period = intent.getLongExtra(EXTRA_PERIOD, DEFAULT_PERIOD);
        }
        // Removing the pending post before reposting keeps one chain running and restarts the
        // countdown with the new period.
        handler.removeCallbacks(update);
        handler.postDelayed(update, period);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(update);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
