/*
 * Drives the card home NBAHomeActivity through the launcher intent against a local ConfigServer.
 * The first test checks that the launcher resolves to it, then polls the laid-out view text for
 * the headline, a card and the countdown's day count. The second test serves a copied data folder
 * whose home headline starts with a finished game. It then checks that the away score, the status
 * and the home score are light text placed left to right. startServerOn holds the shared setup,
 * and the @After method stops whichever server the field holds last.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.mobile.ScreenTestSupport;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubs.configserver.ConfigServer;

/**
 * Card home: the launcher intent opens NBAHomeActivity, whose headline shows the served home data
 * (Home/Current: key dates) and whose waistband tab shows the served card list (Card/Index with its
 * media source Media/Latest), all from the config server replacement's data folder.
 */
@RunWith(RobolectricTestRunner.class)
public class NBAHomeActivityTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        startServerOn(Paths.get("stubs/configserver/data"));
    }

    private void startServerOn(Path data) throws Exception {
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsServedHeadlineAndCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager checks the manifest's launcher
        // entry, not just the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        assertEquals(NBAHomeActivity.class.getName(), name);
        // Class.forName returns Class<?>; the assertion above ensures the cast names
        // NBAHomeActivity.
        @SuppressWarnings("unchecked")
        Activity home = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launch).setup().get();

        View root = home.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        // Stops once both texts are present, or after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !(text.indexOf("Training camp") >= 0 && text.indexOf("Hornets open camp with full roster") >= 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(root);
            text.setLength(0);
            collect(root, text);
        }
        assertTrue(text.toString(), text.indexOf("Training camp") >= 0);
        assertTrue(text.toString(), text.indexOf("Hornets open camp with full roster") >= 0);
        // Countdown card (E23) of Card/Index: whole days left until its served CountdownTime
        long days = java.time.Duration.between(java.time.Instant.now(), java.time.Instant.parse("2030-10-20T23:30:00Z")).toDays();
        assertTrue(text.toString(), text.indexOf(days + "\nDAYS") >= 0);
    }

    @Test
    public void headlineGameIsReadableOnTheBar() throws Exception {
        // the served home with the final game 0021900001 (Celtics 104 at Hornets 112) as its first headline page
        server.stop();
        // The stub folder is copied so that editing Home/Current.xml leaves the shared data
        // untouched.
        Path data = Files.createTempDirectory("home-headline"), from = Paths.get("stubs/configserver/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Files.walk lists a directory before its entries, so each directory is created
                // before the files inside it are copied. The root is skipped because the target
                // already exists.
                if (!p.equals(from)) Files.copy(p, data.resolve(from.relativize(p).toString()));
            }
        }
        Path home = data.resolve("Home/Current.xml");
        // The item is placed as the first child of HeadlineItems. If the stub file has no literal
        // "<HeadlineItems>" tag, the replace changes nothing.
        Files.writeString(home, Files.readString(home).replace("<HeadlineItems>", "<HeadlineItems><Item Id=\"0021900001\" Type=\"BOXSCORE\"/>"));
        startServerOn(data);
        // the game's stats load from the base URL of its league (NBA)
        Config.initLeagueUrlMap(java.util.Map.of("NBA", "http://127.0.0.1:" + server.port()));
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(NBAHomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        View root = activity.getWindow().getDecorView();
        // Laying out on every check gives the text views real widths and window positions, which
        // the checks below rely on.
        ScreenTestSupport.waitFor(() -> {
            layOut(root);
            return ScreenTestSupport.viewWithText(root, "FINAL") != null;
        });
        TextView away = (TextView) ScreenTestSupport.viewWithText(root, "104");
        TextView status = (TextView) ScreenTestSupport.viewWithText(root, "FINAL");
        TextView homeScore = (TextView) ScreenTestSupport.viewWithText(root, "112");
        for (TextView text : new TextView[] {away, status, homeScore}) {
            // light text on the dark headline bar
            assertTrue(text.getText() + " " + Integer.toHexString(text.getCurrentTextColor()),
                    Color.luminance(text.getCurrentTextColor()) > 0.5f);
        }
        int[] a = new int[2], s = new int[2], h = new int[2];
        away.getLocationInWindow(a);
        status.getLocationInWindow(s);
        homeScore.getLocationInWindow(h);
        // Each view's right edge must lie left of the next view's left edge, so the three are in
        // order and do not overlap.
        assertTrue(a[0] + " " + s[0] + " " + h[0], a[0] + away.getWidth() < s[0] && s[0] + status.getWidth() < h[0]);
    }

    /** Lays the screen out at the size of the start's phone (1080x1920). */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void collect(View view, StringBuilder text) {
        // Walks the tree depth first, adding each TextView's text and a newline, with no
        // visibility check.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
