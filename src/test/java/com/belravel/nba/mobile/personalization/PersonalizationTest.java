/*
 * Starts the config server on the app's port and a sign-on server on a free port, then signs a fan
 * in. It opens the personalisation screen for one slide, picks an item, and checks the stored
 * profile. Sign-in and the personalisation list are both awaited at the end of startServers,
 * before any screen is built.
 */
package com.belravel.nba.mobile.personalization;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ScreenTestSupport;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.ProfileValue;
import com.belravel.nba.mobile.personalization.activity.PersonalizationWrapperActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import stubs.configserver.ConfigServer;
import stubs.signon.SignOnServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Personalisation: for a signed-in fan, yc://feature/USER_PERSONALIZATION shows the served
 * slide's items (Config/Personalizations, read from config_base_url, so served on its port);
 * Continue saves the picks in the sign-on profile and ends the slide.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationTest {

    private ConfigServer config;
    private SignOnServer signOn;

    @Before
    public void startServers() throws Exception {
        // Config and sign-on servers run side by side, each on its own port.
        config = ScreenTestSupport.serveOnAppPort();
        signOn = new SignOnServer(Paths.get("stubs/signon/data"));
        // Unlike ConfigServer.start, this start returns the chosen port.
        int port = signOn.start("127.0.0.1", 0);
        Application app = RuntimeEnvironment.getApplication();
        BelravelAccountManager.initializeBelraVelAccount(app); // loads the configs again, now that they are served
        // Set after initializeBelraVelAccount and before authenticateUser, so the sign-in request
        // goes to the local sign-on server.
        BelravelAccountManager.YC_AUTH_BASE_URL = "http://127.0.0.1:" + port;
        // Signs in with an email and password under BELRAVEL authentication.
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));
        // Both the sign-in and the loaded personalisations are awaited before the screen opens.
        waitFor(() -> BelravelAccountManager.isUserAuthenticated() && !BelravelAccountManager.getPersonalizations().isEmpty());
    }

    @After
    public void stopServers() {
        // Stopped in the reverse order of starting.
        signOn.stop();
        config.stop();
    }

    @Test
    public void picksAreSavedInTheProfile() throws Exception {
        // The query names the personalisation (favorites) and its slide (players) to show.
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/USER_PERSONALIZATION?personalizationID=favorites&slideID=players",
                RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        PersonalizationWrapperActivity screen = Robolectric.buildActivity(PersonalizationWrapperActivity.class, intent).setup().get();
        RecyclerView items = screen.findViewById(R.id.selection_recycler_view);
        // Three rows are expected for the slide.
        waitFor(() -> items != null && items.getChildCount() == 3);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Pick your favourite players"));

        // Row 1 is Miles Bridges; its first text is the name.
        assertEquals("Miles Bridges", texts(items.getChildAt(1)).get(0));
        items.getChildAt(1).performClick();
        // Continue saves the picks and finishes the screen.
        screen.findViewById(R.id.selection_continue).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // toBlocking().first() waits for the USER segment's first value and reads its
        // favorite_players entry.
        ProfileValue saved = (ProfileValue) BelravelAccountManager.getProfileSegmentObservable("USER").toBlocking().first().get("favorite_players");
        // The profile holds p12 for the pick rather than the shown name.
        assertEquals("p12", saved.value);
    }
}
