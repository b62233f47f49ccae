/*
 * Runs the fan badge web screen under Robolectric against a local config server on a free port,
 * whose /fish/ path acts as the badge host. The first test resolves the FISH_SHOW_BADGES link and
 * checks the WebView first loads the registration page with a device id. It then feeds the page's
 * fish: link straight to the WebViewClient and waits for the landing page and the saved QR file.
 * The second test seeds the stored fan id and resolves FISH_QR_READER, then walks the scan round
 * trip by hand, handing each result back with receiveResult. It finally reads what the server
 * received at its scan path.
 */
package com.belravel.nba.mobile.fish;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.barcodescanner.BarcodeScannerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fan badges: FISH_SHOW_BADGES first opens the host's registration page; the page's fish: link
 * gives the fan id, whose QR code is fetched from the host and kept, and then the badges page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FishTest {

    /**
     * Started fresh for each test on a port chosen by the system; the tests build their host urls
     * from its port().
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Serves the data directory relative to the working directory; posted bodies go to a new
        // temp directory, which server.posted reads back.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registrationGivesTheFanIdThenTheBadgesPageOpens() throws Exception {
        // Set before the activity is built, since the registration url it loads carries a
        // device_id.
        android.provider.Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718"); // a phone has one; Robolectric's is unset
        // The host ends with a slash, so the relative paths appreg/ and landing/F42 follow it
        // directly in the expected urls.
        String host = "http://127.0.0.1:" + server.port() + "/fish/";
        // hostname, scanEndpoint and token travel as link parameters; the token t1 is what later
        // shows up as auth_id in the posted scan.
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/FISH_SHOW_BADGES?hostname=" + host + "&scanEndpoint=scan&token=t1"),
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        final Activity activity = Robolectric.buildActivity(FishWebActivity.class, intent).setup().get();
        // The layout id comes from the app's R class, not from this package.
        final WebView web = (WebView) activity.findViewById(com.belravel.nba.bobcats.R.id.web_activity_web);
        // Only the prefix is checked, because the device id part of the url is not asserted on;
        // the url is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(host + "appreg/?device_id="));

        // Calls the client directly, as the page's link would; the fishid value F42 becomes the
        // fan id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fish:register?fishid=F42");
        // The QR fetch and the next page load happen asynchronously, so this polls until the
        // landing url for that id is loaded.
        waitFor(() -> (host + "landing/F42").equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(shadowOf(web).getLastLoadedUrl(), (host + "landing/F42").equals(shadowOf(web).getLastLoadedUrl()));
        // The QR image is kept in the app's files directory under a name built from the fan id; a
        // non-zero length means fetched bytes were written.
        assertTrue(new File(activity.getFilesDir(), "fish_qr_F42.png").length() > 0);
    }

    /** Scan: FISH_QR_READER opens the barcode scanner, which asks the ZXing scan app; the scanned
     *  code goes back to the fan page and is posted as JSON to the host's scan endpoint. */
    @Test
    public void aScannedCodeIsPostedToTheScanEndpoint() throws Exception {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the stored id is there before
        // the activity reads it.
        ApplicationProvider.getApplicationContext().getSharedPreferences(FishWebActivity.FISH_PREFERENCES_FILE, 0).edit()
                .putString(FishWebActivity.FISH_ID_PREF, "F42").commit(); // registered before (see above)
        String host = "http://127.0.0.1:" + server.port() + "/fish/";
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/FISH_QR_READER?hostname=" + host + "&scanEndpoint=scan&token=t1"),
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        FishWebActivity fish = Robolectric.buildActivity(FishWebActivity.class, intent).setup().get();
        // Captures the request intent, so each result below can be routed back to the request that
        // asked for it.
        Intent toScanner = shadowOf(fish).getNextStartedActivityForResult().intent;
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, toScanner).setup().get();
        // The scanner in turn asks an external scan app for a result, again captured rather than
        // started.
        Intent toZxing = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", toZxing.getAction());
        // SCAN_RESULT carries a url whose app_event_id query value E7 is what the post must
        // contain.
        shadowOf(scanner).receiveResult(toZxing, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://pass.example/e?app_event_id=E7&app_event_detail=gate3"));
        // The scanner's own result code and intent are relayed to the fish screen as its activity
        // result, completing the chain back to the fan page.
        shadowOf(fish).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // Waits for the confirmation dialog, which appears asynchronously after the result is
        // handled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("PackerPass QR code scanned successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // posted returns the body received at fish/scan; the checks look for the JSON pairs as
        // substrings, so field order and other fields don't matter, and the body is the failure
        // message.
        String posted = server.posted("fish/scan");
        assertTrue(posted, posted.contains("\"app_event_id\":\"E7\"") && posted.contains("\"fish_id\":\"F42\"") && posted.contains("\"auth_id\":\"t1\""));
    }
}
