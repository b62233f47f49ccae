/*
 * Builds a per-test data folder holding only a lyrics file and serves it from a local config
 * server. FightSongUrlResolver turns yc links into intents, and the fight song activity is
 * launched on them. One test registers media info for the song URL so the shadow media player can
 * prepare it, waits for the lyrics, then checks the title, the lyrics and the play button. The
 * other test gives an id with no song and expects the screen to finish. The server starts before
 * every test and stops after it.
 */
package com.belravel.nba.mobile.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.configserver.ConfigServer;

/**
 * Fight song: yc://feature/FIGHT_SONG opens the fight song screen with the served lyrics and a player.
 */
@RunWith(RobolectricTestRunner.class)
public class FightSongTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConfigServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // as HornetsApplication does at start-up
        com.facebook.FacebookSdk.sdkInitialize(ApplicationProvider.getApplicationContext());
        Path data = folder.newFolder("data").toPath();
        Files.createDirectories(data.resolve("audio"));
        // Only the lyrics are on disk; the mp3 is never served, so playback rests on the media
        // info the test registers.
        Files.write(data.resolve("audio/lyrics.txt"), "Buzz city, we rise".getBytes(StandardCharsets.UTF_8));
        server = new ConfigServer(data, folder.newFolder("posted").toPath()).start("127.0.0.1", 0);
        base = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent resolve(String link) {
        return new FightSongUrlResolver().resolve(new YCUrl(link), ApplicationProvider.getApplicationContext());
    }

    @Test
    public void linkOpensSongWithServedLyricsAndPlays() throws Exception {
        String songUrl = base + "/audio/fight.mp3";
        // Registers a 120000 ms duration and no preparation delay for exactly this data source.
        // Without it, the shadow player has no info for the song URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApplicationProvider.getApplicationContext(), Uri.parse(songUrl)),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        // songTitle carries %20 for its spaces, and the title view is expected to show it decoded
        // as "Hornets Fight Song".
        Intent intent = resolve("yc://feature/FIGHT_SONG?id=7&songUrl=" + songUrl + "&lyricsUrl=" + base + "/audio/lyrics.txt&songTitle=Hornets%20Fight%20Song");

        Activity activity = Robolectric.buildActivity(FightSongActivity.class, intent).setup().get();
        TextView lyrics = activity.findViewById(R.id.fight_song_text);
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each pass so that
        // work posted back after the lyrics download can run. If the wait runs out, the
        // assertEquals below reports it.
        for (int i = 0; i < 100 && !"Buzz city, we rise".contentEquals(lyrics.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Hornets Fight Song", ((TextView) activity.findViewById(R.id.song_title)).getText().toString());
        assertEquals("Buzz city, we rise", lyrics.getText().toString());
        assertFalse(activity.isFinishing());
        ImageView button = activity.findViewById(R.id.fight_song_button);
        // Clicking starts playback; after the looper idles, the button's content description is
        // expected to read Pause.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", button.getContentDescription());
    }

    @Test
    public void noAudioFinishesTheScreen() {
        // With id 404 and no songUrl, the activity has no audio and is expected to call finish
        // during setup.
        Activity activity = Robolectric.buildActivity(FightSongActivity.class, resolve("yc://feature/FIGHT_SONG?id=404")).setup().get();

        assertTrue(activity.isFinishing());
    }
}
