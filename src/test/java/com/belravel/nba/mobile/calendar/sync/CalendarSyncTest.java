/*
 * Registers an in-memory ContentProvider under CalendarContract.AUTHORITY, so the sync code writes
 * into lists the test can inspect. It then runs updateCalendar twice against the served schedule.
 * Each run reports completion through a callback into a blocking queue, and the test waits up to
 * 20 seconds per run before checking for one calendar and two events. The provider tells calendars
 * from events by the URI path and handles insert, query, and delete by id.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.belravel.common.android.util.config.BaseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Device-calendar sync: "add to calendar" creates the "<team> Schedule" calendar and writes one
 * event per served game; a second sync replaces the events instead of adding more.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    /** The device's calendar provider: calendars and events kept in memory. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Rows are kept in insertion order, and each row's _id is its 1-based position at the time
         * of insert.
         */
        final List<ContentValues> calendars = new ArrayList<>();
        final List<ContentValues> events = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * update changes nothing and reports 0 rows.
         */
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any path not starting with /calendars goes to the events list.
            List<ContentValues> table = uri.getPath().startsWith("/calendars") ? calendars : events;
            // The id is the table size plus one, so the first row of each table gets 1 and the
            // second gets 2.
            values.put("_id", table.size() + 1L);
            table.add(values);
            // The returned Uri ends in the new row's id, the same number just stored as _id.
            return Uri.withAppendedPath(uri, String.valueOf(table.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Selection, arguments and sort order are ignored: every row of the table comes back,
            // with only the requested columns. A column a row lacks comes back null.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues row : uri.getPath().startsWith("/calendars") ? calendars : events) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                c.addRow(values);
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Only events are deleted, matched by comparing the first argument with each _id as
            // text; the where clause is not read. The result is 1 when any row matched, however
            // many were removed.
            return events.removeIf(e -> String.valueOf(e.get("_id")).equals(args[0])) ? 1 : 0;
        }
    }

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void servedGamesBecomeTheTeamCalendarsEvents() throws Exception {
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        Account account = new Account("Hornets", "LOCAL");
        // Capacity 2 leaves room for one result from each sync run.
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<>(2);

        // poll waits up to 20 s for the run's callback. A timeout yields null, which fails the
        // test when assertTrue unboxes it, and false fails it as well.
        CalendarUpdateSyncAdapter.updateCalendar(RuntimeEnvironment.getApplication(), account, done::add, 0, true);
        assertTrue(done.poll(20, TimeUnit.SECONDS));
        CalendarUpdateSyncAdapter.updateCalendar(RuntimeEnvironment.getApplication(), account, done::add, 0, true);
        assertTrue(done.poll(20, TimeUnit.SECONDS));

        // The second run must reuse the existing calendar and replace its events, so the counts
        // stay at one calendar and two events.
        assertEquals(1, calendar.calendars.size());
        assertEquals("Charlotte Hornets Schedule", calendar.calendars.get(0).getAsString(CalendarContract.Calendars.NAME));
        assertEquals(2, calendar.events.size());
        List<String> titles = new ArrayList<>();
        for (ContentValues e : calendar.events) titles.add(e.getAsString(CalendarContract.Events.TITLE));
        assertTrue(titles.toString(), titles.contains("Hornets vs Orlando Magic (W 112-104)"));
        assertTrue(titles.toString(), titles.contains("Hornets @ Orlando Magic"));
    }
}
