/*
 * Opens the feedback screen from a resolved link, submits it through the title-bar button, and
 * then reads what the stub config server received. A filled form must post Feedback XML holding
 * the e-mail and comment and must close the screen. A form with no e-mail must post nothing.
 */
package com.belravel.nba.mobile.feedback;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.resolvers.FeedbackResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Feedback: yc://feature/FEEDBACK takes a comment and posts it as Feedback XML to the content
 * server; an accepted post closes the screen, a missing e-mail posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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

    private Activity open() {
        // defaultType=A is passed through the resolver, and each test gets a freshly built screen.
        return Robolectric.buildActivity(FeedbackActivity.class, new FeedbackResolver().resolve(
                new YCUrl("yc://feature/FEEDBACK?defaultType=A"), ApplicationProvider.getApplicationContext())).setup().get();
    }

    private static void submit(Activity activity) {
        // The title-bar icon may not hold the listener itself, so the walk climbs to the first
        // ancestor that does and clicks that.
        View button = activity.findViewById(R.id.view_button_titlebar_icon);
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();
    }

    @Test
    public void commentIsPostedAndTheScreenCloses() throws Exception {
        final Activity activity = open();
        ((EditText) activity.findViewById(R.id.feedback_input_name)).setText("Hugo");
        ((EditText) activity.findViewById(R.id.feedback_input_email)).setText("hugo@example.com");
        ((EditText) activity.findViewById(R.id.feedback_input_comments)).setText("Great game");
        submit(activity);
        // The screen finishes once the post is accepted, so waiting on it also waits for the
        // server to have the body.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        String posted = server.posted("Features/FeedbackSubmit");
        // The values appear as element text in the posted XML, unescaped, since neither holds
        // XML-special characters.
        assertTrue(posted, posted.contains("<Email>hugo@example.com</Email>") && posted.contains("<Comment>Great game</Comment>"));
    }

    @Test
    public void missingEmailPostsNothing() throws Exception {
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.feedback_input_comments)).setText("Hi");
        submit(activity);
        // Nothing being sent gives no event to wait on, so the test pauses 300 ms before checking.
        Thread.sleep(300);

        // An empty string is what posted returns for a path that received nothing.
        assertEquals("", server.posted("Features/FeedbackSubmit"));
    }
}
