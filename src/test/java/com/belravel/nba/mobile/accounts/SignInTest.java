/*
 * Signs a user in through the account manager against a local sign-on stub, then walks the
 * landing, login, reset and sign-up screens under Robolectric. One config server runs for the
 * whole class, so the app can fetch its sign-in config. Each test gets a fresh sign-on server, and
 * its port is written into the manager's static auth base URL before any call. Results arrive
 * asynchronously: the shared listener turns each callback into a string in a bounded queue that
 * the tests poll. Screen tests wait for the fetched config, then build each next activity by hand
 * from the intent that a click started.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.configserver.ConfigServer;
import stubs.signon.SignOnServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in: good credentials get a ticket from the sign-on service, the account manager stores it
 * and the user counts as signed in; empty ones are refused and leave the user signed out. The landing
 * page of the served sign-in config signs a user in and opens the reset and sign-up screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static ConfigServer configServer;
    private SignOnServer server;
    /**
     * Filled from the listener's callbacks; add throws IllegalStateException instead of blocking
     * once ten results sit unread.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);

    private final BelravelAccountManager.AccountRequestListener listener = new BelravelAccountManager.AccountRequestListener() {
        @Override
        public void onSuccess(AccountRequestType requestType, Object data) {
            // A successful authentication produces "AUTHENTICATE ok", the exact string that
            // goodCredentialsSignIn expects.
            results.add(requestType + " ok");
        }

        @Override
        public void onFailure(AccountRequestType requestType, int code, SSOErrorResponse errorResponse) {
            // Only the request type and the code reach the queue, and the error response is
            // dropped; empty credentials produce "AUTHENTICATE 401".
            results.add(requestType + " " + code);
        }
    };

    @BeforeClass
    public static void serveConfig() throws Exception {
        // the start fetches the sign-in config itself, from sso_config_url
        configServer = serveOnAppPort();
    }

    @AfterClass
    public static void stopConfig() {
        configServer.stop();
    }

    @Before
    public void startServer() throws Exception {
        // The stub answers from the files under this path, which is resolved against the JVM's
        // working directory.
        server = new SignOnServer(Paths.get("stubs/signon/data"));
        // signon_server_url names no server in the build: point the account manager at this one
        BelravelAccountManager.YC_AUTH_BASE_URL = "http://127.0.0.1:" + server.start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void goodCredentialsSignIn() throws Exception {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, listener,
                new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));

        // poll returns null if no callback arrives within 20 seconds, so a hung request fails the
        // assertion instead of blocking the test forever.
        assertEquals("AUTHENTICATE ok", results.poll(20, TimeUnit.SECONDS));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
        // Signing in must leave a non-empty ticket cached, not just the flag read above.
        assertFalse(BelravelAccountManager.getCachedAccessTicket().isEmpty());
    }

    @Test
    public void emptyCredentialsAreRefused() throws Exception {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, listener,
                new AccountCredentials(AuthenticationType.BELRAVEL, "", ""));

        assertEquals("AUTHENTICATE 401", results.poll(20, TimeUnit.SECONDS));
        // A refused sign-in must not leave the user counted as authenticated.
        assertFalse(BelravelAccountManager.isUserAuthenticated());
    }

    private static Activity openLandingPage() throws Exception {
        // The landing link depends on the config that the app fetches at start, so this waits
        // until the config holds its SETTINGS promo.
        waitFor(() -> BelravelAccountManager.getSSOConfig().promos.containsKey("SETTINGS"));
        // DO_NOT_LAUNCH hands back the resolved intent instead of starting it; the activity is
        // then built and set up by hand from that intent.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/YC_AUTH_LOCKOUT?featureID=SETTINGS",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        return Robolectric.buildActivity(SSOLandingActivity.class, intent).setup().get();
    }

    @Test
    public void theWebSignInPageOpensOtherSitesInTheBrowser() throws Exception {
        waitFor(() -> BelravelAccountManager.getSSOConfig().promos.containsKey("SETTINGS"));
        String page = "http://127.0.0.1:" + configServer.port() + "/Features/Web/fanzone.html";
        // Adds a WEB promo into the live config, pointing at a page on the config server, so
        // initLandingPage finds a WEB_SIGN_IN entry to open.
        BelravelAccountManager.getSSOConfig().promos.put("WEB_SIGN_IN", new SSOConfigData.PromoConfig(NodeFactory.nodeFromString(
                "<Promo Key=\"WEB_SIGN_IN\" Type=\"WEB\"><Data><Entry Key=\"Url\" Value=\"" + page + "\"/></Data></Promo>")));
        Intent intent = BelravelAccountManager.initLandingPage(ApplicationProvider.getApplicationContext(), "WEB_SIGN_IN", null, false);
        AuthWebActivity activity = Robolectric.buildActivity(AuthWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_activity_web);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // a page of the sign-in site stays in the web view, which hands it the app's interface; another site does not
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?step=2"));
        // A return of true means the web view did not load the URL itself; the activity must
        // instead start an ACTION_VIEW intent for that exact URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());
    }

    private static Intent tap(Activity activity, String text) {
        // The view holding the text is often not the clickable one, so the loop climbs to the
        // nearest ancestor that has a click listener.
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Returns the intent that the click started, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aUserSignsInFromTheLandingPage() throws Exception {
        Activity landing = openLandingPage();
        assertTrue(texts(landing.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("SIGN IN", "CREATE ACCOUNT")));

        // Robolectric does not start the next screen on its own, so the login activity is built
        // from the intent that the SIGN IN tap produced.
        Activity login = Robolectric.buildActivity(YCLoginActivity.class, tap(landing, "SIGN IN")).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.input_passwd)).setText("hornets1");
        login.findViewById(R.id.login_button).performClick();
        // Sign-in finishes the login screen only after the asynchronous request returns, so the
        // test polls isFinishing before reading the result code.
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(BelravelAccountManager.isUserAuthenticated());
    }

    @Test
    public void theLoginScreenSurvivesARotation() throws Exception {
        ActivityController<YCLoginActivity> login = Robolectric.buildActivity(YCLoginActivity.class, tap(openLandingPage(), "SIGN IN")).setup();
        // recreate destroys the activity and rebuilds it from saved state; the FORGOT PASSWORD?
        // label must still be shown afterwards.
        login.recreate();
        assertTrue(texts(login.get().getWindow().getDecorView()).contains("FORGOT PASSWORD?"));
    }

    @Test
    public void theResetAndSignUpScreensOpen() throws Exception {
        Activity landing = openLandingPage();
        Activity signUp = Robolectric.buildActivity(YCRegisterAccountActivity.class, tap(landing, "CREATE ACCOUNT")).setup().get();
        assertTrue(texts(signUp.getWindow().getDecorView()).contains("NEXT"));

        // The same landing activity is tapped a second time; each tap reads the next started
        // intent in the order the activities were started.
        Activity login = Robolectric.buildActivity(YCLoginActivity.class, tap(landing, "SIGN IN")).setup().get();
        Activity reset = Robolectric.buildActivity(YCForgotPasswordActivity.class, tap(login, "FORGOT PASSWORD?")).setup().get();
        assertTrue(texts(reset.getWindow().getDecorView()).contains("REQUEST PASSWORD"));
    }

    @Test
    public void aSignUpLinkWithoutAFlowTypeOpensTheSignUpScreen() throws Exception {
        waitFor(() -> BelravelAccountManager.getSSOConfig().promos.containsKey("SETTINGS"));
        // The link carries no flow type, and it must still resolve to the sign-up screen.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/YC_AUTH_SIGNUP",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        Activity signUp = Robolectric.buildActivity(YCRegisterAccountActivity.class, intent).setup().get();
        assertTrue(texts(signUp.getWindow().getDecorView()).contains("NEXT"));
    }
}
