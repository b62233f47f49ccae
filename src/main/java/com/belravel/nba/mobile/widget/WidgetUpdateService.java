/*
 * Keeps the single-game widget refreshing by posting a self-rescheduling Runnable on a main-thread
 * Handler. The Runnable broadcasts NBAAppWidget.ACTION_UPDATE every DEFAULT_PERIOD milliseconds
 * (30 s), and the first broadcast comes one period after start. onDestroy removes the pending
 * post, which ends the loop.
 */
package com.belravel.nba.mobile.widget;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Runs while a game shown on the single-game widget is live and auto-update is on: every period
 * it sends the widget its update broadcast.
 */
public class WidgetUpdateService extends Service {

    public static final long DEFAULT_PERIOD = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(WidgetUpdateService.this, NBAAppWidget.class);
            intent.setAction(NBAAppWidget.ACTION_UPDATE);
            sendBroadcast(intent);
            // The Runnable reposts itself after each broadcast, so the loop keeps running until
            // its callbacks are removed.
            handler.postDelayed(this, DEFAULT_PERIOD);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing first keeps a single loop alive when the service is started again, instead of
        // stacking a second chain.
        handler.removeCallbacks(update);
        handler.postDelayed(update, DEFAULT_PERIOD);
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
