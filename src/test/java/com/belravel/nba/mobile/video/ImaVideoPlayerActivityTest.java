/*
 * Checks the IMA-based video screens under Robolectric against a local server that serves one
 * small clip. Before each case the pre-roll interval is set to 0. The video views' shadows report
 * the path each player was given, and the cases wait on that path. One case drives the auto-player
 * through a stop and restart and checks that its up-next list gets an adapter. Another hosts the
 * player fragment in a plain FragmentActivity and recreates the activity to check that the
 * fragment plays again in its new view.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.video.ima.VideoPlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video on demand: with no pre-roll due (interval 0), the VOD player loads the item's video
 * from its (redirect-resolved) URL; a retained player fragment plays in its new view after a rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class ImaVideoPlayerActivityTest {

    /**
     * Created per case and stopped in tearDown; its requests list records each request it
     * receives.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The body is not real video. The cases only check which path the player was given and
        // which request it made.
        server = new LocalServer().serve("/video/clip.mp4", "not really an mp4");
        PrerollConfig config = new PrerollConfig();
        config.default_interval = 0;
        // The config is set before any player is built, so it governs every case.
        ImaVideoPlayerActivity.initPreroll(config);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void vodPlaysTheItemsVideo() {
        MediaItem item = new MediaItem(server.url("/video/clip.mp4"));
        item.title = "Preseason highlights";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ImaVideoPlayerActivity.class)
                .putExtra(ImaVideoPlayerActivity.EXTRA_ITEM, item);
        // setup() runs create, start and resume, so the player starts loading immediately.
        ActivityController<ImaVideoPlayerActivity> controller = Robolectric.buildActivity(ImaVideoPlayerActivity.class, intent).setup();
        VideoView video = controller.get().findViewById(R.id.video_player_video);
        // Loading runs off the main thread, so the check waits until the view holds the clip's
        // address.
        LocalServer.waitUntil(() -> server.url("/video/clip.mp4").equals(shadowOf(video).getVideoPath()));
        // The first recorded request must be the clip itself.
        assertEquals("GET /video/clip.mp4", server.requests.get(0));
        // Ends the lifecycle so that nothing the player started outlives the case.
        controller.pause().stop().destroy();
    }

    @Test
    public void heroPlayerLoadsItsUpNextListWhenLeftWhileItLoads() {
        MediaItem item = new MediaItem(server.url("/video/clip.mp4"));
        item.type = MediaItem.Type.VIDEO;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ImaVideoAutoPlayerActivity.class)
                .putExtra(ImaVideoAutoPlayerActivity.EXTRA_ITEM, item);
        // Only create and start run here, so the screen is not yet resumed while its item loads.
        ActivityController<ImaVideoAutoPlayerActivity> controller = Robolectric.buildActivity(ImaVideoAutoPlayerActivity.class, intent).create().start();
        RecyclerView upNext = controller.get().findViewById(R.id.upNextRv);
        // Stopping and restarting before the first resume mimics the user leaving while the screen
        // is still loading.
        controller.stop().start().resume();
        // The up-next list must still receive an adapter after that detour.
        LocalServer.waitUntil(() -> upNext.getAdapter() != null);
        controller.pause().stop().destroy();
    }

    @Test
    public void aRetainedVideoFragmentPlaysInItsNewViewAfterARotation() {
        // The fragment reads its own pre-roll setting, separate from the activity's, so it is set
        // to 0 here as well.
        PrerollConfig config = new PrerollConfig();
        config.default_interval = 0;
        VideoPlayerFragment.initPreroll(config);
        MediaItem item = new MediaItem(server.url("/video/clip.mp4"));
        item.title = "Preseason highlights";
        // A plain FragmentActivity hosts the fragment, so only the fragment's own code loads the
        // video.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoPlayerFragment.newInstance("", "", item)).commitNow();
        VideoView before = host.get().findViewById(R.id.video_player_video);
        // The first view must get the item's URL before rotating, so the later check is about the
        // new view.
        LocalServer.waitUntil(() -> item.url.equals(shadowOf(before).getVideoPath()));

        host.recreate(); // the fragment is retained and gets a new view
        // After recreation the lookup finds the view the retained fragment built for the new
        // activity.
        VideoView after = host.get().findViewById(R.id.video_player_video);
        LocalServer.waitUntil(() -> item.url.equals(shadowOf(after).getVideoPath()));
        assertEquals(item.url, shadowOf(after).getVideoPath());
        host.pause().stop().destroy();
    }
}
