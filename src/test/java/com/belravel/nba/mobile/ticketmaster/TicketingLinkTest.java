/*
 * Links a ticketing account end to end. A config server on the app's port serves the link screen's
 * config, and a SignOnServer on a free port answers the sign-on calls. The test first signs a user
 * in through BelravelAccountManager, pointing its auth base url at the sign-on server, and blocks
 * on a queue until the listener reports. Only then does it build the link screen from its yc link.
 * Entering an account id and PIN and pressing the link button must finish the screen and leave
 * TicketmasterManager authorized, holding that account id and the same access ticket the account
 * manager cached.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.app.Activity;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.configserver.ConfigServer;
import stubs.signon.SignOnServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Ticketing account link: yc://feature/TM_LINK shows the served link config (ticketmaster_link_account_config_url,
 * port 8080); for a signed-in user an account id and PIN are linked at the sign-on replacement, and the linked state
 * and ticket are kept in TicketmasterManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketingLinkTest {

    /**
     * Both servers live for the whole class and are stopped in the reverse of their start order.
     */
    private static ConfigServer config;
    private static SignOnServer signOn;
    /**
     * The port the system picks when the sign-on server starts on port 0; the test builds the auth
     * base url from it.
     */
    private static int signOnPort;

    @BeforeClass
    public static void startServers() throws Exception {
        config = serveOnAppPort();
        // Serves its answers from the data directory, resolved against the working directory of
        // the test run.
        signOn = new SignOnServer(Paths.get("stubs/signon/data"));
        signOnPort = signOn.start("127.0.0.1", 0);
    }

    @AfterClass
    public static void stopServers() {
        signOn.stop();
        config.stop();
    }

    @Test
    public void accountIsLinked() throws Exception {
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
        BelravelAccountManager.YC_AUTH_BASE_URL = "http://127.0.0.1:" + signOnPort; // signon_server_url names no server here
        // The listener may be called on another thread. The queue hands its result to the test
        // thread, and its capacity of 10 leaves room if more than one callback arrives.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(10);
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
            // Each outcome becomes a short string, so the assertion below compares a single value
            // and a failure shows the request type and error code.
            @Override public void onSuccess(AccountRequestType type, Object data) { results.add(type + " ok"); }
            @Override public void onFailure(AccountRequestType type, int code, SSOErrorResponse error) { results.add(type + " " + code); }
        }, new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));
        // poll waits up to 20 seconds and returns null on timeout, so the equality fails instead
        // of the test hanging.
        assertEquals("AUTHENTICATE ok", results.poll(20, TimeUnit.SECONDS));

        // Built from the intent the resolver returns for the TM_LINK link without launching it, so
        // this is the activity that link names.
        final Activity link = Robolectric.buildActivity(TMAccountLinkActivity.class, YCUrlResolver.get().intentForUrl("yc://feature/TM_LINK",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH)).setup().get();
        // The prompt comes from the served link config, so its appearance means that config has
        // loaded.
        waitFor(() -> texts(link.getWindow().getDecorView()).contains("Link your season ticket account to see your seats."));
        assertTrue(texts(link.getWindow().getDecorView()).toString(), texts(link.getWindow().getDecorView()).contains("LINK TICKETS"));

        ((EditText) link.findViewById(R.id.input_tm_email)).setText("4455667");
        ((EditText) link.findViewById(R.id.input_tm_passwd)).setText("1234");
        // The id and PIN are typed into the screen's fields before the click, and the field named
        // for email takes the account id.
        link.findViewById(R.id.btn_link_TMId).performClick();
        // The screen finishes itself once linking succeeds, and waitFor polls until then.
        waitFor(link::isFinishing);
        assertTrue(link.isFinishing());
        assertTrue(TicketmasterManager.isAuthorized());
        assertEquals("4455667", TicketmasterManager.getAccountId());
        // Linking keeps the ticket the account manager cached at sign-in as its access token, so
        // the two must match.
        assertEquals(BelravelAccountManager.getCachedAccessTicket(), TicketmasterManager.getAccessToken());
    }
}
