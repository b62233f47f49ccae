package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *
 *
 * A BroadcastReceiver which, on boot, schedules a daily alarm at 1:30 AM to refresh the
 * calendar, and which requests a calendar sync when that alarm fires.
 */
public class CalendarUpdateSyncReceiver extends BroadcastReceiver {

    /**
     *
     * onReceive
     *
     * If the intent passed in is BOOT_COMPLETED, then we schedule the alarm
     * to execute this code.  Otherwise, we assume that THIS method is called by the
     * scheduled alarm and request a sync.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any action other than boot completion is treated as the alarm firing and triggers a sync
        // request.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            scheduleCalendarUpdates(context);
        }
        else {

            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accounts = accountManager.getAccountsByType(context.getResources().getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));

            // Only the first account of the configured type is synced; with no account the alarm
            // does nothing.
            if(accounts.length > 0) {
                DLog.v("Receiver requesting calendar sync");
                Bundle control_motherfucking_bundle = new Bundle();
                // MANUAL and EXPEDITED ask the framework to run the sync now instead of waiting
                // for its own scheduling or backoff.
                control_motherfucking_bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                control_motherfucking_bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                // The authority must match the one the sync adapter is registered for, built here
                // from the package name plus ".provider".
                ContentResolver.requestSync(accounts[0], context.getPackageName() + ".provider", control_motherfucking_bundle);
            } else {
                DLog.v("Couldn't request calendar sync because sync account not found");
            }

        }
    }

    /**
     * Used only for the log line; H and m are unpadded, so 1:30 prints as "1:30" and 1:05 as
     * "1:5".
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'H:m");
    /**
     *
     * scheduleCalendarUpdates
     *
     * This actually schedules an alarm which broadcasts the Intent that triggers the calendar sync
     */
    public static void scheduleCalendarUpdates(Context context) {

        DLog.v("Scheduling calendar setData sync");

        Intent eventIntent = new Intent(context.getPackageName() + ".sync.schedule");
        // Request code 0 and FLAG_UPDATE_CURRENT make every call reuse the same PendingIntent, so
        // re-scheduling after each boot replaces the alarm instead of adding another.
        PendingIntent calendarIntent = PendingIntent.getBroadcast(context, 0, eventIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Set the timestamp for 1:30 AM tomorrow in the local timezone
        Calendar firstAlarm = Calendar.getInstance();
        // Seconds and milliseconds keep their current values, so the first alarm lands within a
        // minute after 1:30.
        firstAlarm.add(Calendar.DAY_OF_YEAR, 1);
        firstAlarm.set(Calendar.HOUR_OF_DAY, 1);
        firstAlarm.set(Calendar.MINUTE, 30);

        DLog.v("Calendar sync wakeup: " + TIMESTAMP_FORMAT.format(firstAlarm.getTime()));

        // Repeat the alarm daily, starting at the first alarm time
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                firstAlarm.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                calendarIntent);
    }

}
