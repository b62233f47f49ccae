/*
 * Calls two link resolvers directly and checks the intents they return. The package manager knows
 * no app for any URL unless addBrowserFor registers a browser for that exact URL, and that
 * registration decides which URL is opened or whether anything opens. Each test builds its own
 * resolver and YCUrl, so the only state shared between tests is the application.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalWebFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TextMessageResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the link resolvers rest on: the common link parameters (androidUrl over url), the
 * external-link error path (no app takes the URL: nothing opens), and a resolver's own parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ResolverRulesTest {

    @Test
    public void externalLinkOpensTheAndroidUrlBeforeTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the androidUrl is registered, so an intent for the plain url would find no app.
        addBrowserFor("http://android.example/page");

        // Both url and androidUrl are given; the data string is expected to be the androidUrl,
        // which shows that it is preferred.
        Intent intent = new ExternalWebFeatureResolver().resolve(
                new YCUrl("yc://feature/EXTERNAL?url=http%3A%2F%2Fweb.example%2Fpage&androidUrl=http%3A%2F%2Fandroid.example%2Fpage"), app);

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://android.example/page", intent.getDataString());
        // The label extra is keyed by the literal string "Extra default button link label" and
        // must equal the app's string resource.
        assertEquals(app.getString(com.belravel.nba.bobcats.R.string.external_web_feature_link_label),
                intent.getStringExtra("Extra default button link label"));
    }

    @Test
    public void externalLinkNoAppTakesOpensNothing() {
        // No browser is registered in this test, so nothing can take the URL and resolve returns
        // null instead of an intent.
        Intent intent = new ExternalWebFeatureResolver().resolve(
                new YCUrl("yc://feature/BROWSER?url=http%3A%2F%2Fnobody.example%2F"), RuntimeEnvironment.getApplication());

        assertNull(intent);
    }

    @Test
    public void textMessageLinkAddressesTheNumberWithTheBody() {
        // body=Go%20Hornets decodes to "Go Hornets". The number becomes the smsto: data and the
        // body goes into the sms_body extra.
        Intent intent = new TextMessageResolver().resolve(
                new YCUrl("yc://feature/TEXT_MESSAGE?number=5550100&body=Go%20Hornets"), RuntimeEnvironment.getApplication());

        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:5550100", intent.getDataString());
        assertEquals("Go Hornets", intent.getStringExtra("sms_body"));
    }

    /**
     * Registers a matching activity in the shadow package manager only for an ACTION_VIEW intent
     * with exactly this URL; any other URL still resolves to nothing.
     */
    private static void addBrowserFor(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
