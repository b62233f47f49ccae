package com.alletec.storyteller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.torsano.Storyteller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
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

    private Activity open(String link) {
        YCUrlResolver.get().resolveUrl(link, home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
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
}
