/*
 * Starts the assist wall screen directly with an explicit intent against the stub config server.
 * It checks the finished game's totals and that one assist image is visible for each served
 * assist. The server starts before each test and stops after it, with the static base-URL override
 * reset first.
 */
package com.belravel.nba.mobile.custom.was;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Assist wall (nothing in the app starts it, so the test does): a finished game shows the
 * served totals and one assist image a served assist.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void finishedGameShowsTotalsAndItsAssists() throws Exception {
        final Activity activity = Robolectric.buildActivity(WallActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), WallActivity.class)).setup().get();
        // The wait is on one of the totals, so the full text check below runs only once the served
        // game has been rendered.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("41"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("14", "27", "vs Orlando Magic", "Final", "5")));
        // The frame holds rows of images, and each child of the frame must be a ViewGroup or the
        // cast below throws.
        ViewGroup wall = activity.findViewById(R.id.wall_assist_frame);
        int assists = 0;
        for (int r = 0; r < wall.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) wall.getChildAt(r);
            // Only VISIBLE children are counted, so hidden or gone images in a row add nothing;
            // the expected five matches the 5 shown among the texts.
            for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i).getVisibility() == View.VISIBLE) assists++;
        }
        assertEquals(5, assists);
    }
}
