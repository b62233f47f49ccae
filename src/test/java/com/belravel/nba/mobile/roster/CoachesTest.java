/*
 * Opens the coach list from the resolver's intent against a local ConfigServer, taps a coach,
 * builds the bio screen from the started intent, and checks its served text. It then pauses and
 * resumes the list, whose resume refreshes it, and checks that no coach shows twice. The second
 * test rebuilds the bio screen in landscape and checks that its analytics page-load key survives.
 * Posts go to the same fixed directory the onboarding tests use.
 */
package com.belravel.nba.mobile.roster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CoachesResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coaches: yc://feature/COACHES lists the served staff; a tap opens the coach's bio page, which
 * loads /Team/Coach/<id>; back on the list, each coach is listed once.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachesTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Paths.get("target/statsfeat-posted"))
                .start("127.0.0.1", 0);
        // Points the current mode's app server at this server, so the list and bio requests reach
        // it.
        ModeManager.getCurrentMode().setAppserverBaseUrl("http://127.0.0.1:" + server.port());
        // the analytics session the first screen's start opens (the screen registers its tab in it)
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void staffListOpensTheCoachBio() throws Exception {
        // Resolves the feature URL with CoachesResolver itself rather than through YCUrlResolver.
        Intent intent = new CoachesResolver().resolve(new YCUrl("yc://feature/COACHES"), ApplicationProvider.getApplicationContext());
        ActivityController<CoachRosterActivity> listController = Robolectric.buildActivity(CoachRosterActivity.class, intent).setup();
        final Activity list = listController.get();
        // The list is filled once the served staff has arrived.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Tyrone Corbin"));
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Steve Clifford"));
        assertTrue(shown.toString(), shown.contains("Assistant Coach"));

        // The name sits two levels below the clickable row.
        View row = (View) viewWithText(list.getWindow().getDecorView(), "Steve Clifford").getParent().getParent();
        row.performClick();
        // The tap starts the bio screen, which Robolectric records but does not create.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(CoachActivity.class.getName(), opened.getComponent().getClassName());

        // The bio screen is built by hand from the recorded intent.
        final Activity bio = Robolectric.buildActivity(CoachActivity.class, opened).setup().get();
        // Head Coach appears once the coach's page has loaded.
        waitFor(() -> texts(bio.getWindow().getDecorView()).contains("Head Coach"));
        shown = texts(bio.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Clifford returned to Charlotte for his second stint as head coach."));

        // back on the list, the resume's refresh lists each coach once
        View firstRow = viewWithText(list.getWindow().getDecorView(), "Steve Clifford");
        // Pausing and resuming triggers the list's refresh.
        listController.pause().resume();
        // The wait ends once the refresh shows. A new view for the name means the rows were
        // rebuilt. A second copy means rows were added beside the old ones, which the counts below
        // then fail on.
        waitFor(() -> viewWithText(list.getWindow().getDecorView(), "Steve Clifford") != firstRow
                || Collections.frequency(texts(list.getWindow().getDecorView()), "Steve Clifford") > 1);
        shown = texts(list.getWindow().getDecorView());
        // Exactly one row per coach after the refresh.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Steve Clifford"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Tyrone Corbin"));
    }

    /** A turned phone rebuilds the coach's bio page: it keeps its page-load key and shows the bio again. */
    @Test
    public void theCoachBioShowsAgainWhenThePhoneIsTurned() throws Exception {
        Intent intent = new CoachesResolver().resolve(new YCUrl("yc://feature/COACHES"), ApplicationProvider.getApplicationContext());
        final Activity list = Robolectric.buildActivity(CoachRosterActivity.class, intent).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Steve Clifford"));
        ((View) viewWithText(list.getWindow().getDecorView(), "Steve Clifford").getParent().getParent()).performClick();
        // The bio is built from the intent the row's tap started.
        final ActivityController<CoachActivity> bio = Robolectric.buildActivity(CoachActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // The key is read before the turn, to compare with the rebuilt screen's.
        String pageLoad = bio.get().getAnalyticsKeyPageLoad();

        // +land adds landscape to the current qualifiers, so the new configuration differs from
        // the old one.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange() rebuilds the activity, and bio.get() then returns the new
        // instance; visible() attaches its window.
        bio.configurationChange().visible();

        waitFor(() -> texts(bio.get().getWindow().getDecorView()).contains("Head Coach"));
        // The rebuilt screen keeps the page-load key it had before the turn.
        assertEquals(pageLoad, bio.get().getAnalyticsKeyPageLoad());
        assertTrue(texts(bio.get().getWindow().getDecorView()).toString(), texts(bio.get().getWindow().getDecorView()).contains("Head Coach"));
    }
}
