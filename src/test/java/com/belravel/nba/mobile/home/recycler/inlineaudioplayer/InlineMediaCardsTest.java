/*
 * Opens the served podcast card list and finds the media card with an inline player container. It
 * checks the card's title and that no ad container is visible, then taps the card and checks that
 * the inline audio player singleton plays the card's item. Pausing and stopping the activity must
 * stop playback, which ties the player's state to the list's lifecycle. The media player shadow is
 * told about the audio URL in setup, before any card can try to play it.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.CardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

/**
 * Inline media and ads: the served podcast list (Card/Podcasts) shows its audio item in a media card; a tap plays
 * it inline in the card (InlineAudioPlayer) and leaving the list stops it; with ads off in config.xml the ad card
 * shows no ad cell.
 */
@RunWith(RobolectricTestRunner.class)
public class InlineMediaCardsTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("home-inline-posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
        // the host plays the served file: it is told its length, as a device would read it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "/Media/Audio/p1.wav"), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void audioCardPlaysInlineAndAdsStayOff() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/Podcasts");
        intent.putExtra(CardListActivity.ACTIVITY_TITLE, "Podcasts");
        // The controller is kept so the test can drive pause and stop later.
        ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.card_activity_recycler_view);
        View card = null;
        // Polls up to 100 times at 50 ms, laying out a 4000-pixel-tall list so every row binds,
        // until a row holds the inline player container; the last such row is kept.
        for (int i = 0; i < 100 && card == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (list.getChildAt(c).findViewById(R.id.card_media_inline_video_player_container) != null) card = list.getChildAt(c);
            }
        }
        assertNotNull(card);
        TextView title = card.findViewById(R.id.card_media_title);
        assertEquals("Buzz City Podcast: camp preview", title.getText().toString());
        // Every bound row is checked: it may have an ad container, but that container must not be
        // visible.
        for (int c = 0; c < list.getChildCount(); c++) {
            View ad = list.getChildAt(c).findViewById(R.id.ad_view_container);
            assertTrue(ad == null || ad.getVisibility() != View.VISIBLE);
        }

        card.performClick();
        // Playback starts through main-thread messages; up to 20 idles are allowed, without
        // sleeping.
        for (int i = 0; i < 20 && !InlineAudioPlayer.INSTANCE.isPlaying(); i++) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InlineAudioPlayer.INSTANCE.isPlaying());
        assertEquals("p1", InlineAudioPlayer.INSTANCE.getPlayingMediaItemId());
        assertNotNull(card.findViewById(R.id.audio_button_play));

        // Leaving the list runs the pause and stop lifecycle steps. The player is a static
        // singleton, so its state outlives the activity unless something stops it.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InlineAudioPlayer.INSTANCE.isPlaying());
    }
}
