/*
 * Checks the line combinations screen against the config server. The forward line's three names
 * must show, the right segment must switch to the goalie list, and tapping the goalie must start
 * the player page. A server is started and stopped around each test, and the static base-URL
 * override is cleared before it stops. Rows load after setup and after the tab switch, so every
 * check on content first waits for that content to appear.
 */
package com.belravel.nba.mobile.lines;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;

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
 * Line combinations: the team screen's lines button opens the served forward line; the goalies
 * tab lists the goalie, whose tap opens his player page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinesTest {

    /**
     * Assigned before each test and stopped after it.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // Static flag, so it is cleared here; otherwise it would still be set in whatever test
        // runs next.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void forwardLineShowsAndAGoalieOpensHisPage() throws Exception {
        // Explicit intent straight to the screen, with no link resolution and no extras.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LinesActivity.class);
        final Activity activity = Robolectric.buildActivity(LinesActivity.class, intent).setup().get();
        // The centre's name is the signal that the served line has arrived; the two wings are
        // checked once it has.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Cy Center"));

        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Lee Wing", "Cy Center", "Ray Wing")));

        // The right-hand segment is the goalie tab; its rows load after this click, which is why
        // the next line waits.
        activity.findViewById(R.id.button_segmented_right).performClick();
        waitFor(() -> viewWithText(activity.getWindow().getDecorView(), "Gil Goalie") != null);
        android.view.View row = viewWithText(activity.getWindow().getDecorView(), "Gil Goalie");
        while (!row.hasOnClickListeners()) row = (android.view.View) row.getParent();
        row.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Exact class comparison, so a subclass or a different player screen fails.
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
    }
}
