/*
 * Each test builds its intent with the app's own resolver for a yc link, launches the target
 * activity, and polls the decor view's texts until served data appears. The list test clicks the
 * first and second rows and checks which one starts a web page. The detail test checks an event's
 * fields and its push label. The calendar test waits for the grid, then selects a served day.
 * Before each test the app is pointed at a local config server, and the override flag is reset
 * afterwards.
 */
package com.belravel.nba.mobile.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.calendar.events.EventsListActivity;
import com.belravel.nba.mobile.calendar.events.VenueCalendarActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EventDetailResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EventListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VenueCalendarResolver;
import com.belravel.nba.mobile.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import java.util.GregorianCalendar;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Venue events: yc://feature/EVENT_LIST lists the served events; an event with a web detail
 * opens its page, a native one opens nothing from the list. yc://feature/EVENT_CAL shows the event of
 * a chosen day.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsListTest {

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
    public void eventsListedAndAWebEventOpensItsPage() throws Exception {
        Intent intent = new EventListResolver().resolve(new YCUrl("yc://feature/EVENT_LIST"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(EventsListActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Spring Concert"));

        // An event's month and day are shown as separate texts, such as May and 9.
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Monster Truck Jam", "May", "9")));

        ListView list = activity.findViewById(R.id.list);
        // Row 0 has a web detail. Clicking it starts WebActivity, whose url extra is that event's
        // page on this server, built with the bound port.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/events/e1.html", opened.getStringExtra("Web activity extra url"));

        // Row 1 is a native event; its click starts nothing, so the next started activity is null.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A venue event's detail (yc://feature/EVENT_DETAIL) shows the served event with its push switch. */
    @Test
    public void aVenueEventsDetailShowsItsPushSwitch() throws Exception {
        Intent intent = new EventDetailResolver().resolve(new YCUrl("yc://feature/EVENT_DETAIL?id=e2"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // The push switch's label is the wait condition; the title and location are checked only
        // after it appears.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Remind me before the doors open"));
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Spring Concert", "Arena floor")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a phone: the page dots decode only from image files
    public void venueCalendarShowsTheServedEventOfADay() throws Exception {
        Intent intent = new VenueCalendarResolver().resolve(new YCUrl("yc://feature/EVENT_CAL"), ApplicationProvider.getApplicationContext());
        final VenueCalendarActivity activity = Robolectric.buildActivity(VenueCalendarActivity.class, intent).setup().get();
        final CalendarView calendar = activity.findViewById(R.id.calendar_calendar);
        // The day is selected only after the calendar's first child holds 7 views, so selectDay
        // acts on a built grid.
        waitFor(() -> ((ViewGroup) calendar.getChildAt(0)).getChildCount() == 7);

        GregorianCalendar day = new GregorianCalendar();
        // GregorianCalendar uses the JVM's default time zone, so the selected day is that zone's
        // date for this instant.
        day.setTime(DateFormatter.parseIso8601("2026-05-02T20:00:00-04:00"));
        calendar.selectDay(day);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Queen City Jazz Night"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Queen City Jazz Night"));
    }
}
