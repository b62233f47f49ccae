/*
 * Resolves the WALLPAPERS link to an intent and opens WallpaperActivity with it. The list is
 * loaded from the local config server, because setUp points the current mode's appserver base URL
 * at that server before the link is resolved. The test waits for the two served rows and reads the
 * download URL from the second row's tag.
 */
package com.belravel.nba.mobile.wallpapers;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WallpapersResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Wallpapers: yc://feature/WALLPAPERS lists the served wallpapers (/Features/Wallpapers), each
 * row carrying the image it downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 gives a free port, so the base URL on the next line can only be built after
        // start.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // The current mode is changed in place, so feature requests made during the test go to
        // this server.
        ModeManager.getCurrentMode().setAppserverBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void servedWallpapersAreListed() throws Exception {
        Intent intent = new WallpapersResolver().resolve(new YCUrl("yc://feature/WALLPAPERS"), ApplicationProvider.getApplicationContext());
        // setup() runs the activity through resume, which begins the load.
        final Activity activity = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.wallpaper_recycler_view);
        // The rows come from a network load, so the test polls until exactly two children are laid
        // out.
        waitFor(() -> list.getChildCount() == 2);

        assertEquals(2, list.getChildCount());
        // Child 1 is the second row; its tag is the Downloadable item for that row, and its
        // download_url is built on the same server base.
        assertEquals("http://127.0.0.1:" + server.port() + "/Features/WallpaperImages/away.png",
                ((Downloadable) list.getChildAt(1).getTag()).download_url);
    }
}
