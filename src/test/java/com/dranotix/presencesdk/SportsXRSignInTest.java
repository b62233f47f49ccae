/*
 * Drives the host web sign-in end to end using Robolectric and TicketsServerRule's local HTTP
 * server. signInUntilRedirect opens SportsXRLoginActivity and fetches its login URL directly to
 * get the 302 redirect that carries the authorization code. It then hands that redirect to the
 * activity's WebViewClient and delivers the resulting intent back to the activity, as a real
 * WebView and the system would. The tests wait for the activity to finish, then check the token
 * store, the listener callbacks, the shared preferences and the Room store. Other tests cover
 * sign-out, refreshing an expired token when start runs, and a redirect whose state does not
 * match.
 */
package com.dranotix.presencesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.dranotix.presencesdk.login.SportsXRLoginActivity;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginNotifier;
import com.dranotix.presencesdk.login.TokenManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * The host web sign-in (OAuth code with PKCE against the stand-in sign-in service), the
 * sign-in state and the sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsXRSignInTest {

    @Rule
    public TicketsServerRule server = new TicketsServerRule();

    /**
     * Each test gets a fresh listener; setUp registers it with TmxLoginNotifier so the login and
     * logout callbacks reach it.
     */
    private final RecordingLoginListener listener = new RecordingLoginListener();
    private PresenceSDK sdk;

    @Before
    public void setUp() throws Exception {
        server.standardData();
        sdk = PresenceSDK.getPresenceSDK(ApplicationProvider.getApplicationContext());
        sdk.setConfig("hornets-host-key", "Hornets", true, false, false);
        TmxLoginNotifier.getInstance().registerLoginListener(listener);
    }

    /**
     * Builds a minimal WebResourceRequest for a main-frame GET redirect with no headers, the shape
     * the WebView passes for a server redirect; only getUrl carries the test's data.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Opens the sign-in screen, lets the stand-in sign-in page answer its URL and hands the redirect
     * to the screen's web client, as the WebView would. Returns the screen.
     */
    /**
     * The host members the Room store PresenceSdkDB holds.
     */
    private static java.util.List<com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody.TmxHostMemberInfo> storedHostMembers()
            throws Exception {
        // The test waits up to 10 seconds on the future that readHostMemberInfo returns, so out is
        // filled before it is returned. A timeout throws, and the callers' idleUntil lambdas count
        // that as not yet.
        java.util.List<com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody.TmxHostMemberInfo> out = new java.util.ArrayList<>();
        com.dranotix.presencesdk.datastore.room.PresenceDataStoreFactory
                .newInstance(ApplicationProvider.getApplicationContext())
                .readHostMemberInfo(out::addAll)
                .get(10, java.util.concurrent.TimeUnit.SECONDS);
        return out;
    }

    private ActivityController<SportsXRLoginActivity> signInUntilRedirect() throws Exception {
        ActivityController<SportsXRLoginActivity> controller = Robolectric.buildActivity(SportsXRLoginActivity.class).setup();
        // The WebView is taken as the first child of the activity's content root, and the cast
        // fails if it is anything else.
        WebView webView = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        String loginUrl = shadowOf(webView).getLastLoadedUrl();
        // The login URL must point at the local server's login page, with the URL-encoded
        // authorize callback as its ReturnUrl.
        assertTrue(loginUrl, loginUrl.startsWith(server.baseUrl + "/sportsxr/Account/Login?ReturnUrl=%2Fconnect%2Fauthorize%2Fcallback%3F"));

        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read instead of
        // the connection trying to open the app's custom scheme.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String redirect = connection.getHeaderField("Location");
        // The Location must use the app's psdkhornets scheme and carry the authorization code,
        // which the activity has to intercept.
        assertTrue(redirect, redirect.startsWith("psdkhornets://login?code="));

        // A true result means the client handled the URL itself rather than loading it; it does so
        // by starting the ACTION_VIEW intent checked next.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, request(redirect)));
        Intent redirectIntent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirectIntent.getAction());
        // Passing the recorded intent back through newIntent plays the part of the system routing
        // the custom-scheme link to the activity, which then carries on with the sign-in.
        controller.newIntent(redirectIntent);
        return controller;
    }

    @Test
    public void signInStoresTokensLoadsMemberAndTellsListeners() throws Exception {
        assertFalse(sdk.isLoggedIn());
        ActivityController<SportsXRLoginActivity> controller = signInUntilRedirect();
        // The code exchange and the member load run asynchronously, and the activity finishing
        // marks the end of the flow.
        TicketsServerRule.idleUntil(() -> controller.get().isFinishing());

        assertTrue(sdk.isLoggedIn());
        String token = TokenManager.getInstance(ApplicationProvider.getApplicationContext()).getAccessToken(TMLoginApi.BackendName.HOST);
        assertFalse(token.isEmpty());
        assertEquals(token, listener.token);
        // The whole calls list is the failure message, so a missing memberUpdated shows the full
        // callback sequence.
        assertTrue(listener.calls.toString(), listener.calls.contains("memberUpdated:HOST"));
        assertTrue(listener.calls.contains("loginSuccessful:HOST"));
        assertTrue(listener.calls.contains("loginAllCompleted"));
        assertEquals("fan@example.com", listener.member.getEmail());
        assertEquals("US", listener.member.getHostCountry().mStandard);
        // The SPORTSXR_PREFERENCES flag must record that the stored token came from this web
        // sign-in.
        assertTrue(ApplicationProvider.getApplicationContext()
                .getSharedPreferences("SPORTSXR_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("TOKEN_IS_FROM_SPORTS_XR", false));
        // The Room write can land after the activity finishes, so the test waits until exactly one
        // member is stored; a read that throws counts as not yet.
        TicketsServerRule.idleUntil(() -> {
            try {
                return storedHostMembers().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("fan@example.com", storedHostMembers().get(0).mEmail);
        assertEquals("M1", storedHostMembers().get(0).mHostMemberId);
    }

    @Test
    public void signOutEndsTheSessionAndTellsListeners() throws Exception {
        ActivityController<SportsXRLoginActivity> controller = signInUntilRedirect();
        TicketsServerRule.idleUntil(() -> controller.get().isFinishing());
        assertTrue(sdk.isLoggedIn());
        TicketsServerRule.idleUntil(() -> {
            try {
                return storedHostMembers().size() == 1;   // the sign-in's store lands before the sign-out clears it
            } catch (Exception e) {
                return false;
            }
        });
        // Clearing the list lets the next assertion check exactly the logout callbacks.
        listener.calls.clear();

        // No idling happens before the assertions below, so logOut must clear the signed-in state
        // and send both callbacks before it returns. The Room clear and the end-session request
        // are awaited separately afterwards.
        sdk.logOut();

        assertFalse(sdk.isLoggedIn());
        assertEquals(java.util.Arrays.asList("logoutSuccessful:HOST", "logoutAllSuccessful"), listener.calls);
        TicketsServerRule.idleUntil(() -> {
            try {
                return storedHostMembers().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        TicketsServerRule.idleUntil(() -> {
            try {
                // The server's request log must show the end-session call for M1.
                return server.requestsLog().contains("endsession member=M1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void startRefreshesAnExpiredHostToken() throws Exception {
        ActivityController<SportsXRLoginActivity> controller = signInUntilRedirect();
        TicketsServerRule.idleUntil(() -> controller.get().isFinishing());
        TokenManager tokens = TokenManager.getInstance(ApplicationProvider.getApplicationContext());
        String oldToken = tokens.getAccessToken(TMLoginApi.BackendName.HOST);
        // Rewrites the same access and refresh tokens with an expiry one second in the past, so
        // the next start finds the host token expired.
        tokens.writeAuthorizationTokens(TMLoginApi.BackendName.HOST, oldToken,
                tokens.getRefreshToken(TMLoginApi.BackendName.HOST), System.currentTimeMillis() - 1000, "M1");
        listener.calls.clear();

        androidx.appcompat.app.AppCompatActivity host =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        host.setContentView(com.dranotix.pres.sdk.v1.R.layout.activity_ticketmaster_launcher);
        // Calling start on a fresh host activity is what triggers the refresh, and the test waits
        // for the tokenRefreshed callback.
        sdk.start(host, com.dranotix.pres.sdk.v1.R.id.ticketmaster_fragment_container, listener);
        TicketsServerRule.idleUntil(() -> listener.calls.contains("tokenRefreshed"));

        String newToken = tokens.getAccessToken(TMLoginApi.BackendName.HOST);
        assertFalse(newToken.equals(oldToken));
        assertTrue(tokens.getTokenExpiry(TMLoginApi.BackendName.HOST) > System.currentTimeMillis());
        // The server must have received a refresh_token grant for member M1.
        assertTrue(server.requestsLog().contains("token refresh_token member=M1"));
    }

    @Test
    public void redirectWithAnotherStateShowsErrorAndSignsNobodyIn() throws Exception {
        ActivityController<SportsXRLoginActivity> controller = Robolectric.buildActivity(SportsXRLoginActivity.class).setup();
        // The link carries state=forged, while the extras say a different state was sent; this
        // mismatch must stop the sign-in.
        Intent forged = new Intent(Intent.ACTION_VIEW, Uri.parse("psdkhornets://login?code=abc&state=forged"),
                controller.get(), SportsXRLoginActivity.class);
        forged.putExtra("state", "the-state-that-was-sent");
        forged.putExtra("codeVerifier", "verifier");
        controller.newIntent(forged);
        // Idling runs the main-thread handling of the new intent, so the error dialog exists
        // before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(sdk.isLoggedIn());
        // No request containing "token" reached the server, so the code in the forged link was
        // never exchanged.
        assertFalse(server.requestsLog().contains("token"));
    }
}
