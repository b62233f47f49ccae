/*
 * Checks the podcast screen's share button against the stub server. The test first registers one
 * app that accepts plain-text ACTION_SEND, then opens RedesignAudioActivity from the podcast
 * feature URL and waits for the episode to render. It clicks share and inspects the started
 * intent, which must be a chooser wrapping an ACTION_SEND. That inner intent's text must be the
 * item's title, a newline, and a link built from the stub server's address and the item id.
 */
package com.belravel.nba.mobile.social;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing: the podcast screen's share button goes through ShareLauncher to the chooser with the item's text and link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A fresh server per test, started before the screen and stopped after it.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnAppPort(); // base_url names port 8080
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void shareButtonOpensTheChooserWithTheItemsTextAndLink() throws Exception {
        // a phone with one app that takes shared text
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "com.example.sharer.Send";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);

        // The id in the query must match the stub's podcast item, whose id also ends the expected
        // link.
        Intent link = YCUrlResolver.get().intentForUrl("yc://feature/PODCAST?id=a1", ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        RedesignAudioActivity player = Robolectric.buildActivity(RedesignAudioActivity.class, link).setup().get();
        // The episode title is the wait's signal that the item has loaded. Sharing before then
        // would have no item text to send.
        waitFor(() -> texts(player.getWindow().getDecorView()).contains("Hive Talk, episode 12"));

        player.findViewById(R.id.shareButtonIcon).performClick();
        // The click's started intent is recorded rather than launched, so the chooser can be
        // examined directly.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent as its EXTRA_INTENT parcelable, and its
        // contents are checked there.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The link is built from server.port(), so the assertion holds for whatever port the stub
        // ends up on.
        assertEquals("Hive Talk: camp notes\n" + "http://127.0.0.1:" + server.port() + "/podcast/a1", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
