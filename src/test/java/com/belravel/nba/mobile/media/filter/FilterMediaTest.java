package com.belravel.nba.mobile.media.filter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filtered media: yc://feature/FAV_PLAYER loads the served filters and suggested presets
 * (LOADING_PATH_FILTER_MEDIA); choosing the served preset lists the media served for its filter
 * (LOADING_PATH_FILTER_MEDIA_ITEM). A second screen opened over the first shows its own list.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterMediaTest {

    /**
     * Started before and stopped after every test, so each test gets a fresh server.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and posted bodies go to a new temporary
        // directory, so runs don't share them.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // Set before any screen is built, so the screens built afterwards send their requests to
        // the stub server.
        ModeManager.getCurrentMode().setAppserverBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void suggestedPresetListsTheServedMedia() throws Exception {
        // DO_NOT_LAUNCH only returns the intent, so the test can build the activity itself and
        // keep the instance.
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/FAV_PLAYER", ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        FilterMediaActivity screen = Robolectric.buildActivity(FilterMediaActivity.class, intent).setup().get();
        View presets = screen.findViewById(R.id.filter_media_preset_button);
        // The click waits until the button shows, so it lands on a screen whose filters have
        // loaded.
        waitFor(presets::isShown);

        presets.performClick();
        // Robolectric records the popup the click opened; its content view is a ListView whose
        // adapter holds the choices.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 0 holds the heading text, so the click at position 1 picks the served preset.
        assertEquals("Suggested Presets", choices.getAdapter().getItem(0));
        // With a null view and id 0, performItemClick only calls the list's item-click listener
        // for position 1.
        choices.performItemClick(null, 1, 0);
        RecyclerView list = screen.findViewById(R.id.filter_video_recycler_view);
        // Waits until both served items are in the adapter and at least one row is laid out,
        // because the rows' texts are read from views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        assertTrue(texts(list).contains("Ball's triple-double in Atlanta"));
        list.scrollToPosition(1); // a row shows its 16:9 image, so the second one lies below the first
        // The row for position 1 is laid out only after the scroll, so its text is polled before
        // the assertion.
        waitFor(() -> texts(list).contains("Ball named team captain"));
        assertTrue(texts(list).contains("Ball named team captain"));
    }

    @Test
    public void aSecondScreenGetsAFilterListOfItsOwn() throws Exception {
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/FAV_PLAYER", ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        FilterMediaActivity first = Robolectric.buildActivity(FilterMediaActivity.class, intent).setup().get();
        // The first screen must have loaded before the second is built over it.
        waitFor(first.findViewById(R.id.filter_media_preset_button)::isShown);
        FilterMediaActivity screen = Robolectric.buildActivity(FilterMediaActivity.class, intent).setup().get(); // opened over the first
        View presets = screen.findViewById(R.id.filter_media_preset_button);
        // The second screen's button is checked on its own view tree, because the first screen's
        // button says nothing about it.
        waitFor(presets::isShown);
        assertTrue(presets.isShown());
    }
}
