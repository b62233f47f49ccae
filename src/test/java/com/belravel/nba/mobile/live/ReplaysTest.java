/*
 * Checks the replay list and the camera-angle screen against the config server. The replays link,
 * with a path query naming the served feed, builds the list screen, which must show a replay under
 * its section header. Tapping that replay must start the angles screen with the replay's id as an
 * extra. That captured intent is then used to build the angles screen, which must load and show a
 * served angle.
 */
package com.belravel.nba.mobile.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;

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
 * Replays and replay angles: yc://feature/REPLAYS lists the served replays by section; a
 * replay opens its camera angles, loaded for its id.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaysTest {

    /**
     * Started before and stopped after each test.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // Static, so it is cleared here to keep it from carrying over into later tests.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void aServedReplayOpensItsAngles() throws Exception {
        // The path query selects which served feed the list loads; the intent is returned, not
        // launched.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/REPLAYS?path=/Features/Highlights",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        final Activity replays = Robolectric.buildActivity(HighlightActivity.class, intent).setup().get();
        waitFor(() -> texts(replays.getWindow().getDecorView()).contains("Ball slams it home"));
        // The section header shows that the replays are grouped by section, not just listed.
        assertTrue(texts(replays.getWindow().getDecorView()).contains("2nd Quarter"));

        View row = viewWithText(replays.getWindow().getDecorView(), "Ball slams it home");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        // Fires the list's item-click handling as a real tap would, with the row and its adapter
        // position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent angles = shadowOf(replays).getNextStartedActivity();
        // The started intent must carry the id of the tapped replay, which the served data gives
        // as "R7".
        assertEquals("R7", angles.getStringExtra(FencedCameraSelectionActivity.EXTRA_REPLAY_ID));

        // Building the angles screen from the captured intent means it loads with the same replay
        // id the list passed.
        final Activity cameras = Robolectric.buildActivity(FencedCameraSelectionActivity.class, angles).setup().get();
        waitFor(() -> texts(cameras.getWindow().getDecorView()).contains("Rim Cam"));
        assertTrue(texts(cameras.getWindow().getDecorView()).contains("Rim Cam"));
    }
}
