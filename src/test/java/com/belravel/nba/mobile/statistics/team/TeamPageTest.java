/*
 * Drives the team page and team list screens under Robolectric against one config server that runs
 * on the app's port for the whole class. Each test first waits until the app has loaded the config
 * its screen needs. It then turns a yc link into an intent through YCUrlResolver without launching
 * it, checks which activity that intent targets and builds the activity. Assertions read the
 * visible texts of the window's view tree. Clicks are checked through the next started activity
 * that Robolectric's shadow records, so a second screen exists only when the test builds it by
 * hand.
 */
package com.belravel.nba.mobile.statistics.team;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.RedesignedSortRosterActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Team page and team list: yc://feature/TEAM shows the served team (LOADING_PATH_TEAM_STATS) with the buttons
 * team_config asks for, and its roster button opens the roster; yc://feature/TEAM_LIST lists the teams of the
 * served "teams" config, and a team opens its team page.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {

    /**
     * Static so that the one server on the app's port serves every test in the class and is
     * stopped once, after all of them.
     */
    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = serveOnAppPort(); // config_base_url and base_url name port 8080; served before the app starts
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSession() {
        // Started fresh before each test, so every screen built in a test finds an open analytics
        // session.
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    /**
     * Resolves the link as the app does but with DO_NOT_LAUNCH, so nothing starts and only the
     * intent comes back. If the link routes elsewhere, the assertion fails with both class names
     * before setup() takes the activity through create, start and resume.
     */
    private static <T extends Activity> T open(String link, Class<T> screen) {
        Intent intent = YCUrlResolver.get().intentForUrl(link, ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void teamPageShowsTheServedTeamAndItsRosterButtonOpensTheRoster() throws Exception {
        // The team screen reads team_config when it builds. Waiting for a child that the served
        // copy is known to hold keeps the test from building the screen before that config is
        // loaded.
        waitFor(() -> ConfigLoader.retrieveConfig("team_config").hasChildWithName("IncludeCoaches")); // loaded at start
        TeamActivity team = open("yc://feature/TEAM", TeamActivity.class);
        // The page fills in only after the served team stats arrive, so the test polls for the
        // team name before it reads anything else.
        waitFor(() -> texts(team.getWindow().getDecorView()).contains("Charlotte Hornets"));

        // One snapshot of every visible text. Each assertion passes the whole list as its message,
        // so a failure shows what the screen held.
        List<String> shown = texts(team.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("SOUTHEAST DIVISION"));
        assertTrue(shown.toString(), shown.contains("115.3"));
        assertTrue(shown.toString(), shown.contains("LaMelo Ball"));
        assertTrue(shown.toString(), shown.contains("W 116-110"));
        // COACHES is expected because the served team_config carries IncludeCoaches, the child
        // waited for above.
        assertTrue(shown.toString(), shown.contains("COACHES"));

        ((View) viewWithText(team.getWindow().getDecorView(), "Roster").getParent()).performClick();
        // The click went to the label's parent, the view that reacts to it. Robolectric records
        // the resulting intent instead of starting the roster, so only the target class is
        // checked.
        Intent roster = shadowOf(team).getNextStartedActivity();
        assertEquals(RedesignedSortRosterActivity.class.getName(), roster.getComponent().getClassName());
    }

    @Test
    public void teamListShowsTheServedTeamsAndOpensOne() throws Exception {
        // The list is built from the teams config, so the test waits until a Team entry has loaded
        // before it opens the screen.
        waitFor(() -> ConfigLoader.retrieveConfig("teams").hasChildWithName("Team"));
        TeamListActivity list = open("yc://feature/TEAM_LIST", TeamListActivity.class);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Atlanta Hawks"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("Charlotte Hornets"));

        ListView rows = list.findViewById(R.id.list);
        View hawks = (View) viewWithText(rows, "Atlanta Hawks").getParent();
        // performItemClick is given the row's index among the list's visible children. That index
        // equals the adapter position only while the list sits at its top, as it does right after
        // setup.
        rows.performItemClick(hawks, rows.indexOfChild(hawks), 0);
        Intent team = shadowOf(list).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        // The team page picks its team from this id extra; the value is the id served for that row
        // in the teams config.
        assertEquals("1610612737", team.getStringExtra(TeamActivity.EXTRA_ID));
        // Built by hand from the recorded intent, so the page loads the team whose id the list
        // passed rather than the team a bare TEAM link shows.
        TeamActivity hawksPage = Robolectric.buildActivity(TeamActivity.class, team).setup().get();
        waitFor(() -> texts(hawksPage.getWindow().getDecorView()).contains("SOUTHEAST DIVISION")); // that team's own page
        assertTrue(texts(hawksPage.getWindow().getDecorView()).contains("Atlanta Hawks"));
    }
}
