/*
 * Resolves the depth chart link into an intent and starts the depth chart screen against the stub
 * config server. It checks the offense players first, then the defense tab's players, then that a
 * player row starts the player page. Each wait reads the rendered texts again, because the chart
 * data arrives after setup.
 */
package com.belravel.nba.mobile.depth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DepthChartResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Depth chart: yc://feature/DEPTH shows the offense's quarterbacks from the served chart, the
 * defense tab its players, and a player opens his page.
 */
@RunWith(RobolectricTestRunner.class)
public class DepthChartTest {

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
    public void tabsShowTheirPlayersAndAPlayerOpensHisPage() throws Exception {
        Intent intent = new DepthChartResolver().resolve(new YCUrl("yc://feature/DEPTH"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(DepthChartActivity.class, intent).setup().get();
        // The wait is on the starter's name; the position label and the backup are checked only
        // once it appears.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Sam Starter"));
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Quarterback", "Ben Backup")));

        // The tab label is clicked as found, with no walk to a parent, unlike the player row
        // below.
        viewWithText(activity.getWindow().getDecorView(), "DEFENSE").performClick();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Dee End"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Left Defensive End"));

        // A player's name text may not hold the listener, so the walk climbs to the first ancestor
        // that does.
        View player = viewWithText(activity.getWindow().getDecorView(), "Dee End");
        while (!player.hasOnClickListeners()) player = (View) player.getParent();
        player.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Only the target class is checked; no player id extra is asserted.
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
    }
}
