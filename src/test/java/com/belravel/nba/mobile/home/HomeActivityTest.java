/*
 * Checks that HomeActivity, started by an explicit intent, ends up showing the served tabs, the
 * media list and the current game's score. A local ConfigServer on a free port serves all
 * requests, because both base URLs of the current mode point at it. The server is started before
 * and stopped after each test. The test polls the decor view's text until both the media headline
 * and "112" are present, then asserts on the gathered text.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.mode.ModeManager;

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
 * Classic home: HomeActivity opened by its intent shows the served current game's box score in its
 * headline (Home/Current Games, GameStats/BoxScore), the served filter tabs (Home/Current Lists) and,
 * under the default MEDIA tab, the served media list (Media/Short).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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
    public void showsServedTabsAndMediaList() throws Exception {
        // An explicit intent names the activity directly, so no link resolution takes part.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        View root = home.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        // The loop ends as soon as both strings are present, or after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (text.indexOf("Hornets open camp with full roster") < 0 || text.indexOf("112") < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The builder is cleared each round so it holds only the current view tree's text.
            text.setLength(0);
            collect(root, text);
        }
        assertTrue(text.toString(), text.indexOf("News") >= 0);
        assertTrue(text.toString(), text.indexOf("Hornets open camp with full roster") >= 0);
        // The matchup and the home score must both be in the gathered text, though they need not
        // be next to each other.
        assertTrue(text.toString(), text.indexOf("BOS @ CHA") >= 0 && text.indexOf("112") >= 0);
    }

    private static void collect(View view, StringBuilder text) {
        // Every TextView counts here, visible or not, and no layout pass is made before gathering.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
