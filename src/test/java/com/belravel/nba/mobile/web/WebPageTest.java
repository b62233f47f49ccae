package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: yc://feature/WEBSITE loads the page its url names (served on a port-0 server) under the
 * link's title; a yc:// link inside that page goes to the app's router and opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Started per case and stopped in stopServer.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Unlike the other cases, posted bodies go to a fixed folder under target rather than a
        // temporary one.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Paths.get("target/features2b-posted"))
                .start("127.0.0.1", 0);
        // A session is started before each case, as the web screens may report to analytics.
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // FileProvider keeps each authority's roots for the process, but each case has storage folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Needed because the field is private; without it, get() throws IllegalAccessException.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void websiteLoadsThePageAndItsAppLinkRoutes() throws Exception {
        // The page's address includes the server's chosen port, so it is built per case.
        String page = "http://127.0.0.1:" + server.port() + "/Features/Web/fanzone.html";
        // DO_NOT_LAUNCH returns the intent for building the activity. "Fan%20Zone" must be shown
        // decoded as "Fan Zone".
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/WEBSITE?url=" + page + "&title=Fan%20Zone",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        final WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_activity_web);
        // The page loads asynchronously, so the wait ends once the web view's last loaded URL is
        // the page.
        waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("Fan Zone"));

        // the page as the web view gets it, and a tap on its app link
        String html;
        // The page is fetched directly over HTTP, since Robolectric's web view does not parse it.
        try (InputStream in = new URL(page).openStream()) { html = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        Matcher link = Pattern.compile("href=\"(yc://[^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // A true result means the app took the link instead of letting the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The opened screen must be the one the page's app link names.
        assertEquals(SortRosterActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Opens the stub page without a title and returns the resumed activity.
     */
    private WebActivity openPage() {
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/WEBSITE?url=http://127.0.0.1:" + server.port() + "/Features/Web/fanzone.html",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void anAlertLinkShowsItsOwnTitleAndMessage() throws Exception {
        WebActivity activity = openPage();
        WebView web = activity.findViewById(R.id.web_activity_web);
        // The title and percent-encoded message, "Seat 12 saved", travel in the link's query
        // together with a js_callback parameter.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yc://action/JS_ALERT?title=Saved&message=Seat%2012%20saved&js_callback=done()"));
        // The dialog is posted to the main looper, so pending work is run before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Saved") && shown.contains("Seat 12 saved"));
    }

    @Test
    public void aSeasonTicketPageLoadsWhileSignedOut() throws Exception {
        String page = "http://127.0.0.1:" + server.port() + "/Features/Web/fanzone.html";
        // No sign-in is set up, so the page must load for a signed-out user.
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/STH_WEBSITE?url=" + page,
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        WebView web = Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.web_activity_web);
        waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPhoneLinkInTheWebFragmentOnADeviceWithoutADialerIsIgnored() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The router builds the web fragment itself, which is then added to a plain host.
        Fragment fragment = YCUrlResolver.get().resolveUrlFragment(new YCUrl("yc://feature/WEB?url=http://127.0.0.1:" + server.port() + "/Features/Web/fanzone.html"), host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = fragment.getView().findViewById(R.id.web_activity_web);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity handles. A tel: link would therefore throw here instead of passing
        // silently.
        shadowOf(host.getApplication()).checkActivities(true);
        // Returning true without throwing shows that the link was consumed with no dialer present.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:5550100"));
    }

    @Test
    public void aCameraCaptureGivesTheCameraAContentUri() throws Exception {
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/WEBSITE?url=http://127.0.0.1:" + server.port() + "/Features/Web/fanzone.html",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        // Camera capture stays off unless this extra is set.
        intent.putExtra(WebActivity.EXTRA_ENABLE_CAMERA_CAPTURE, true);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_activity_web);
        // A no-op callback and null chooser parameters are enough to trigger the camera intent.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Android 7 and later refuse a file:// uri handed to another app
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void aCameraCaptureInTheWebFragmentGivesTheCameraAContentUri() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // In the fragment, the flag travels as a query parameter of the link instead of an extra.
        Fragment fragment = YCUrlResolver.get().resolveUrlFragment(new YCUrl("yc://feature/WEB?enable_camera_capture=true&url=http://127.0.0.1:"
                + server.port() + "/Features/Web/fanzone.html"), host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = fragment.getView().findViewById(R.id.web_activity_web);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null));
        // The fragment starts the camera from its host, so the host's shadow records the intent.
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void anIntentLinkWithoutAPackageOpensTheStore() throws Exception {
        WebActivity activity = openPage();
        WebView web = activity.findViewById(R.id.web_activity_web);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=fanapp;end"));
        assertEquals("play.google.com", shadowOf(activity).getNextStartedActivity().getData().getHost());
    }
}
