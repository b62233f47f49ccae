/*
 * Exercises the ticket wallet screen against two local servers: a JUnit rule that serves ticketing
 * data, and a ConfigServer that serves the wallet configuration. setUp seeds the rule with tokens
 * and one pending invite, and stores unexpired HOST and ARCHTICS tokens for the same member so the
 * SDK starts signed in. It then initializes the config manager and waits for its default
 * configuration. Each test opens the wallet through openWallet and lays the window out repeatedly
 * until the expected text shows; the invite test then taps Accept, waits for the server log to
 * record it and signs out.
 */
package com.belravel.integrations.ticketmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.integration.util.URLResolver;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.TicketsServerRule;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The TM_PRESENCE link opens the ticket wallet launcher, which takes the wallet configuration
 * served at config_base_url + TM_CONFIG, configures the ticketing SDK and shows the signed-in
 * member's events from the ticketing replacement; an invite's Accept takes a tap and the sign-out control says
 * what it does.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketWalletTest {
    @Rule
    public TicketsServerRule tickets = new TicketsServerRule();
    private ConfigServer config;

    @Before
    public void setUp() throws Exception {
        // Both tokens map to member M1, the same id stored with the SDK tokens below, and the
        // pending invite is addressed to M1, so the signed-in member is offered an Accept.
        tickets.standardData().file("tokens.json", "{\"host-token-m1\":\"M1\",\"archtics-token-m1\":\"M1\"}")
                .file("invites.json", "[{\"id\":\"I1\",\"recipientMemberId\":\"M1\",\"status\":\"pending\","
                        + "\"events\":[{\"id\":\"E2\"}],\"sender\":{\"email\":\"bob@example.com\",\"memberType\":\"FAN\"}}]");
        Context context = ApplicationProvider.getApplicationContext();
        // The expiry is set 3600000 ms, one hour, ahead, so the tokens stay unexpired for the
        // whole test.
        TokenManager.getInstance(context).writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "host-token-m1", "r1",
                System.currentTimeMillis() + 3600000, "M1");
        TokenManager.getInstance(context).writeAuthorizationTokens(TMLoginApi.BackendName.ARCHTICS, "archtics-token-m1", "r2",
                System.currentTimeMillis() + 3600000, "M1");

        // Port 0 gives a free port, which is then passed to the config manager as its base URL.
        config = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("fw2-posted"))
                .start("127.0.0.1", 0);
        TMPresenceConfigManager.init("http://127.0.0.1:" + config.port(), "/Config/TMPresence.json", Color.BLUE, "Hornets");
        // Initialization loads the configuration in the background, so setUp blocks until a
        // default configuration exists before any test opens the wallet.
        LocalServer.waitUntil(() -> TMPresenceConfigManager.getInstance().getDefaultConfiguration() != null);
    }

    @After
    public void stopServer() {
        config.stop();
    }

    @Test
    public void theLinkOpensTheWalletWithTheMembersEvents() throws Exception {
        View root = openWallet();
        // Layout is redone on every round, so views added as the events load get sizes before
        // their texts are read.
        LocalServer.waitUntil(() -> {
            layout(root);
            return texts(root).contains("Hornets vs Celtics");
        });
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // the phone of the app's start
    public void anInvitesAcceptTakesATapAndSignOutSaysSo() throws Exception {
        View root = openWallet();
        LocalServer.waitUntil(() -> {
            layout(root);
            return texts(root).contains("bob@example.com sent you tickets");
        });

        // the sign-out control lies over no part of the Accept button, and a tap there reaches it
        View accept = root.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_transfer_inapp_accept_button);
        // Global visible rectangles put both controls in window coordinates, so their overlap can
        // be tested.
        Rect acceptArea = new Rect(), signOutArea = new Rect();
        accept.getGlobalVisibleRect(acceptArea);
        root.findViewById(com.dranotix.pres.sdk.v1.R.id.signOutButtonPresence).getGlobalVisibleRect(signOutArea);
        assertFalse(signOutArea + " " + acceptArea, Rect.intersects(signOutArea, acceptArea));
        // Dispatching DOWN at time 0 and UP at 10 ms at Accept's centre goes through the whole
        // window's hit testing, so any view lying over the button would take the tap instead.
        float x = acceptArea.exactCenterX(), y = acceptArea.exactCenterY();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The acceptance reaches the server asynchronously, and a failed log read counts as not
        // yet, so polling continues until the 15-second limit.
        LocalServer.waitUntil(() -> {
            try {
                return tickets.requestsLog().contains("invite I1 status=accepted");
            } catch (Exception e) {
                return false;
            }
        });

        ArrayList<View> signOut = new ArrayList<>();
        // The search matches content descriptions as well as text and requires exactly one result,
        // so the control must name its action for accessibility.
        root.findViewsWithText(signOut, "Sign Out", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, signOut.size());
        signOut.get(0).performClick();
        // Checked right after the click with no waiting, so the sign-out must clear the SDK's
        // login state synchronously.
        assertFalse(PresenceSDK.getPresenceSDK(root.getContext()).isLoggedIn());
    }

    /**
     * Returns the wallet's decor view before any layout; callers lay it out while polling.
     */
    private static View openWallet() throws Exception {
        // the home screen (launcher) registers the integrations' link resolvers
        Application app = ApplicationProvider.getApplicationContext();
        // The home activity is found from the package's launch intent, not named, and is only
        // created, because create() alone is enough for the resolver lookup that follows.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String home = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Activity start = Robolectric.buildActivity(Class.forName(home).asSubclass(Activity.class), launch).create().get();

        // The resolved intent carries the link's id query to the launcher activity, which setup()
        // takes through resume.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/TM_PRESENCE?id=hornets",
                start, URLResolver.LaunchType.DO_NOT_LAUNCH);
        return Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private static void layout(View root) {
        // Uses a fixed size of 1080 by 1920 pixels; under the invite test's qualifiers, 360 by 640
        // dp at xxhdpi (×3), that is exactly the full screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
