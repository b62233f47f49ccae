/*
 * Checks the transactions screen against a config server on the app's port, started and stopped
 * around each test. The screen is built from the intent TransactionsResolver returns for the link.
 * The test waits for the current season's first month, then checks the months, a dated entry and
 * the season label. Next it opens the year picker by clicking the label's parent and picks the
 * previous season. Waiting for the older month and finding the newer one gone shows the list was
 * reloaded for that season rather than extended.
 */
package com.belravel.nba.mobile.transactions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.transactions.view.RedesignTransactionsActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TransactionsResolver;

import org.junit.After;
import org.junit.Before;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Transactions: yc://feature/TRANSACTIONS shows the served months with their dated entries,
 * and picking another season in the year picker reloads that season (year=2022).
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnAppPort(); // the repository reads base_url itself (127.0.0.1:8080), not the mode's
        // the analytics session the first screen's start opens (the screen registers its tab in it)
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void monthsShowAndTheYearPickerReloads() throws Exception {
        Intent intent = new TransactionsResolver().resolve(new YCUrl("yc://feature/TRANSACTIONS"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(RedesignTransactionsActivity.class, intent).setup().get();
        // The months come from the served data, so the first month header appearing marks the end
        // of the load.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("October 2023"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("November 2023"));
        assertTrue(shown.toString(), shown.contains("Oct 12"));
        assertTrue(shown.toString(), shown.contains("Signed guard Nick Smith Jr. to a two-way contract."));
        // The current season's label, which is also the view that opens the year picker.
        assertTrue(shown.toString(), shown.contains("2023-24"));

        ((View) viewWithText(activity.getWindow().getDecorView(), "2023-24").getParent()).performClick();
        // The picker's options appear only after the click, and viewWithText returns null until
        // the older season can be found.
        waitFor(() -> viewWithText(activity.getWindow().getDecorView(), "2022-23") != null);
        ((View) viewWithText(activity.getWindow().getDecorView(), "2022-23").getParent()).performClick();
        // The new season is fetched asynchronously, so the test polls for its month.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("October 2022"));

        shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Signed guard Theo Maledon to a two-way contract."));
        // The earlier season's month being absent shows that the list was replaced, not appended
        // to.
        assertFalse(shown.toString(), shown.contains("October 2023"));
    }
}
