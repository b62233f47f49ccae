package com.belravel.nba.mobile.schedulearchive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ArchiveScheduleResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.threadThatHandsOnAds;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Schedule and archive: yc://feature/SCHED_ARCHIVE shows the served season (/GameStats/CustomSchedule)
 * on its first tab; on the archive tab a picked season loads that season's games.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleArchiveTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
        // The session is started in setup, before any screen is built.
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        // The flag is static, so it is reset here; otherwise its value would outlast this test.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void seasonTabAndPickedArchiveSeason() throws Exception {
        Intent intent = new ArchiveScheduleResolver().resolve(new YCUrl("yc://feature/SCHED_ARCHIVE"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(ScheduleArchiveScheduleActivity.class, intent).setup().get();
        // Waits for a team from the served season before all texts are read once.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Hawks"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        // The shown texts are put in the message, so a failure reports what was on screen.
        assertTrue(shown.toString(), shown.contains("116"));
        assertTrue(shown.toString(), shown.contains("Box Score"));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // With smoothScroll false the pager switches at once, and its child at index 1 is then
        // read as the archive page.
        final View archive = ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(1);
        // The spinner must hold the three served seasons before one is picked.
        waitFor(() -> ((Spinner) archive.findViewById(R.id.spinner)).getCount() == 3);
        ((Spinner) archive.findViewById(R.id.spinner)).setSelection(1);
        waitFor(() -> texts(archive).contains("Spurs"));
        // 129 appears only in the picked season's served games.
        assertTrue(texts(archive).toString(), texts(archive).contains("129"));
    }

    /** The picked season's load restores the spinner's selection without taking it for another pick (which loads it again). */
    @Test
    public void aPickedArchiveSeasonLoadsOnce() throws Exception {
        Intent intent = new ArchiveScheduleResolver().resolve(new YCUrl("yc://feature/SCHED_ARCHIVE"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(ScheduleArchiveScheduleActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        final View archive = ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(1);
        waitFor(() -> ((Spinner) archive.findViewById(R.id.spinner)).getCount() == 3);
        // the loads are counted from the requests the loading fragment logs
        DLog.LOGGING = true;
        // LOGGING is reset in finally, so a failed wait does not leave logging on for later tests.
        try {
            ((Spinner) archive.findViewById(R.id.spinner)).setSelection(1);
            waitFor(() -> texts(archive).contains("Spurs"));
            // After the first load shows, ten rounds of a 100 ms sleep and a main-looper idle give
            // a second, unwanted load about 1000 ms to run and log before the count.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            DLog.LOGGING = false;
        }
        // Exactly one RxLoad entry with year=2022 must be logged; two would mean that restoring
        // the selection fired another pick.
        assertEquals(1, ShadowLog.getLogsForTag("RxLoad").stream().filter(l -> l.msg.contains("year=2022")).count());
    }

    /** The served inline ads reach the screen's ad consumers on the main thread, where their lists live. */
    @Test
    public void adsAreHandedToConsumersOnTheMainThread() throws Exception {
        Intent intent = new ArchiveScheduleResolver().resolve(new YCUrl("yc://feature/SCHED_ARCHIVE"), ApplicationProvider.getApplicationContext());
        // The thread that handed the ads to the consumers must be the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), threadThatHandsOnAds(ScheduleArchiveScheduleActivity.class, intent));
    }
}
