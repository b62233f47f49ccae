/*
 * Checks the player page against the stub server. The test resolves the player feature URL with an
 * id to an intent, builds TabletPlayerActivity from it, and waits for the served player's name. It
 * then checks the card's number, the season heading and a season stat. Setup opens an analytics
 * session on a running server. Teardown resets the static base-URL override flag before stopping
 * it.
 */
package com.belravel.nba.mobile.statistics;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PlayerResolver;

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

/** Player page: yc://feature/PLAYER?id=… shows the served player (/Stats/Player/id): card and season stats. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {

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
    public void playerPageShowsCardAndStats() throws Exception {
        // The id travels in the feature URL's query, and the resolver turns it into the intent the
        // activity reads. It must match a player file in the stub data, or nothing would render.
        Intent intent = new PlayerResolver().resolve(new YCUrl("yc://feature/PLAYER?id=1630163"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(TabletPlayerActivity.class, intent).setup().get();
        // The name is the wait's signal that the served player has arrived; the card and stat
        // assertions read the screen only after it.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("LaMelo Ball"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("#1"));
        assertTrue(shown.toString(), shown.contains("REGULAR SEASON"));
        assertTrue(shown.toString(), shown.contains("23.3"));
    }
}
