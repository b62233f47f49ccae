/*
 * Checks the scores screen against the stub server. It resolves the scores feature URL, builds
 * ScoresActivity, waits for the first served week and checks its week label, day heading, team and
 * score. It then presses the next-week control and checks the second week's label and content.
 * Setup opens an analytics session on a running server. Teardown resets the static base-URL
 * override flag before stopping it.
 */
package com.belravel.nba.mobile.scores;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScoresResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/** Scores: yc://feature/SCORES shows the served week (/GameStats/Scores/) by day; next pages to the next week. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void scoresShowTheWeekAndPageToTheNext() throws Exception {
        Intent intent = new ScoresResolver().resolve(new YCUrl("yc://feature/SCORES"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(ScoresActivity.class, intent).setup().get();
        // The wait keys on a team from the served games, so the assertions run only after the
        // week's data has been rendered, not just the week header.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Hornets"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Week 1"));
        assertTrue(shown.toString(), shown.contains("Monday, October 23"));
        assertTrue(shown.toString(), shown.contains("Hawks"));
        assertTrue(shown.toString(), shown.contains("116"));

        // Clicking next triggers a load of the following week.
        activity.findViewById(R.id.week_selecter_next).performClick();
        // The wait keys on a team that is not among the first week's asserted texts, so it passes
        // only once the second week has replaced the first.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Heat"));
        shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Week 2"));
        assertTrue(shown.toString(), shown.contains("2-0"));
    }
}
