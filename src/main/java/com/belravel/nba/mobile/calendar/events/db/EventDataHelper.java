/*
 * Keeps a local SQLite record of event ids and start times, so callers can ask whether a stored
 * event lies before today and push tags for finished events can be dropped. processEventList,
 * which the Observable from getUpdateEventListObservable runs on subscription, inserts only ids
 * not yet stored. Then, when the push-tag set exists, it removes the tags and rows of events whose
 * time is earlier than now. A SharedPreferences timestamp throttles refreshes: eventsNeedUpdated
 * reports true once an hour has passed since eventsUpdated last recorded the time. The schema is
 * one table with an index on event_id.
 */
package com.belravel.nba.mobile.calendar.events.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.calendar.events.VenueEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class EventDataHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "EventData.db";
    public static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "event_data";
    private static final String ID = "_id";
    private static final String NAME = "event_name";
    private static final String EVENT_ID = "event_id";
    private static final String TS = "event_time";
    /**
     * event_time holds milliseconds since the epoch, taken from event.date.getTime() in
     * mapEventToDb.
     */
    private static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY," +
            NAME + " TEXT," +
            EVENT_ID + " TEXT," +
            TS + " INTEGER " +
            ")";
    /**
     * The index on event_id backs the lookups by id in isEventinPast and processEventList.
     */
    private static final String INDEX_SQL = "CREATE INDEX IF NOT EXISTS " +
            EVENT_ID + "_idx" +
            " ON " +
            TABLE_NAME +
            " (" +
            EVENT_ID +
            ")";

    private static final String PREFS_FILE = "event data prefs file";
    private static final String LAST_REFRESH_KEY = "last event data refesh time key";
    /**
     * One hour expressed in milliseconds, to compare against System.currentTimeMillis().
     */
    private static final long ONE_HOUR = 3600000;

    public EventDataHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_SQL);
        db.execSQL(INDEX_SQL);
    }

    /**
     * Because both statements use IF NOT EXISTS, an upgrade keeps the existing rows and leaves the
     * existing table's columns unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onCreate(db);
    }

    /**
     * Returns false when the id has no row; when several rows share the id, only the first row's
     * time is checked.
     */
    public boolean isEventinPast(String eventId)
    {
        boolean isinPast = false;

        SQLiteDatabase database = getReadableDatabase();
        Cursor c = database.query(TABLE_NAME,
                new String[]{TS},
                EVENT_ID + "=?",
                new String[]{eventId},
                null,
                null,
                null
        );

        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            long time = c.getLong(c.getColumnIndex(TS));
            Date eventDate = new Date(time);
            isinPast = isDateinPast(eventDate);
        }

        database.close();
        c.close();
        return isinPast;
    }

    /**
     * HOUR_OF_DAY is the 24-hour field, so this resets to midnight;
     * milliseconds are kept.
     */
    private boolean isDateinPast(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        // Compares against today's midnight, so an event earlier today, say at 09:00 when it is
        // now 15:00, still counts as not past, while one from yesterday evening counts as past.
        return tmpCal.before(c);
    }

    public void processEventList(ArrayList<VenueEvent> events)
    {
        // A null or empty list returns before any database is opened.
        if (events == null || events.size() == 0) return;
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, VenueEvent> eventMap = new HashMap<>();
        ArrayList<String> idArgs = new ArrayList<>();

        // Builds one placeholder per event, bound to idArgs; three events give " IN (?,?,?)".
        // Duplicate ids collapse in eventMap, so only the last event with a given id can be
        // inserted.
        stringBuilder.append(" IN (");

        for (VenueEvent g : events)
        {
            if (eventMap.size() > 0)
                stringBuilder.append(",");

            eventMap.put(g.id, g);
            stringBuilder.append("?");
            idArgs.add(String.valueOf(g.id));
        }

        stringBuilder.append(")");

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + EVENT_ID + stringBuilder.toString(), idArgs.toArray(new String[0]));

        // Drop events that are already stored, so only new ones get inserted
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                String id = c.getString(c.getColumnIndex(EVENT_ID));
                eventMap.remove(id);
                c.moveToNext();
            }
        }
        c.close();

        // Only the events whose ids were not found in the table are still in eventMap at this
        // point.
        for (VenueEvent g : eventMap.values())
        {
            database.insert(TABLE_NAME, null, mapEventToDb(g));
        }

        // Cleanup runs only when the push-tag set is non-null; otherwise past rows stay in the
        // table.
        if (BetterC2DMManager.event_push_tags != null)
        {
            // Uses the current instant rather than midnight, so an event that started an hour ago
            // is dropped here; each such row's "EVENT_<id>" tag is removed if it is subscribed.
            Cursor dropCursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + TS + " < " + System.currentTimeMillis(), null);
            if (dropCursor.getCount() > 0)
            {
                dropCursor.moveToFirst();
                while (!dropCursor.isAfterLast())
                {
                    String event_id = dropCursor.getString(dropCursor.getColumnIndex(EVENT_ID));
                    String tag = "EVENT_" + event_id;
                    if (BetterC2DMManager.event_push_tags.contains(tag))
                    {
                        BetterC2DMManager.removeEventTag(tag);
                    }
                    dropCursor.moveToNext();
                }
            }
            dropCursor.close();
            // The expired rows are deleted after their tags are handled, so later runs do not
            // check them again.
            database.delete(TABLE_NAME, TS + " < " + System.currentTimeMillis(), null);
        }
        database.close();
    }

    private ContentValues mapEventToDb(VenueEvent event)
    {
        ContentValues values = new ContentValues();
        values.put(EVENT_ID, event.id);
        values.put(NAME, event.title);
        values.put(TS, event.date.getTime());
        return values;
    }

    /**
     * With no stored time the default of -1 puts the threshold just under an hour after the epoch,
     * so the first call returns true; after a refresh at time T it returns false until T + 3600000
     * ms has passed.
     */
    public static boolean eventsNeedUpdated(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        long time = prefs.getLong(LAST_REFRESH_KEY, -1);
        return ((time + ONE_HOUR) < System.currentTimeMillis());
    }

    public static void eventsUpdated(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // commit writes synchronously, so the new time is stored before this method returns.
        prefs.edit().putLong(LAST_REFRESH_KEY, System.currentTimeMillis()).commit();
    }

    /**
     * Nothing runs until subscription; each run opens its own helper, processes the list and emits
     * true, while an exception from processing reaches the subscriber's error path.
     */
    public static Observable<Boolean> getUpdateEventListObservable(final Context context, final ArrayList<VenueEvent> games)
    {
        return Observable.fromCallable(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                EventDataHelper dataHelper = new EventDataHelper(context);
                dataHelper.processEventList(games);
                return true;
            }
        });
    }

    private static class EventDBData
    {
        final String id;
        final String name;
        final String eventId;
        final Date eventDate;

        /**
         * The cursor must already point at a row containing all four columns, as a SELECT * on
         * this table does.
         */
        EventDBData(Cursor c)
        {
            this.id = c.getString(c.getColumnIndex(ID));
            this.eventId = c.getString(c.getColumnIndex(EVENT_ID));
            this.name = c.getString(c.getColumnIndex(NAME));
            this.eventDate = new Date(c.getLong(c.getColumnIndex(TS)));
        }
    }
}
