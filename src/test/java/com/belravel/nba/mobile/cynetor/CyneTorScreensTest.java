/*
 * Drives the app's web ordering screens in Robolectric. A link is resolved from a bare home
 * activity, the resulting CyneTorActivity is built, and the VNWebViewActivity it starts is built
 * in turn with its page pointed at the local web ordering test server. webViewConfig then decodes
 * the config the page is handed, and each test checks the fields its link should set. The SDK
 * singleton is logged out before every test, and a sign-on server is started only by the wallet
 * test and stopped after it.
 */
package com.belravel.nba.mobile.cynetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.cynetor.vnwebsdk.CyneTorWeb;
import com.cynetor.vnwebsdk.R;
import com.cynetor.vnwebsdk.VNWebViewActivity;
import com.cynetor.vnwebsdk.WebOrderingTestServer;
import com.cynetor.vnwebsdk.view.WebViewFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import stubs.signon.SignOnServer;

import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web ordering screens as the app opens them: a VENUE_NEXT* link (or a vn deep link handed on by the home
 * screen) opens CyneTorActivity, which names the store from the app's settings and opens the SDK's web view on
 * it; the store is the web ordering replacement (its address set in place of the settings' one).
 */
@RunWith(RobolectricTestRunner.class)
public class CyneTorScreensTest {

    /**
     * Read once per test instance from the test server object; open points the SDK at this base.
     */
    private final String base = WebOrderingTestServer.INSTANCE.getBaseUrl();
    private Activity home;
    private CyneTorActivity screen;
    /**
     * Stays null unless a test starts its own sign-on server, which is why tearDown checks it
     * first.
     */
    private SignOnServer signOn;

    @Before
    public void setUp() {
        // CyneTorWeb is a singleton, so without this a user signed in by an earlier test would
        // carry into this one.
        CyneTorWeb.INSTANCE.logUserOut();
        // A bare activity plays the screen that resolves links, so the intents it starts can be
        // read from its shadow.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (signOn != null) signOn.stop();
    }

    private CyneTorActivity open(Intent intent) {
        screen = Robolectric.buildActivity(CyneTorActivity.class, intent).setup().get();
        CyneTorWeb web = CyneTorWeb.INSTANCE;
        // This runs after setup, so the domain set while the screen started is replaced by the
        // test server's base. Org, instance and env are read back from the SDK, so only the domain
        // changes. The web view activity is built later, in webViewConfig, and so opens this base.
        web.initializeWithFullDomainName(base, web.getOrg(), web.getInstance(), web.getEnv());
        return screen;
    }

    private CyneTorActivity openLink(String link) {
        // The resolver starts its activity from home, and getNextStartedActivity consumes that
        // intent, so each link yields a freshly built screen.
        YCUrlResolver.get().resolveUrl(link, home);
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** The web view the screen started, loaded; returns the config the page was handed. */
    private JSONObject webViewConfig(VNWebViewActivity[] started) throws Exception {
        // Consumes the current screen's next started intent, so a test that opens several links
        // reads each config from the screen its latest open built.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VNWebViewActivity.class.getName(), intent.getComponent().getClassName());
        VNWebViewActivity web = Robolectric.buildActivity(VNWebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webviewView);
        assertEquals(base + "/websdk", shadowOf(webView).getLastLoadedUrl());
        // The page is also fetched over HTTP, since the shadow web view only records the loaded
        // URL and runs no page.
        assertTrue(new String(new URL(base + "/websdk").openStream().readAllBytes()).contains("CYNETOR_WEBSDK"));
        // The shadow fires no page callbacks, so the test calls onPageFinished itself, which makes
        // the screen evaluate the script that hands the page its config.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, base + "/websdk");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.CYNETOR_WEBSDK.DEEPLINK_BRIDGE('"));
        // The array is an out-parameter for callers that need the web activity; passing null skips
        // it.
        if (started != null) started[0] = web;
        // Takes the text between the first (' and the last '). For DEEPLINK_BRIDGE('abc'), the +2
        // skips both opening characters and yields abc, which is Base64-decoded into the JSON.
        String b64 = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        return new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT)));
    }

    @Test
    public void productLinkOpensTheStoresListingAndClosingEndsTheScreen() throws Exception {
        openLink("yc://feature/VENUE_NEXT?productType=merch");
        assertTrue(CyneTorIntegration.INSTANCE.getInitialized());

        VNWebViewActivity[] web = new VNWebViewActivity[1];
        // The link's merch becomes Merchandise in the config.
        assertEquals("Merchandise", webViewConfig(web).getString("product_type"));

        Toolbar toolbar = web[0].findViewById(R.id.toolbar);
        // Close reads in the toolbar's on-primary colour, as the back icon is tinted
        ArrayList<View> close = new ArrayList<>();
        toolbar.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(web[0].getColor(R.color.vnColorOnPrimary), ((TextView) close.get(0)).getCurrentTextColor());
        // performIdentifierAction returns true when the item was handled, and closing is expected
        // to finish both the web view and the app screen that started it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_close, 0));
        assertTrue(web[0].isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuLinkOpensThatMenu() throws Exception {
        openLink("yc://feature/VENUE_NEXT_MENU?menuID=m-5");

        assertEquals("m-5", webViewConfig(null).getString("menu_id"));
    }

    @Test
    public void ordersLinkOpensTheOrderHistory() throws Exception {
        openLink("yc://feature/VENUE_NEXT_ORDERS");

        assertEquals("/profile/orders", webViewConfig(null).getString("route"));
    }

    @Test
    public void vnDeepLinkFromTheHomeScreenOpensTheReceipt() throws Exception {
        // The deep link travels in the VN_INTENT extra, not as the intent's data, and only its
        // uuid is expected in the route, as /orders/r-9.
        Intent intent = new Intent(home, CyneTorActivity.class)
                .putExtra(CyneTorActivity.VN_INTENT, Uri.parse("yc://vn/order/receipt?uuid=r-9&featureID=f&segment=s"));
        open(intent);

        assertEquals("/orders/r-9", webViewConfig(null).getString("route"));
    }

    @Test
    public void walletLinkOpensTheWalletOfTheSignedInUser() throws Exception {
        Path data = Files.createTempDirectory("weborder-signon");
        // The sign-on server reads its users from this file in the temp directory; the one user
        // has TM-segment entries for id, email and first name.
        Files.writeString(data.resolve("users.xml"), "<Users><User Email=\"fan@example.com\" Password=\"hornets1\" YinzId=\"Y-1\">"
                + "<Entry Segment=\"TM\"><Key>id_global</Key><Value>TM-77</Value></Entry>"
                + "<Entry Segment=\"TM\"><Key>email</Key><Value>fan@example.com</Value></Entry>"
                + "<Entry Segment=\"TM\"><Key>first_name</Key><Value>Pat</Value></Entry></User></Users>");
        signOn = new SignOnServer(data);
        // Port 0 lets the system choose a free port; start returns the chosen one, and the auth
        // base URL is pointed at it.
        BelravelAccountManager.YC_AUTH_BASE_URL = "http://127.0.0.1:" + signOn.start("127.0.0.1", 0);
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));
        // The wallet link is opened only once the account manager reports a signed-in user.
        waitFor(BelravelAccountManager::isUserAuthenticated);

        openLink("yc://feature/VENUE_NEXT_WALLET?featureID=wallet&segment=TM");
        // The web view launch is waited for rather than assumed to have happened during openLink,
        // and peek leaves the intent in place for webViewConfig to consume.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        JSONObject config = webViewConfig(null);
        assertEquals("/wallet", config.getString("route"));
        // The expected id is the id_global value from the TM entries, TM being the segment the
        // link names.
        assertEquals("TM-77", config.getJSONObject("user").getString("id"));
        assertEquals("fan@example.com", config.getJSONObject("user").getString("email"));
        assertFalse(config.getString("bearer_token").isEmpty());
    }

    @Test
    public void vnProfileSettingsLinkOpensMyInfo() throws Exception {
        open(new Intent(home, CyneTorActivity.class).putExtra(CyneTorActivity.VN_INTENT, Uri.parse("yc://vn/profile/settings")));

        assertEquals("/profile/settings", webViewConfig(null).getString("route"));
    }

    @Test
    public void experienceLinksOpenTheExperiencesAndAnExperienceMenu() throws Exception {
        openLink("yc://feature/VENUE_NEXT?productType=experience");
        assertEquals("Experience", webViewConfig(null).getString("product_type"));

        // Opening a second link in the same test builds a new screen, so this config comes from
        // that screen's own started intent.
        openLink("yc://feature/VENUE_NEXT?productType=experience&menuID=x-1&eventID=e-2");
        JSONObject menu = webViewConfig(null);
        assertEquals("Experience", menu.getString("product_type"));
        assertEquals("x-1", menu.getString("menu_id"));
        assertEquals("e-2", menu.getString("event_id"));
    }

    @Test
    public void foodLinksOpenTheFoodListingsByServiceTypeAndMenu() throws Exception {
        openLink("yc://feature/VENUE_NEXT");
        JSONObject all = webViewConfig(null);
        // With no productType the config defaults to Food and leaves out service_type altogether.
        assertEquals("Food", all.getString("product_type"));
        assertFalse(all.has("service_type"));

        openLink("yc://feature/VENUE_NEXT?productType=food&deliveryType=Pickup");
        assertEquals("Pickup", webViewConfig(null).getString("service_type"));
        openLink("yc://feature/VENUE_NEXT?deliveryType=delivery");
        // Lowercase delivery still comes out as Delivery, so the value is normalised rather than
        // copied as given.
        assertEquals("Delivery", webViewConfig(null).getString("service_type"));
        openLink("yc://feature/VENUE_NEXT?productType=food&menuID=f-3");
        assertEquals("f-3", webViewConfig(null).getString("menu_id"));
    }

    @Test
    public void pageMessagesReachTheAppsAnalyticsAndTheWindow() throws Exception {
        openLink("yc://feature/VENUE_NEXT");
        VNWebViewActivity[] web = new VNWebViewActivity[1];
        webViewConfig(web);
        WebView webView = web[0].findViewById(R.id.webviewView);
        // The page-to-app bridge is the interface registered under VN_DATA_BRIDGE, and calling it
        // directly plays the page's part.
        WebViewFragment.JsBridgeInterface bridge = (WebViewFragment.JsBridgeInterface) shadowOf(webView).getJavascriptInterface("VN_DATA_BRIDGE");
        // Kept so the test can show later that a payment request evaluates no new script.
        String configScript = shadowOf(webView).getLastEvaluatedJavascript();

        bridge.jsBridgePostMessage("{\"method\":\"ANALYTICS_EVENT\",\"data\":{\"event\":\"ADD_ITEM_TO_CART\",\"id\":\"i-1\",\"name\":\"Hot dog\",\"category\":\"Food\",\"variant\":\"L\",\"price\":\"7.5\",\"quantity\":\"2\"}}");
        bridge.jsBridgePostMessage("{\"method\":\"ANALYTICS_EVENT\",\"data\":{\"event\":\"BEGIN_CHECKOUT\"}}");
        // Events are read back as text from the analytics manager's send buffer in shared
        // preferences.
        String sent = AnalyticsManager.getSharedPreferences(web[0]).getString("Analytics manager send buffer", "");
        // The page's ADD_ITEM_TO_CART and BEGIN_CHECKOUT are expected as VN_CART_ADD_ITEM and
        // VN_CHECKOUT_BEGIN.
        assertTrue(sent, sent.contains("VN_CART_ADD_ITEM") && sent.contains("Hot dog") && sent.contains("VN_CHECKOUT_BEGIN"));

        bridge.jsBridgePostMessage("{\"method\":\"SET_BRIGHTNESS_LEVEL\",\"data\":{\"level\":\"100\"}}");
        // Level 100 maps to full brightness, 1.0.
        assertEquals(1f, web[0].getWindow().getAttributes().screenBrightness, 0.001f);
        bridge.jsBridgePostMessage("{\"method\":\"SET_BRIGHTNESS_LEVEL\",\"data\":{\"level\":\"reset\"}}");
        // reset gives -1, the window's value for no brightness override.
        assertEquals(-1f, web[0].getWindow().getAttributes().screenBrightness, 0.001f);

        // the app hands the SDK no payment processor: a payment request gets no answer
        bridge.jsBridgePostMessage("{\"method\":\"SDK_PAYMENT_REQUEST\",\"data\":{\"subtotal\":\"1\",\"discount\":\"0\",\"serviceCharge\":\"0\",\"tax\":\"0\",\"tip\":\"0\",\"orderTotal\":\"1\",\"email\":\"e\"}}");
        assertEquals(configScript, shadowOf(webView).getLastEvaluatedJavascript());

        // with the badge open, back asks the page to close it; after that back closes the store and the app screen
        Toolbar toolbar = web[0].findViewById(R.id.toolbar);
        View backButton = null;
        // Keeps the last ImageButton among the toolbar's direct children, and the test uses it as
        // the back button.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) backButton = toolbar.getChildAt(i);
        bridge.jsBridgePostMessage("{\"method\":\"SDK_MODAL_OPEN\",\"data\":{\"badge\":\"yes\"}}");
        backButton.performClick();
        // Runs the tasks pending on the main looper before the evaluated script is read.
        shadowOf(web[0].getMainLooper()).idle();
        String back = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(back, back.startsWith("window.CYNETOR_WEBSDK.DATA_BRIDGE('"));
        // With the badge open, back is handled by the page and the web view stays up.
        assertFalse(web[0].isFinishing());
        bridge.jsBridgePostMessage("{\"method\":\"SDK_MODAL_OPEN\",\"data\":{\"badge\":\"no\"}}");
        backButton.performClick();
        assertTrue(web[0].isFinishing() && screen.isFinishing());
    }
}
