/*
 * Checks the draft board and a pick's analysis screen against the stub config server. The board
 * test resolves the draft link, waits for the list adapter to hold five rows, and then clicks a
 * made pick and one still to be made. The rate test opens one pick's analysis from a link carrying
 * its id and drives the rate button through two clicks. Posted bodies are read back from the
 * server.
 */
package com.belravel.nba.mobile.draft;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftPlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Draft: yc://feature/DRAFT lists the served picks under a header a round; a made pick opens
 * its analysis, a pick still to be made opens nothing. A pick's rate button sends the user's rating.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftBoardTest {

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
    public void boardListsPicksByRoundAndOpensAMadePick() throws Exception {
        Intent intent = new DraftResolver().resolve(new YCUrl("yc://feature/DRAFT"), ApplicationProvider.getApplicationContext());
        final DraftResultsActivity activity = Robolectric.buildActivity(DraftResultsActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.list);
        // The adapter is null until data is set, so the wait checks for it before counting rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        // ROUND 1, pick 1, pick 2, ROUND 2, pick 31
        assertEquals(5, list.getAdapter().getCount());
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("ROUND 1"));
        assertTrue(shown.toString(), shown.contains("Brandon Miller"));

        // Position 2 is pick 2 in the row order above, and its id reaches the analysis screen as
        // the string 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickAnalysisActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("pick analysis article extra pick id"));

        // Position 4 is pick 31, not yet made, so the click starts nothing and the next started
        // activity is null.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateButtonSendsTheRating() throws Exception {
        // The id=2 in the link is the pick whose rating is posted, to /Features/DraftPickRate/2.
        Intent intent = new DraftPlayerResolver().resolve(new YCUrl("yc://feature/DRAFT_PLAYER?id=2"), ApplicationProvider.getApplicationContext());
        final PickAnalysisActivity activity = Robolectric.buildActivity(PickAnalysisActivity.class, intent).setup().get();
        final View rate = activity.findViewById(R.id.draft_player_rate_button);
        // The clicks are made only once the rate button is shown.
        waitFor(rate::isShown);

        rate.performClick(); // opens the stars at three
        rate.performClick(); // sends them
        // After sending, the button is expected to hide and read RATED.
        waitFor(() -> !rate.isShown());
        assertEquals("RATED", ((TextView) rate).getText().toString());
        // A non-empty body at the pick's rate path shows that the rating was sent.
        assertTrue(server.posted("/Features/DraftPickRate/2").length() > 0);
    }
}
