/*
 * Resolves the cheer roster link into an intent, starts the roster screen with it against the stub
 * config server, and checks that the served names appear and that a tap starts the slideshow at
 * the tapped photo. Each test starts the server in startServer and stops it in stopServer. The
 * roster data arrives only after setup, so the assertions first wait on the rendered texts.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CheerleaderRosterResolver;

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
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cheer roster: yc://feature/CHEER_ROSTER shows the served cheerleaders; a tap opens the roster
 * slideshow at her photo.
 */
@RunWith(RobolectricTestRunner.class)
public class CheerRosterTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // The override flag is static, so it is reset here rather than left for later tests in the
        // same process.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void rosterShowsAndATapOpensHerPhoto() throws Exception {
        Intent intent = new CheerleaderRosterResolver().resolve(new YCUrl("yc://feature/CHEER_ROSTER"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(CheerleaderRosterActivity.class, intent).setup().get();
        // A lambda is passed rather than a value, so the decor view's texts are read again on each
        // evaluation and names that arrive after setup returns are still seen.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Bree"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Ava"));

        // The matched text view may carry no listener itself, so the walk climbs parents until one
        // has a click listener, and that ancestor is the view clicked.
        View bree = viewWithText(activity.getWindow().getDecorView(), "Bree");
        while (!bree.hasOnClickListeners()) bree = (View) bree.getParent();
        bree.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Start index 1 in a list whose size is expected to be 2 means the slideshow opens at the
        // second photo, not the first.
        assertEquals(1, opened.getIntExtra("phto slidehow activity extra start index", -1));
        assertEquals(2, ((List<?>) opened.getSerializableExtra("Photo slideshow activity extra photos")).size());
    }
}
