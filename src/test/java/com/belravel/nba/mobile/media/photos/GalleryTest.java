/*
 * Checks photo galleries against a config server on a free local port, with the app-server base
 * set to that port. The open helper resolves a feature link and builds whichever activity class
 * the intent names. The gallery test waits for three thumbnails, taps the second and checks that
 * the slideshow intent starts at that index. It then builds the slideshow from that intent and
 * waits for a served caption. The team-photo test waits for the thumbnail frame to hold a single
 * child.
 */
package com.belravel.nba.mobile.media.photos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo galleries: yc://feature/GALLERY (no type: a media gallery) shows the served gallery's
 * title and photos, a tap opens the slideshow at that photo; yc://feature/INSTAGRAM loads the
 * team's served photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Started before each test and stopped after it.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and posted bodies go to a fresh temp directory.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        ModeManager.getCurrentMode().setAppserverBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The screen class comes from the resolved intent, through an unchecked cast to an Activity
     * class.
     */
    private Activity open(String link) {
        Intent intent = YCUrlResolver.get().intentForUrl(link, ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        return Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
    }

    /**
     * Turns ClassNotFoundException into an AssertionError, so open needs no checked exception and
     * a bad class name fails the test.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void galleryLinkShowsServedPhotosAndOpensTheSlideshow() throws Exception {
        Activity gallery = open("yc://feature/GALLERY?id=g1");
        RecyclerView grid = gallery.findViewById(R.id.thumbs_recycler_view);
        // The served gallery has three photos, so the grid is awaited until it holds three cells.
        waitFor(() -> grid.getChildCount() == 3);
        assertTrue(texts(gallery.getWindow().getDecorView()).contains("Media day"));

        // Tapping the cell at index 1 should start the slideshow at index 1.
        grid.getChildAt(1).performClick();
        Intent slideshow = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a real start index of 0.
        assertEquals(1, slideshow.getIntExtra(PhotoSlideshowActivity.EXTRA_START_INDEX, -1));
        Activity show = Robolectric.buildActivity(PhotoSlideshowActivity.class, slideshow).setup().get();
        // Waits for the caption "Team photo" from the served data, shown by the slideshow built
        // from the tap's intent.
        waitFor(() -> texts(show.getWindow().getDecorView()).contains("Team photo"));
        assertTrue(texts(show.getWindow().getDecorView()).contains("Team photo"));
    }

    @Test
    public void instagramLinkShowsTheTeamsServedPhotos() throws Exception {
        // The id value is passed through as given and picks which team's served photos load.
        Activity gallery = open("yc://feature/INSTAGRAM?id=CHA");
        View frame = gallery.findViewById(R.id.photo_thumbs_frame);
        // The null check guards a layout without this frame; once loaded the frame is expected to
        // hold exactly one child.
        waitFor(() -> frame != null && ((android.view.ViewGroup) frame).getChildCount() == 1);
        assertEquals(1, ((android.view.ViewGroup) frame).getChildCount());
    }
}
