/*
 * Refreshes the team schedule in the device calendar in the background. A sync request, or a
 * direct call to updateCalendar, queues an UpdateCalendarTask on a single shared scheduler thread
 * after a delay in seconds. The task downloads the schedule, finds the visible calendar named
 * after the team (creating it if asked), deletes that calendar's existing events and inserts one
 * event per game. A listener, when given, is told true after the inserts or false when the
 * download is invalid or any exception is thrown.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Patterns;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Sync adapter that refreshes the team schedule calendar in the background.
 */
public class CalendarUpdateSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Static, so it holds the context passed to the most recently constructed adapter, and
     * onPerformSync reads it from there.
     */
    private static Context context;

    public CalendarUpdateSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    public CalendarUpdateSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelExecution) {
        super(context, autoInitialize, allowParallelExecution);
        this.context = context;
    }

    /**
     * One thread, so queued refreshes run one at a time and never write the same calendar
     * concurrently; shared by every adapter instance and by static callers of updateCalendar.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1);

    /**
     *
     *  onPerformSync
     *
     * Schedules a calendar refresh after a random delay of up to one hour.
     *
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient provider, SyncResult syncResult) {
        DLog.v("CALENDAR SYNC ADAPTER WOKE UP");

        // Spreads background refreshes over the next hour: Math.random() is in [0,1), so the delay
        // is 0 to 3600 seconds, e.g. 0.25 gives 900 seconds (15 minutes); the null listener and
        // false flag mean a background sync only refreshes a calendar that already exists.
        long delay = Math.round(Math.random()*3600);
        updateCalendar(context,account,null,delay,false);
     }

    /**
     * @param delayMillis How long to wait before executing the sync, in seconds
     * @param shouldCreateCalendar Should we create a calendar if it isn't already present?
     */
    public static void updateCalendar(Context context, final Account account, CalendarSyncListener listener, long delayMillis, boolean shouldCreateCalendar) {

        DLog.v("Syncing calendar data with " + delayMillis + " second delay" );

        // The delay is taken as seconds because of TimeUnit.SECONDS; this call returns at once and
        // the task runs later on the scheduler thread.
        scheduler.schedule(new UpdateCalendarTask(context,listener,shouldCreateCalendar,account),delayMillis,TimeUnit.SECONDS);
    }

    /**
     * Holds everything the refresh needs so it can run after the delay, away from the caller's
     * thread.
     */
    private static class UpdateCalendarTask implements Runnable {

        private CalendarSyncListener listener;
        private Context context;
        private boolean shouldCreateCalendar;
        private Account account;
        UpdateCalendarTask(Context context, CalendarSyncListener listener, boolean shouldCreateCalendar, Account account) {
            this.listener = listener;
            this.context = context;
            this.shouldCreateCalendar = shouldCreateCalendar;
            this.account = account;
        }


        @Override
        public void run() {
            try {
                Connection conn = ConnectionFactory.getConnection(
                        BaseConfig.getBaseUrl() + context.getResources().getString(R.string.LOADING_PATH_CALENDAR),
                        ConnectionFactory.RequestMethod.GET,
                        null, null,null, true,
                        true, false);


                // Only a valid response is parsed; otherwise the listener is told false and the
                // calendar is left untouched.
                if(conn.dataValid){
                    GameCalendarData calData = new GameCalendarData(NodeFactory.nodeFromBytes(conn.data));

                    // This name is both the lookup key in getCalendarId and the name given to a
                    // created calendar, so both must use the same string.
                    String calendarName = calData.team.fullName + " Schedule";

                    ContentResolver resolver = context.getContentResolver();

                    long calendarId = getCalendarId(resolver,calendarName);

                    // Three cases: no calendar and creation allowed creates one; no calendar and
                    // creation not allowed logs and returns without calling the listener; an
                    // existing calendar has its events cleared before the new ones go in.
                    if(calendarId < 0 && shouldCreateCalendar) {

                        calendarId = createNewCalendar(resolver,calendarName,account);

                        // createNewCalendar looks the calendar up again by name, so -1 here means
                        // the insert produced no visible calendar; the exception is caught below
                        // and reported as false.
                        if(calendarId < 0){
                            throw new RuntimeException("Unable to create new calendar");
                        }

                    } else if (calendarId < 0){
                        DLog.v("Couldn't find a calendar to setData and shouldCreateCalendar is set to false");
                        return;
                    }
                    else {
                        // Delete the events existing in the calendar

                        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                                new String[]{CalendarContract.Events._ID},
                                CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
                                new String[]{String.valueOf(calendarId)},
                                null);

                        // Deletes each non-deleted event by its id, so every run replaces the
                        // whole schedule rather than merging; a calendar created just now skips
                        // this branch because it has no events.
                        if(cursor.moveToFirst()) {
                            do {
                                resolver.delete(
                                        CalendarContract.Events.CONTENT_URI,
                                        CalendarContract.Events._ID + " = ?",
                                        new String[]{cursor.getString(0)}
                                );
                            } while (cursor.moveToNext());
                        }
                    }

                    // Inserts one event per game into the calendar found or created above.
                    for(ScheduleGame game : calData.values()){
                        DLog.v("Adding item for game against: " + game.opponent +".  Start time is: " + game.date_formatted);
                        resolver.insert(CalendarContract.Events.CONTENT_URI,
                                getICSContentValues(calData.team.name,game,calendarId));
                    }

                    // Success is reported only after every insert has been issued.
                    if(listener != null){
                        listener.onCalendarSyncComplete(true);
                    }
                }
                else {
                    DLog.v("Error retrieving calendar data");
                    if(listener != null)
                        listener.onCalendarSyncComplete(false);
                }
            } catch (Exception e){
                // Any exception, including parse failures and the calendar creation failure above,
                // ends here and is reported as false.
                DLog.e("Error performing calendar sync",e);
                if(listener != null)
                    listener.onCalendarSyncComplete(false);
            }
        }

        /**
         * Scans visible calendars in ascending _ID order and returns the _ID of the first whose
         * NAME equals the given name exactly, so with duplicates the lowest id wins; returns -1
         * when none matches or no calendars are visible.
         */
        private long getCalendarId(ContentResolver resolver, String name){
            String[] EVENT_PROJECTION = new String[] {
                    CalendarContract.Calendars._ID,                           // 0
                    CalendarContract.Calendars.NAME,                         // 1
                    CalendarContract.Calendars.ACCOUNT_NAME,                  // 2
                    CalendarContract.Calendars.ACCOUNT_TYPE                   // 3
            };

            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    EVENT_PROJECTION, CalendarContract.Calendars.VISIBLE + " = 1",
                    null, CalendarContract.Calendars._ID + " ASC");

            if (cursor.moveToFirst()) {
                do {

                    if(name.equals(cursor.getString(1))) {
                        return cursor.getLong(0);
                    }

                } while (cursor.moveToNext());
            }

            return -1;
        }

        /**
         * Creates a local calendar owned by the given account, then returns its id by looking it
         * up by name rather than reading the inserted row's Uri, so a calendar that is not visible
         * yields -1.
         */
        private long createNewCalendar(ContentResolver resolver, String calendarName, Account account) {

            ContentValues values = new ContentValues();

            values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");

            values.put(CalendarContract.Calendars.NAME, calendarName);
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,calendarName);
            values.put(CalendarContract.Calendars.CALENDAR_COLOR,context.getResources().getColor(com.alletec.storyteller.R.color.team_primary));
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            // The owner is the first Google account whose name is an email address, or an empty
            // string when there is none.
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, getPrimaryUserEmail(context));
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getTimeZone("UTC").getDisplayName());
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

            Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
            // The Calendar provider only accepts inserts into the Calendars table from a caller
            // flagged as a sync adapter, with the account name and type repeated as query
            // parameters.
            builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
            context.getContentResolver().insert(builder.build(), values);

            return getCalendarId(resolver,calendarName);
        }

        /**
         * Returns the first "com.google" account whose name matches the email pattern, in the
         * order the AccountManager lists them; returns an empty string when no account matches.
         */
        private String getPrimaryUserEmail(Context context){
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager accManager = AccountManager.get(context);
            Account accounts[] = accManager.getAccountsByType("com.google");
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    return account.name;
                }
            }
            return "";
        }

        /**
         * Builds the row for one game: private event, guests unable to modify, invite or see
         * guests, location from the venue.
         */
        private ContentValues getICSContentValues(String team, ScheduleGame game, long calId){
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID,calId);

            values.put(CalendarContract.Events.DESCRIPTION,"");
            values.put(CalendarContract.Events.EVENT_LOCATION, game.venue);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").getDisplayName());

            values.put(CalendarContract.Events.ACCESS_LEVEL,CalendarContract.Events.ACCESS_PRIVATE);
            Boolean disallow = false;
            values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, disallow);
            values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, disallow);
            values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, disallow);


            // Home games read "team vs opponent" and away games "team @ opponent"; finished games
            // add the result in parentheses, e.g. "team vs opponent (result)".
            String title = game.home ? team + " vs " : team + " @ ";
            title += game.opponentFull;
            values.put(CalendarContract.Events.TITLE,game.type == ScheduleGame.Type.FINAL ? (title + " (" + game.result + ")") : title );

            // The event starts at the game timestamp and ends a fixed three hours later, e.g. a
            // 19:00 start gives a 22:00 end.
            Calendar cal = Calendar.getInstance();
            cal.setTime(game.timeStamp.getTime());

            values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
            cal.add(Calendar.HOUR, 3);
            values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis());

            return values;
        }
    }
}
