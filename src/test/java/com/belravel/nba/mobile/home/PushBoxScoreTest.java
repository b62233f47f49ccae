/*
 * Checks that a pushed box-score link goes first to the card home and from there to the game's
 * stats screen. YCUrlResolver turns the link into an intent without launching it, and the test
 * asserts that the intent targets NBAHomeActivity. It then builds that activity from the intent
 * and reads the next activity start recorded by its shadow. A local ConfigServer, set as both base
 * URLs before each test and stopped after it, answers the home's requests.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver.LaunchType;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

/**
 * Push box score: a pushed box-score link (push=true) opens the card home, which goes on to the
 * game's stats screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushBoxScoreTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pushedBoxLinkOpensHomeThenGameStats() {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = YCUrlResolver.get().resolveUrl(new YCUrl(
                "yc://feature/GT_BOX?id=0021900001&push=true&isNCAABasketball=false"), app, LaunchType.DO_NOT_LAUNCH);
        assertEquals(NBAHomeActivity.class.getName(), home.getComponent().getClassName());

        NBAHomeActivity activity = Robolectric.buildActivity(NBAHomeActivity.class, home).setup().get();
        // The shadow returns the earliest start the home recorded. That start must be the stats
        // screen, or the assertions below fail.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), next.getComponent().getClassName());
        // The game id from the link's id parameter must reach the stats intent unchanged.
        assertEquals("0021900001", next.getStringExtra("Game stats tab activity extra game id"));
    }
}
