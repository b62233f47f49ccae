package com.alletec.storyteller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.torsano.Storyteller;
import com.torsano.ui.pager.StoryPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stories jobs as the app joins them: a home screen's IntegrationInitializer registers the STORYTELLER
 * resolver (which initialises the SDK from the app's settings), the link opens the grid, and the grid's
 * tiles open the players, all on the stories backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesJobsTest {

    private Activity home;

    @Before
    public void startHomeIntegrations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoriesTestBackend.start(app);
        home = Robolectric.buildActivity(Activity.class).setup().get();
        new IntegrationInitializer().init(home);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The SDK lives on between tests (as in one process): screens are closed as a user would leave them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
    }

    private Activity start(Intent intent) {
        ActivityController<?> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
        opened.add(0, screen);
        return screen.get();
    }

    private Activity open(String link) {
        YCUrlResolver.get().resolveUrl(link, home);
        return start(shadowOf(home).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits with the clock running: image loads complete through delayed messages of their own threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void storytellerLinkShowsTheCategorysStories() throws Exception {
        waitFor(Storyteller.Companion::isInitialized);
        assertTrue(Storyteller.Companion.isInitialized());

        Activity grid = open("yc://feature/STORYTELLER?categoryId=team");
        View root = grid.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Practice"));
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("Game day", "Practice")));
    }

    /** Opens the link's grid and taps the tile that shows the text; returns the screen the tap started. */
    private Activity tapTile(String link, String text) throws Exception {
        Activity grid = open(link);
        View tiles = grid.getWindow().getDecorView();
        waitFor(() -> viewWithText(tiles, text) != null);
        View tile = viewWithText(tiles, text);
        while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
        // taps within a second of the last one (the clock starts at 0 here) are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile.performClick();
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        return start(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void tileTapOpensTheStoryPlayer() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?categoryId=team", "Game day");

        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Game day"));
        assertTrue(player instanceof StoryPagerActivity);
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("Game day", "Tickets")));
    }
}
