/*
 * Checks under Robolectric that the keepsake feature link leads to a screen showing the served
 * title, text and link button, and that tapping the button starts another activity. A config
 * server is started before each test and stopped after it. The test resolves the link to an intent
 * without launching it and builds the activity from that intent. It then waits for the text that
 * loads after setup, clicks the button and reads the activity that the click recorded as started.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;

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

/** Keepsake: yc://feature/KEEPSAKE shows the served frames' title, text and link button, which opens its link. */
@RunWith(RobolectricTestRunner.class)
public class KeepsakeTest {

    /**
     * Set in startServer and stopped in stopServer, so each test gets its own server.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // The override flag is static and outlives this test, so it is cleared here and the next
        // test does not start with it set.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void servedKeepsakePageShowsAndItsButtonOpensItsLink() throws Exception {
        // DO_NOT_LAUNCH hands back the intent instead of starting it, so Robolectric can build the
        // activity from it below.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/KEEPSAKE",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        final Activity activity = Robolectric.buildActivity(KeepsakeActivity.class, intent).setup().get();
        // The served content shows up only after setup returns, so the title is awaited before the
        // other texts are checked.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Buzz City Frames"));
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Put yourself in a playoff frame", "Frame rules")));

        viewWithText(activity.getWindow().getDecorView(), "Frame rules").performClick();
        // getNextStartedActivity returns the intent the click tried to start. Only a class-name
        // suffix is compared, and the assertion message shows the actual class name when it fails.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().endsWith("FeedbackActivity"));
    }
}
