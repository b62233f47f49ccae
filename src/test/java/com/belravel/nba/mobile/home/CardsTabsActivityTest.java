/*
 * Checks that the CARDS_TABS link, resolved from a plain activity, starts CardsTabsActivity, and
 * that the activity built from that intent shows the served tabs and the default tab's cards.
 * Before each test a local ConfigServer starts on a free port, and the current mode's appserver
 * and cards base URLs are pointed at it, so every request the screen makes is answered from the
 * stub data folder. The server is stopped after each test. The test itself polls: it sleeps,
 * drains the main looper, lays the window out and gathers visible text through collect until the
 * expected text appears.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

/**
 * Card tabs: the CARDS_TABS link opens CardsTabsActivity with one tab per served tab (Card/Tabs)
 * and the tab flagged Default showing its own card list (Card/Settings).
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTabsActivityTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which server.port() reads back. Posted requests
        // go to a fresh temp directory each run.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        // Both base URLs must be set before any activity is built, or its first requests would not
        // reach this server.
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void linkOpensServedTabsWithTheDefaultTabsCards() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent is only recorded by the Robolectric shadow of screen, not run, so the
        // test reads it back and builds the activity itself.
        YCUrlResolver.get().resolveUrl("yc://feature/CARDS_TABS?path=/Card/Tabs&title=Team", screen);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardsTabsActivity.class.getName(), started.getComponent().getClassName());
        CardsTabsActivity tabs = Robolectric.buildActivity(CardsTabsActivity.class, started).setup().get();

        View root = tabs.getWindow().getDecorView();
        String text = "";
        // At most 100 rounds of 50 ms sleep, about 5 seconds, then the assertions report whatever
        // text was gathered.
        for (int i = 0; i < 100 && !text.contains("Version "); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round measures and lays out at a fixed 1080x1920 so that views which appear
            // only during layout are in the tree when text is gathered.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            StringBuilder all = new StringBuilder();
            collect(root, all);
            text = all.toString();
        }
        // collect ends every text with a newline, so this requires a TextView reading exactly
        // "Latest" directly followed by one reading "Settings".
        assertTrue(text, text.contains("Latest\nSettings\n"));
        assertTrue(text, text.contains("Version "));
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped together with its children, so the text of tabs that
        // are not on screen is left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
