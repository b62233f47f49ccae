package com.belravel.nba.mobile.cynetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.cynetor.vnwebsdk.CyneTorWeb;
import com.cynetor.vnwebsdk.R;
import com.cynetor.vnwebsdk.VNWebViewActivity;
import com.cynetor.vnwebsdk.WebOrderingTestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web ordering screens as the app opens them: a VENUE_NEXT* link (or a vn deep link handed on by the home
 * screen) opens CyneTorActivity, which names the store from the app's settings and opens the SDK's web view on
 * it; the store is the web ordering replacement (its address set in place of the settings' one).
 */
@RunWith(RobolectricTestRunner.class)
public class CyneTorScreensTest {

    private final String base = WebOrderingTestServer.INSTANCE.getBaseUrl();
    private Activity home;
    private CyneTorActivity screen;

    @Before
    public void setUp() {
        CyneTorWeb.INSTANCE.logUserOut();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private CyneTorActivity open(Intent intent) {
        screen = Robolectric.buildActivity(CyneTorActivity.class, intent).setup().get();
        CyneTorWeb web = CyneTorWeb.INSTANCE;
        web.initializeWithFullDomainName(base, web.getOrg(), web.getInstance(), web.getEnv());
        return screen;
    }

    private CyneTorActivity openLink(String link) {
        YCUrlResolver.get().resolveUrl(link, home);
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** The web view the screen started, loaded; returns the config the page was handed. */
    private JSONObject webViewConfig(VNWebViewActivity[] started) throws Exception {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VNWebViewActivity.class.getName(), intent.getComponent().getClassName());
        VNWebViewActivity web = Robolectric.buildActivity(VNWebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webviewView);
        assertEquals(base + "/websdk", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, base + "/websdk");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.CYNETOR_WEBSDK.DEEPLINK_BRIDGE('"));
        if (started != null) started[0] = web;
        String b64 = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        return new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT)));
    }

    @Test
    public void productLinkOpensTheStoresListingAndClosingEndsTheScreen() throws Exception {
        openLink("yc://feature/VENUE_NEXT?productType=merch");
        assertTrue(CyneTorIntegration.INSTANCE.getInitialized());

        VNWebViewActivity[] web = new VNWebViewActivity[1];
        assertEquals("Merchandise", webViewConfig(web).getString("product_type"));

        Toolbar toolbar = web[0].findViewById(R.id.toolbar);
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
        Intent intent = new Intent(home, CyneTorActivity.class)
                .putExtra(CyneTorActivity.VN_INTENT, Uri.parse("yc://vn/order/receipt?uuid=r-9&featureID=f&segment=s"));
        open(intent);

        assertEquals("/orders/r-9", webViewConfig(null).getString("route"));
    }
}
