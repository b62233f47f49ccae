/*
 * Robolectric tests that start the app's launcher activity against a local ConfigServer that
 * serves the stub data tree. They check that each home tab shows the expected page fragment, title
 * and content. Before each test a server starts on a free port, and the app-server and cards base
 * URLs are pointed at it. assertPage polls the main looper, selects the tab, forces a layout pass
 * and searches the fragment tree, including child fragments, for the page type. It then gathers
 * the page's text and WebView URLs until the expected string appears. The camera test serves an
 * edited copy of the data and inspects the intent that a tapped camera starts.
 */
package com.belravel.nba.mobile.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.google.android.material.tabs.TabLayout;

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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import stubs.configserver.ConfigServer;

/**
 * Waistband pages: each tab type of the served waistband (Card/Waistband) becomes its page fragment,
 * which shows its served list (media, home games, scores, replays, cameras, the events list its tab names) or loads
 * the tab's page.
 */
@RunWith(RobolectricTestRunner.class)
public class WaistbandPagesTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which server.port() reads back; posted bodies
        // go to a fresh temp directory per test.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        // Both base URLs point at the same server, so home tabs and cards are fetched from one
        // stub tree.
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachTabTypeShowsItsServedList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved to its activity class name so the test starts whatever
        // activity the launcher would, then casts it to FragmentActivity for fragment lookup.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(app.getPackageManager().resolveActivity(launch, 0).activityInfo.name).asSubclass(FragmentActivity.class), launch)
                .setup().get();
        TabLayout tabs = home.findViewById(R.id.home_screen_tabs);
        // Index is the tab position, checked against the tab's title; the last argument only needs
        // to appear somewhere in the page's collected text.
        assertPage(home, tabs, 1, "News", HomeMediaListFragment.class, "Highlights: preseason win over Atlanta");
        assertPage(home, tabs, 2, "Schedule", HomeGamesFragment.class, "Heat");
        assertPage(home, tabs, 3, "Scores", HomeScoreFragment.class, "Pistons");
        assertPage(home, tabs, 4, "Replays", HomeHighlightsFragment.class, "Ball dunks in transition");
        assertPage(home, tabs, 5, "Cameras", LiveCamerasFragment.class, "Baseline camera");
        assertPage(home, tabs, 6, "Events", EventCardsListFragment.class, "Arena open house");
        // For the web page, the expected text is the URL its WebView last loaded, which collect
        // appends alongside TextView text.
        assertPage(home, tabs, 7, "Arena", HomeWebsiteFragment.class, "http://127.0.0.1:" + server.port() + "/Home/Website.html");
        assertPage(home, tabs, 8, "Mixed", MixedMediaListFragment.class, "Highlights: preseason win over Atlanta");
    }

    /** In the apps whose cameras open the multi-angle player (AllBlacks, NRL), a tapped camera opens it on the feed's angles. */
    @Test
    public void aTappedCameraOpensTheMultiAnglePlayerOnTheFeedsAngles() throws Exception {
        // The stub tree is copied into a temp directory so Cameras.xml can be edited without
        // touching the checked-in files.
        Path stubs = Paths.get("stubs/configserver/data"), data = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(stubs)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(f)) {
                    // Parent directories are created first because Files.copy does not create
                    // them.
                    Files.createDirectories(data.resolve(stubs.relativize(f).toString()).getParent());
                    Files.copy(f, data.resolve(stubs.relativize(f).toString()));
                }
            }
        }
        // Appends a CustomCameras block after the existing Cameras element with two cameras, c0
        // then c1, and c1 as the default.
        Files.writeString(data.resolve("Features/Cameras.xml"), Files.readString(stubs.resolve("Features/Cameras.xml")).replace("</Cameras>",
                "</Cameras>\n  <CustomCameras DefaultCameraId=\"c1\"><Camera Id=\"c0\" Title=\"Overhead\"><Url>@SERVER@/Media/Video/c0.m3u8</Url></Camera>"
                        + "<Camera Id=\"c1\" Title=\"Baseline camera\"><Url>@SERVER@/Media/Video/c1.m3u8</Url></Camera></CustomCameras>"));
        // The first server is stopped and a new one serves the edited copy; its port differs, so
        // both base URLs are set again.
        server.stop();
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        ModeManager.getCurrentMode().setAppserverBaseUrl("http://127.0.0.1:" + server.port());
        ModeManager.getCurrentMode().setCardsBaseUrl("http://127.0.0.1:" + server.port());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(app.getPackageManager().resolveActivity(launch, 0).activityInfo.name).asSubclass(FragmentActivity.class), launch)
                .setup().get();
        assertPage(home, home.findViewById(R.id.home_screen_tabs), 5, "Cameras", LiveCamerasFragment.class, "Baseline camera");
        RecyclerView cameras = find(home.getSupportFragmentManager().getFragments(), LiveCamerasFragment.class).getView()
                .findViewById(R.id.camera_selection_fragment_list);
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // The league override only covers the click, and it is popped in finally so a throwing
        // click does not leave it set.
        BaseConfig.pushLeagueOverride("RU");
        try {
            // The first child of the camera list is the first camera row.
            cameras.getChildAt(0).performClick();
        } finally {
            BaseConfig.popLeagueOverride("RU");
        }
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<CustomCameraAngle> angles = player.getParcelableArrayListExtra("List of video url and title");
        // Both custom cameras are passed in served order, Overhead first; the selected index 1 is
        // c1, the served DefaultCameraId.
        assertEquals(2, angles.size());
        assertEquals("Overhead", angles.get(0).title);
        assertEquals(1, player.getIntExtra("Selected camera angle", -1));
    }

    /**
     * Polls up to 150 rounds of 50 ms (about 7.5 s), stopping early once the expected text is
     * seen; the fragment and title are asserted only after the loop.
     */
    private static void assertPage(FragmentActivity home, TabLayout tabs, int index, String title,
                                   Class<? extends Fragment> type, String expected) throws Exception {
        StringBuilder text = new StringBuilder();
        Fragment page = null;
        for (int i = 0; i < 150 && text.indexOf(expected) < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The tab may not exist until the served waistband has loaded, so selection is retried
            // each round and skipped once the tab is selected.
            if (tabs.getTabCount() > index && !tabs.getTabAt(index).isSelected()) tabs.getTabAt(index).select();
            View root = home.getWindow().getDecorView();
            // An explicit measure and layout at 1080x1920 makes RecyclerViews create their row
            // views; without it the page would have no children to read.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            page = find(home.getSupportFragmentManager().getFragments(), type);
            // Text is rebuilt from scratch each round so the assertion reflects only the latest
            // layout.
            text.setLength(0);
            if (page != null && page.getView() != null) collect(page.getView(), text);
        }
        assertNotNull(type.getSimpleName(), page);
        assertTrue(String.valueOf(tabs.getTabAt(index).getText()), title.contentEquals(tabs.getTabAt(index).getText()));
        assertTrue(type.getSimpleName() + ": " + text, text.indexOf(expected) >= 0);
    }

    /**
     * Depth-first search returning the first fragment of the type, descending into child fragments
     * only of added fragments; returns null if none matches.
     */
    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Appends each TextView's text and each WebView's last loaded URL, one per line, recursing
     * through every ViewGroup.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof WebView) text.append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
