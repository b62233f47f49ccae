/*
 * Resolves two app feature URLs into intents with the app's own resolvers and checks the injury
 * screens they open against served data. The team report test waits for one injury to appear, then
 * checks the team name, both injuries and the update line. The redesigned report needs a second
 * server on the app port. That test opens the week picker, chooses the next week and checks that a
 * player listed for the new week replaces one from the first week. waitFor and the text helpers
 * come from the shared screen test support.
 */
package com.belravel.nba.mobile.injury;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.injury.redesigninjury.view.RedesignInjuriesActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.InjuryReportResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignedInjuryReportResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Injury report: yc://feature/INJ?teamID=CHA shows the team's report from
 * /Features/TeamInjury/CHA, and yc://feature/INJURIES the redesigned report, whose week picker loads
 * another week.
 */
@RunWith(RobolectricTestRunner.class)
public class InjuryReportTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // serveOnBaseUrl starts this test's server; the matching stop is in stopServer.
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // The override flag is static, so it is cleared here or later tests would keep the base
        // URL override.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void teamReportShowsThePlayersAndTheirPracticeDays() throws Exception {
        // Going through the resolver exercises the same URL-to-intent path the app uses, including
        // the teamID parameter.
        Intent intent = new InjuryReportResolver().resolve(new YCUrl("yc://feature/INJ?teamID=CHA"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(InjuryActivity.class, intent).setup().get();
        // Waiting for one injury ensures the report has loaded before all texts are read at once.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Knee"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Charlotte Hornets"));
        assertTrue(shown.toString(), shown.contains("Knee"));
        assertTrue(shown.toString(), shown.contains("Ankle"));
        assertTrue(shown.toString(), shown.contains("Updated Wednesday 4:15 PM"));
    }

    @Test
    public void redesignedReportLoadsThePickedWeek() throws Exception {
        // the redesigned report's repository asks the base_url resource (port 8080), not BaseConfig
        ConfigServer appPort = serveOnAppPort();
        // The second server is stopped in finally, so a failed assertion never leaves its port
        // bound.
        try {
            Intent intent = new RedesignedInjuryReportResolver().resolve(new YCUrl("yc://feature/INJURIES"), ApplicationProvider.getApplicationContext());
            final Activity activity = Robolectric.buildActivity(RedesignInjuriesActivity.class, intent).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Miles Bridges"));
            List<String> shown = texts(activity.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("Week 5"));
            assertTrue(shown.toString(), shown.contains("Questionable"));

            ((View) viewWithText(activity.getWindow().getDecorView(), "Week 5").getParent()).performClick();
            // The picker's next-week entry appears only after the click has been processed.
            waitFor(() -> viewWithText(activity.getWindow().getDecorView(), "Week 6") != null);
            View week6 = viewWithText(activity.getWindow().getDecorView(), "Week 6");
            ((View) week6.getParent()).performClick();
            // The new week's data loads asynchronously, and the wait ends once one of its players
            // shows.
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("LaMelo Ball"));

            shown = texts(activity.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("LaMelo Ball"));
            // A player listed only for the first week must be gone, which shows the list was
            // replaced rather than appended to.
            assertFalse(shown.toString(), shown.contains("Miles Bridges"));
        } finally {
            appPort.stop();
        }
    }
}
